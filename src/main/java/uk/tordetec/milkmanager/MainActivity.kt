package uk.tordetec.milkmanager

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import kotlinx.coroutines.launch

import uk.tordetec.milkmanager.data.local.MilkManagerDatabase
import uk.tordetec.milkmanager.data.local.PreferencesManager
import uk.tordetec.milkmanager.data.repository.AuthRepository
import uk.tordetec.milkmanager.data.repository.DiaryRepository
import uk.tordetec.milkmanager.data.repository.MilkRecordRepository
import uk.tordetec.milkmanager.data.repository.NotificationRepository
import uk.tordetec.milkmanager.sync.MilkRecordSyncWorker
import uk.tordetec.milkmanager.sync.NetworkMonitor
import uk.tordetec.milkmanager.ui.i18n.LocalAppLang
import uk.tordetec.milkmanager.ui.theme.MilkManagerTheme
import uk.tordetec.milkmanager.ui.viewmodel.AuthViewModel
import uk.tordetec.milkmanager.ui.viewmodel.DiaryViewModel
import uk.tordetec.milkmanager.ui.viewmodel.MainViewModel
import uk.tordetec.milkmanager.ui.viewmodel.MilkRecordViewModel
import uk.tordetec.milkmanager.update.AppUpdateManager

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // One PreferencesManager instance is shared by every repository, view model and the UI, so
        // all of them read and write through the same object.
        val pm = PreferencesManager(applicationContext)

        // Database & services init
        val db = MilkManagerDatabase.getDatabase(applicationContext)
        val networkMonitor = NetworkMonitor(applicationContext)
        val appUpdateManager = AppUpdateManager(applicationContext, pm)
        
        val authRepo = AuthRepository(pm)
        val diaryRepo = DiaryRepository(pm, db.diaryDao(), db.farmerDao())
        val milkRepo = MilkRecordRepository(pm, db.milkRecordDao(), db.pendingSyncDao())
        val notificationRepository = NotificationRepository(pm, db.notificationDao())

        // ViewModels (manual DI)
        val authVM = AuthViewModel(authRepo, pm)
        // The same NotificationRepository is also passed to the UI directly, so both use one
        // instance.
        val mainVM = MainViewModel(diaryRepo, notificationRepository, networkMonitor, appUpdateManager, pm)
        val recordVM = MilkRecordViewModel(milkRepo, pm)
        val diaryVM = DiaryViewModel(diaryRepo)

        // While records wait in the offline queue, a sync runs as soon as the device is online.
        lifecycleScope.launch {
            recordVM.pendingSyncCount.collect { count ->
                if (count > 0) WorkManager.getInstance(applicationContext).enqueueUniqueWork(
                    MilkRecordSyncWorker.WORK_NAME,
                    ExistingWorkPolicy.KEEP,
                    OneTimeWorkRequestBuilder<MilkRecordSyncWorker>()
                        .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                        .build()
                )
            }
        }

        setContent {
            // Seeded from the stored language only on first composition; later changes must go
            // through the callback below to reach this state.
            var currentLang by remember { mutableStateOf(pm.appLang) }
            
            CompositionLocalProvider(LocalAppLang provides currentLang) {
                MilkManagerTheme {
                    // The callback stores the language first, then updates the state, so the
                    // choice survives a restart and the screen recomposes right away.
                    MilkManagerAppContent(
                        authVM,
                        mainVM,
                        recordVM,
                        diaryVM,
                        notificationRepository,
                        db,
                        pm,
                        { newLang ->
                            pm.appLang = newLang
                            currentLang = newLang // Instant recomposition
                        }
                    )
                }
            }
        }
    }
}
