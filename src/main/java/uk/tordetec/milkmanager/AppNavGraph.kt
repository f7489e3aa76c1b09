/*
 * Registers one destination per app screen on a navigation graph builder and connects each screen
 * to shared state, view models and callbacks. AppNavGraph is itself a function from
 * NavGraphBuilder to Unit, so it can be handed over wherever a graph-building lambda is expected.
 * Its fields are State holders read inside each destination, so screens pick up current values
 * when they recompose instead of values fixed when the graph was built.
 */
package uk.tordetec.milkmanager

import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uk.tordetec.milkmanager.data.local.DiaryGroupEntity
import uk.tordetec.milkmanager.data.local.FarmerEntity
import uk.tordetec.milkmanager.data.local.MilkManagerDatabase
import uk.tordetec.milkmanager.data.local.MilkRecordEntity
import uk.tordetec.milkmanager.data.local.PreferencesManager
import uk.tordetec.milkmanager.data.model.AppUpdateInfoDto
import uk.tordetec.milkmanager.data.repository.NotificationRepository
import uk.tordetec.milkmanager.ui.i18n.AppLang
import uk.tordetec.milkmanager.ui.screens.NotificationCenterScreen
import uk.tordetec.milkmanager.ui.screens.SettingsScreen
import uk.tordetec.milkmanager.ui.viewmodel.AuthViewModel
import uk.tordetec.milkmanager.ui.viewmodel.DiaryViewModel
import uk.tordetec.milkmanager.ui.viewmodel.MainViewModel
import uk.tordetec.milkmanager.ui.viewmodel.MilkRecordViewModel

/**
 * Every dependency is injected once here and shared by all destinations; nothing is created per
 * route except the small composable wrappers.
 */
class AppNavGraph(
    private val isOperator: Boolean,
    private val selectedDiary: State<DiaryGroupEntity?>,
    private val records: State<List<MilkRecordEntity>>,
    private val farmers: State<List<FarmerEntity>>,
    private val navController: NavHostController,
    private val recordViewModel: MilkRecordViewModel,
    private val isOnline: State<Boolean>,
    private val diaryViewModel: DiaryViewModel,
    private val db: MilkManagerDatabase,
    private val unreadNotifs: State<Int>,
    private val scope: CoroutineScope,
    private val notifRepo: NotificationRepository,
    private val prefs: PreferencesManager,
    private val actualDairyRole: String,
    private val onLanguageChange: (AppLang) -> Unit,
    private val availableUpdate: State<AppUpdateInfoDto?>,
    private val mainViewModel: MainViewModel,
    private val authViewModel: AuthViewModel
) : (NavGraphBuilder) -> Unit {
    override fun invoke(
        graph: NavGraphBuilder
    ) {
        // Each destination builds a fresh wrapper from the shared inputs and calls it with the
        // destination scope (this) and the back-stack entry (it).
        graph.composable(Screen.Dashboard.route) {
            DashboardComposable(isOperator, selectedDiary, records, farmers, navController, recordViewModel)(this, it)
        }
        graph.composable(Screen.LogMilk.route) {
            LogMilkComposable(isOperator, recordViewModel, selectedDiary, farmers, isOnline, navController)(this, it)
        }
        graph.composable(Screen.History.route) {
            MilkHistoryComposable(isOperator, records, recordViewModel, selectedDiary)(this, it)
        }
        graph.composable(Screen.Diary.route) {
            DiaryManagementComposable(diaryViewModel, selectedDiary, farmers)(this, it)
        }
        graph.composable(Screen.Rates.route) {
            ComposableSingletonsMainActivity.ratesContent(this, it)
        }
        graph.composable(Screen.Notifications.route) {
            // The notification list is collected from the database flow only while this
            // destination is composed, and shows an empty list until the first emission.
            val notifications by db.notificationDao().getNotificationsFlow().collectAsState(initial = emptyList())
            // Marking a single notification read launches a coroutine on the shared scope, so the
            // repository call does not run on the click handler itself.
            NotificationCenterScreen(
                notifications = notifications,
                unreadCount = unreadNotifs.value,
                onMarkAllRead = MarkAllReadAction(scope, notifRepo),
                onMarkRead = { id -> scope.launch { MarkOneReadAction(notifRepo, id)(this) } }
            )
        }
        graph.composable(Screen.Settings.route) {
            // availableUpdate.value is read during composition, so the settings screen recomposes
            // when an update becomes available after it is opened.
            SettingsScreen(
                prefs = prefs,
                actualDairyRole = actualDairyRole,
                availableUpdate = availableUpdate.value,
                onCheckForUpdates = { mainViewModel.checkAppUpdate() },
                onUpdate = { url, filename -> mainViewModel.startUpdateDownload(url, filename) },
                onLogout = { authViewModel.logout() },
                onLanguageChange = onLanguageChange,
            )
        }
    }
}
