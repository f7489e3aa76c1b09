package uk.tordetec.milkmanager.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import uk.tordetec.milkmanager.data.local.DiaryGroupEntity
import uk.tordetec.milkmanager.data.local.PreferencesManager
import uk.tordetec.milkmanager.data.model.AppUpdateInfoDto
import uk.tordetec.milkmanager.data.repository.DiaryRepository
import uk.tordetec.milkmanager.data.repository.NotificationRepository
import uk.tordetec.milkmanager.sync.NetworkMonitor
import uk.tordetec.milkmanager.update.AppUpdateManager
import uk.tordetec.milkmanager.update.UpdateCheckResult

/**
 * App-wide state: online flag, the user's diaries and the selected one, the unread notification
 * count and an available app update.
 */
class MainViewModel(
    private val diaryRepo: DiaryRepository,
    private val notificationRepo: NotificationRepository,
    networkMonitor: NetworkMonitor,
    private val appUpdateManager: AppUpdateManager,
    private val prefs: PreferencesManager
) : ViewModel() {

    val isOnline: StateFlow<Boolean> = networkMonitor.isConnectedFlow
        .stateIn(viewModelScope, SharingStarted.Eagerly, networkMonitor.isCurrentlyOnline())

    val diaries: StateFlow<List<DiaryGroupEntity>> = diaryRepo.getDiariesFlow()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // The stored selection; a stored id that matches no diary gives no selection.
    private val selectedDiaryId = MutableStateFlow(prefs.selectedDiaryId)
    val selectedDiary: StateFlow<DiaryGroupEntity?> = combine(diaries, selectedDiaryId) { list, id ->
        list.firstOrNull { it.id == id }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val unreadNotifCount: StateFlow<Int> = notificationRepo.getUnreadCountFlow()
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    private val _availableUpdate = MutableStateFlow<AppUpdateInfoDto?>(null)
    val availableUpdate: StateFlow<AppUpdateInfoDto?> = _availableUpdate.asStateFlow()

    /** Loads the signed-in user's diaries and notifications from the server into the database. */
    fun refresh() {
        viewModelScope.launch {
            diaryRepo.refreshDiaries()
            notificationRepo.refreshNotifications()
        }
    }

    fun selectDiary(diary: DiaryGroupEntity) {
        prefs.selectedDiaryId = diary.id
        selectedDiaryId.value = diary.id
    }

    fun checkAppUpdate() {
        viewModelScope.launch {
            val result = appUpdateManager.checkForUpdates()
            _availableUpdate.value = (result as? UpdateCheckResult.UpdateAvailable)?.info
        }
    }

    fun startUpdateDownload(apkUrl: String, versionName: String) {
        appUpdateManager.startBackgroundDownload(apkUrl, versionName)
    }
}
