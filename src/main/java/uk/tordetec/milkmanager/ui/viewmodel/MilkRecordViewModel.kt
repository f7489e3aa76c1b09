/*
 * Holds milk-record screen state as StateFlows, updated by coroutines in viewModelScope that call
 * MilkRecordRepository. loadRecords keeps one tracked job that refreshes from the repository and
 * then mirrors the diary's local records into records. calculateLiveRate turns each rate result or
 * failure into a new LiveRateUiState. Logging, approving and rejecting a record report their
 * outcome as text in uiMessage, which the UI resets with clearUiMessage.
 */
package uk.tordetec.milkmanager.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import uk.tordetec.milkmanager.data.local.MilkRecordEntity
import uk.tordetec.milkmanager.data.local.PreferencesManager
import uk.tordetec.milkmanager.data.repository.MilkRecordRepository

class MilkRecordViewModel(
    private val recordRepo: MilkRecordRepository,
    private val prefs: PreferencesManager
) : ViewModel() {

    /**
     * Starts empty, so observers see an empty list until the local flow first emits after the
     * refresh.
     */
    private val _records = MutableStateFlow<List<MilkRecordEntity>>(emptyList())
    val records: StateFlow<List<MilkRecordEntity>> = _records.asStateFlow()

    /**
     * Each calculation replaces the whole state, so after a failure the rate fields fall back to
     * LiveRateUiState's defaults.
     */
    private val _liveRateState = MutableStateFlow(LiveRateUiState())
    val liveRateState: StateFlow<LiveRateUiState> = _liveRateState.asStateFlow()

    /**
     * Null means no message. A StateFlow skips equal values, so the same text twice in a row is
     * emitted only if clearUiMessage runs in between.
     */
    private val _uiMessage = MutableStateFlow<String?>(null)
    val uiMessage: StateFlow<String?> = _uiMessage.asStateFlow()

    /**
     * Eagerly starts collecting when the view model is built; 0 shows until the repository flow
     * emits.
     */
    val pendingSyncCount = recordRepo.getPendingCountFlow()
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    private var recordsJob: Job? = null

    fun loadRecords(
        diaryId: String,
        farmerId: String? = null,
        startDate: String? = null,
        endDate: String? = null,
        session: String? = null
    ) {
        // Cancelling first stops an older diary's collector from writing _records. For example,
        // loading diary A then B leaves only B's list.
        recordsJob?.cancel()
        recordsJob = viewModelScope.launch {
            // Refresh from the server first, then observe the local records
            recordRepo.fetchMilkRecords(diaryId, farmerId, startDate, endDate, session)
            // collect never returns, so the next call cancels this collector before it starts
            // its own; only the latest diary's records reach _records.
            recordRepo.getRecordsFlow(diaryId).collect { list ->
                _records.value = list
            }
        }
    }

    fun calculateLiveRate(
        diaryId: String,
        milkType: String,
        fat: Double,
        snf: Double,
        quantityKg: Double,
        recordDate: String
    ) {
        viewModelScope.launch {
            val result = recordRepo.calculateLiveRate(diaryId, milkType, fat, snf, quantityKg, recordDate)
            // A success whose error is set still fills the error field next to the rate.
            result.onSuccess { res ->
                _liveRateState.value = LiveRateUiState(
                    ratePerKg = res.ratePerKg,
                    amount = res.amount,
                    isHomeDairy = res.isHomeDairy,
                    error = res.error
                )
            }.onFailure { err ->
                _liveRateState.value = LiveRateUiState(error = err.localizedMessage)
            }
        }
    }

    fun logMilkRecord(
        diaryId: String,
        farmerId: String?,
        farmerName: String,
        recordDate: String,
        session: String,
        milkType: String,
        fat: Double,
        snf: Double,
        quantityKg: Double,
        ratePerKg: Double,
        amount: Double,
        isOnline: Boolean
    ) {
        viewModelScope.launch {
            val result = recordRepo.createMilkRecord(
                diaryId, farmerId, farmerName, recordDate, session, milkType,
                fat, snf, quantityKg, ratePerKg, amount, isOnline
            )
            result.onSuccess {
                _uiMessage.value = it
            }.onFailure {
                // Uses fixed text when the exception has no localized message.
                _uiMessage.value = it.localizedMessage ?: "Failed to save record"
            }
        }
    }

    fun approveRecord(diaryId: String, recordId: String) {
        viewModelScope.launch {
            val result = recordRepo.approveRecord(diaryId, recordId)
            // Here there is no fallback text, so a failure without a message sets uiMessage to
            // null, the same as having no message.
            result.onSuccess { _uiMessage.value = it }
                .onFailure { _uiMessage.value = it.localizedMessage }
        }
    }

    fun rejectRecord(diaryId: String, recordId: String) {
        viewModelScope.launch {
            val result = recordRepo.rejectRecord(diaryId, recordId)
            result.onSuccess { _uiMessage.value = it }
                .onFailure { _uiMessage.value = it.localizedMessage }
        }
    }

    fun clearUiMessage() {
        _uiMessage.value = null
    }
}
