/*
 * Exposes diary state as three read-only state flows backed by private mutable ones: the farmer
 * list, the latest invite code and a one-off message. Each action launches in viewModelScope,
 * calls the matching DiaryRepository suspend function and folds its Result. Successes go to the
 * message or the invite code, and failure text goes to the message. The message stays set until
 * clearMessage resets it to null.
 */
package uk.tordetec.milkmanager.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import uk.tordetec.milkmanager.data.local.FarmerEntity
import uk.tordetec.milkmanager.data.repository.DiaryRepository

class DiaryViewModel(
    private val diaryRepo: DiaryRepository
) : ViewModel() {

    /**
     * Starts empty, so the UI shows no farmers until the first emission reaches it through
     * loadFarmers.
     */
    private val _farmers = MutableStateFlow<List<FarmerEntity>>(emptyList())
    val farmers: StateFlow<List<FarmerEntity>> = _farmers.asStateFlow()

    private val _inviteCode = MutableStateFlow<String?>(null)
    val inviteCode: StateFlow<String?> = _inviteCode.asStateFlow()

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    /**
     * Holds the running farmer collection so loadFarmers can cancel it; it stays null until the
     * first load.
     */
    private var farmersJob: Job? = null

    /**
     * Each call stops the collection that the previous call started, so only the latest diary's
     * farmers reach the list.
     */
    fun loadFarmers(diaryId: String) {
        farmersJob?.cancel()
        farmersJob = viewModelScope.launch {
            // Refresh first; the result is ignored
            diaryRepo.refreshFarmers(diaryId)
            // Collect the repository's farmers flow
            diaryRepo.getFarmersFlow(diaryId).collect { farmers ->
                _farmers.value = farmers
            }
        }
    }

    fun addOfflineFarmer(diaryId: String, name: String, phone: String) {
        viewModelScope.launch {
            // The outcome of any later action overwrites the message, so only the newest outcome
            // is shown.
            diaryRepo.addOfflineFarmer(diaryId, name, phone).fold(
                onSuccess = { _message.value = it },
                onFailure = { _message.value = it.localizedMessage }
            )
        }
    }

    fun generateInviteCode(diaryId: String) {
        viewModelScope.launch {
            // On failure the previous invite code stays in place and the error text goes to
            // message instead.
            diaryRepo.generateInviteCode(diaryId).fold(
                onSuccess = { _inviteCode.value = it },
                onFailure = { _message.value = it.localizedMessage }
            )
        }
    }

    fun createDiary(name: String) {
        viewModelScope.launch {
            diaryRepo.createDiary(name).fold(
                onSuccess = { _message.value = it },
                onFailure = { _message.value = it.localizedMessage }
            )
        }
    }

    fun joinDiary(code: String) {
        viewModelScope.launch {
            diaryRepo.joinDiary(code).fold(
                onSuccess = { _message.value = it },
                onFailure = { _message.value = it.localizedMessage }
            )
        }
    }

    fun clearMessage() {
        _message.value = null
    }
}
