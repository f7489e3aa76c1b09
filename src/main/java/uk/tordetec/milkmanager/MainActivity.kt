/*
 * Builds the app's object graph by hand in onCreate and renders the Compose UI from
 * MilkManagerAppContent. The preferences manager and database feed the repositories, and these
 * feed four view models that are passed down the composable tree together with a language
 * callback. A coroutine bound to the activity lifecycle watches the pending-sync count and queues
 * a sync job that waits for a network. The content composable switches on the auth state: role
 * selection, login or registration, or a signed-in scaffold whose bottom navigation depends on the
 * role of the selected diary.
 */
package uk.tordetec.milkmanager

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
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
import uk.tordetec.milkmanager.ui.i18n.AppLang
import uk.tordetec.milkmanager.ui.i18n.LanguageBar
import uk.tordetec.milkmanager.ui.i18n.LocalAppLang
import uk.tordetec.milkmanager.ui.i18n.tr
import uk.tordetec.milkmanager.ui.screens.LoginScreen
import uk.tordetec.milkmanager.ui.screens.RegisterScreen
import uk.tordetec.milkmanager.ui.screens.RoleSelectionScreen
import uk.tordetec.milkmanager.ui.theme.MilkManagerTheme
import uk.tordetec.milkmanager.ui.viewmodel.AuthState
import uk.tordetec.milkmanager.ui.viewmodel.AuthViewModel
import uk.tordetec.milkmanager.ui.viewmodel.DiaryViewModel
import uk.tordetec.milkmanager.ui.viewmodel.MainViewModel
import uk.tordetec.milkmanager.ui.viewmodel.MilkRecordViewModel
import uk.tordetec.milkmanager.update.AppUpdateManager

/**
 * Every dependency is constructed directly in onCreate, so when the activity is recreated, new
 * repositories and view models are built rather than earlier instances being reused.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This one PreferencesManager instance is shared by the update manager, all repositories,
        // two view models, the UI and the language callback below.
        val pm = PreferencesManager(applicationContext)

        // Database & services init
        val db = MilkManagerDatabase.getDatabase(applicationContext)
        // networkMonitor and appUpdateManager are handed only to MainViewModel.
        val networkMonitor = NetworkMonitor(applicationContext)
        val appUpdateManager = AppUpdateManager(applicationContext, pm)
        
        val authRepo = AuthRepository(pm)
        // Each repository gets only the DAOs it needs from the single database instance; db itself
        // is also passed on to the UI and the navigation graph.
        val diaryRepo = DiaryRepository(pm, db.diaryDao(), db.farmerDao())
        val milkRepo = MilkRecordRepository(pm, db.milkRecordDao(), db.pendingSyncDao())
        val notificationRepository = NotificationRepository(pm, db.notificationDao())

        // ViewModels (manual DI)
        val authVM = AuthViewModel(authRepo, pm)
        // MainViewModel supplies the diary list, selected diary, unread count, online flag and
        // available update that the UI collects.
        val mainVM = MainViewModel(diaryRepo, notificationRepository, networkMonitor, appUpdateManager, pm)
        val recordVM = MilkRecordViewModel(milkRepo, pm)
        val diaryVM = DiaryViewModel(diaryRepo)

        // While records wait in the offline queue, a sync runs as soon as the device is online.
        lifecycleScope.launch {
            // Each emitted count above zero calls enqueueUniqueWork under one name with KEEP, so
            // while a sync job is still pending or running, later emissions add nothing; a count
            // of zero enqueues nothing. The CONNECTED constraint makes WorkManager hold the job
            // until a network is available. Collection runs in lifecycleScope and stops when the
            // activity is destroyed.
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
            // The starting language is read from preferences; remember keeps it across
            // recompositions, and after activity recreation it is read from pm again.
            var currentLang by remember { mutableStateOf(pm.appLang) }
            
            // Everything below reads the language through LocalAppLang, so assigning currentLang
            // recomposes those readers with the new value.
            CompositionLocalProvider(LocalAppLang provides currentLang) {
                MilkManagerTheme {
                    // Arguments are positional; the final lambda is onLanguageChange, which first
                    // persists the new language to pm and then updates currentLang so the provider
                    // above pushes it down.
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

/**
 * Because the when is used as an expression with no else branch, it must cover every Screen case,
 * so adding a Screen requires a new branch here.
 */
@Composable
fun Screen.localizedTitle(): String = when (this) {
    Screen.Dashboard -> tr("Dashboard", "डैशबोर्ड", "ਡੈਸ਼ਬੋਰਡ")
    Screen.LogMilk -> tr("Log Milk", "दूध दर्ज करें", "ਦੁੱਧ ਦਰਜ ਕਰੋ")
    Screen.History -> tr("History", "इतिहास", "ਇਤਿਹਾਸ")
    Screen.Diary -> tr("Diary", "डेयरी", "ਡੇਅਰੀ")
    Screen.Notifications -> tr("Alerts", "सूचनाएं", "ਸੂਚਨਾਵਾਂ")
    Screen.Settings -> tr("Settings", "सेटिंग", "ਸੈਟਿੰਗ")
    Screen.Rates -> tr("Rates", "रेट", "ਰੇਟ")
}

/**
 * Collects view-model flows into Compose state, runs two effects that keep the selected diary and
 * its data in step, then chooses the screen from the auth state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MilkManagerAppContent(
    authViewModel: AuthViewModel,
    mainViewModel: MainViewModel,
    recordViewModel: MilkRecordViewModel,
    diaryViewModel: DiaryViewModel,
    notifRepo: NotificationRepository,
    db: MilkManagerDatabase,
    prefs: PreferencesManager,
    onLanguageChange: (AppLang) -> Unit
) {
    val authState by authViewModel.authState.collectAsState()
    // isOnline, records, farmers and availableUpdate stay as State holders rather than being
    // unwrapped with by, so AppNavGraph receives the holders and reads their values itself.
    val isOnline = mainViewModel.isOnline.collectAsState()
    // selectedDiary and unreadNotifs are collected once and used two ways: the State holder goes
    // to the navigation graph, while the delegated value is read in this function.
    val selectedDiaryState = mainViewModel.selectedDiary.collectAsState()
    val selectedDiary by selectedDiaryState
    val diaries by mainViewModel.diaries.collectAsState()
    val unreadNotifsState = mainViewModel.unreadNotifCount.collectAsState()
    val unreadNotifs by unreadNotifsState
    val records = recordViewModel.records.collectAsState()
    val farmers = diaryViewModel.farmers.collectAsState()
    val availableUpdate = mainViewModel.availableUpdate.collectAsState()

    val navController = rememberNavController()
    // This recomposes the function on every navigation, so currentRoute stays in step with the
    // bottom bar's selection; it is null until the NavHost has a destination.
    val currentEntry by navController.currentBackStackEntryAsState()
    val currentRoute = currentEntry?.destination?.route
    // The scope belongs to this composition and is handed to the navigation graph for launching
    // work from callbacks.
    val scope = rememberCoroutineScope()
    // Open or closed flag for the diary dropdown in the top bar.
    var showDiaryDropdown by remember { mutableStateOf(false) }

    // Load records and farmers when the selected diary changes
    LaunchedEffect(selectedDiary) {
        // A null selection loads nothing, so records and farmers keep whatever the view models
        // last held; whenever the selection changes, the effect restarts and both loads run for
        // the new diary id.
        selectedDiary?.let { diary ->
            recordViewModel.loadRecords(diary.id)
            diaryViewModel.loadFarmers(diary.id)
        }
    }

    // Auto-select first diary
    LaunchedEffect(diaries) {
        // Only fills an empty selection: once a diary is selected, a new list leaves it alone even
        // if it no longer contains that diary. Example: diaries [A, B] with nothing selected
        // selects A; a later list [B, C] with A selected keeps A.
        if (selectedDiary == null && diaries.isNotEmpty()) {
            mainViewModel.selectDiary(diaries.first())
        }
    }

    // Binding authState to state allows smart casts, so state.userId and state.role can be read in
    // the LoggedIn branch.
    when (val state = authState) {
        is AuthState.RoleSelection -> {
            Column(modifier = Modifier.fillMaxSize()) {
                // The language bar sits above the screen, and the weighted Box gives the screen
                // all the remaining height.
                LanguageBar(onSelect = onLanguageChange)
                Box(modifier = Modifier.weight(1f)) {
                    RoleSelectionScreen(onRoleSelected = { role -> authViewModel.selectRole(role) })
                }
            }
        }

        is AuthState.LoggedOut, is AuthState.Loading -> {
            // LoggedOut and Loading share this branch, so the flag survives a switch between them;
            // for example, a Loading state during registration keeps RegisterScreen shown. Moving
            // to another auth state discards the flag, and it starts as false again.
            var showRegister by remember { mutableStateOf(false) }
            Column(modifier = Modifier.fillMaxSize()) {
                LanguageBar(onSelect = onLanguageChange)
                Box(modifier = Modifier.weight(1f)) {
                    if (showRegister) {
                        RegisterScreen(
                            authViewModel = authViewModel,
                            onBackToLogin = { showRegister = false }
                        )
                    } else {
                        LoginScreen(
                            authViewModel = authViewModel,
                            prefs = prefs,
                            onGoToRegister = { showRegister = true }
                        )
                    }
                }
            }
        }

        is AuthState.LoggedIn -> {
            // Diaries and notifications load once per signed-in user, right after login too.
            LaunchedEffect(state.userId) { mainViewModel.refresh() }
            // The selected diary's role overrides the role chosen at login, so switching diaries
            // can swap the whole layout; state.role is used only while no diary is selected.
            val currentRole = selectedDiary?.role ?: state.role
            // Only OWNER and OPERATOR count as operator; any other value gets the non-operator
            // layout. Example: selecting a diary whose role is "OPERATOR" switches to the operator
            // items even if another role was chosen at login.
            val currentIsOperator = currentRole == "OWNER" || currentRole == "OPERATOR"

            // Both lists have five items and differ only in the fourth: operators get Diary, while
            // others get Rates.
            val navItems = if (currentIsOperator) {
                listOf(Screen.Dashboard, Screen.LogMilk, Screen.History, Screen.Diary, Screen.Settings)
            } else {
                listOf(Screen.Dashboard, Screen.LogMilk, Screen.History, Screen.Rates, Screen.Settings)
            }

            Scaffold(
                topBar = {
                    TopAppBar(
                        title = {
                            // Diary dropdown in top bar
                            Box {
                                // Tapping the title opens the diary menu; while no diary is
                                // selected, the text falls back to a localized default.
                                TextButton(onClick = { showDiaryDropdown = true }) {
                                    Text(
                                        text = selectedDiary?.name ?: tr("My Diary", "मेरी डेयरी", "ਮੇਰੀ ਡੇਅਰੀ"),
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                                DropdownMenu(expanded = showDiaryDropdown, onDismissRequest = { showDiaryDropdown = false }) {
                                    // Each diary gets a row, with the selected one in bold by id.
                                    // The star icon is used only for role OWNER, and every other
                                    // role, OPERATOR included, gets Face. Choosing a row updates
                                    // MainViewModel's selection, which triggers the effect above
                                    // to reload records and farmers.
                                    diaries.forEach { diary ->
                                        DropdownMenuItem(
                                            text = { Text(diary.name, fontWeight = if (diary.id == selectedDiary?.id) FontWeight.Bold else FontWeight.Normal) },
                                            onClick = { mainViewModel.selectDiary(diary); showDiaryDropdown = false },
                                            leadingIcon = {
                                                Icon(if (diary.role == "OWNER") Icons.Default.Star else Icons.Default.Face, null, Modifier.size(18.dp))
                                            }
                                        )
                                    }
                                }
                            }
                        },
                        actions = {
                            IconButton(onClick = {
                                navController.navigate(Screen.Notifications.route) { launchSingleTop = true }
                            }) {
                                // The button navigates with launchSingleTop, so repeated taps
                                // while Notifications is on top add no entry; the badge shows the
                                // unread count only when it is above zero.
                                BadgedBox(badge = {
                                    if (unreadNotifs > 0) Badge { Text(unreadNotifs.toString()) }
                                }) {
                                    Icon(Icons.Default.Notifications, contentDescription = tr("Alerts", "सूचनाएं", "ਸੂਚਨਾਵਾਂ"))
                                }
                            }
                        },
                        colors = TopAppBarDefaults.topAppBarColors(
                            containerColor = MaterialTheme.colorScheme.primaryContainer,
                            titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer
                        )
                    )
                },
                bottomBar = {
                    NavigationBar {
                        // The items come from navItems, so the bar changes with the role. An item
                        // is selected only on an exact route match, so while a route outside
                        // navItems, such as Notifications, is shown, no item is highlighted.
                        navItems.forEach { screen ->
                            val selected = currentRoute == screen.route
                            NavigationBarItem(
                                icon = { Icon(screen.icon, screen.localizedTitle()) },
                                label = { Text(screen.localizedTitle(), style = MaterialTheme.typography.labelSmall) },
                                selected = selected,
                                onClick = {
                                    navController.navigate(screen.route) {
                                        // Pops back to the start destination and saves the state
                                        // of the popped screens; restoreState brings a tab's
                                        // earlier state back when it is revisited, and
                                        // launchSingleTop stops a re-tap on the current tab from
                                        // pushing a duplicate, so switching tabs does not pile up
                                        // back stack entries.
                                        popUpTo(navController.graph.startDestinationId) { saveState = true }
                                        launchSingleTop = true; restoreState = true
                                    }
                                }
                            )
                        }
                    }
                }
            ) { innerPadding ->
                Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
                    // Navigation always starts at Dashboard; AppNavGraph receives the State
                    // holders collected above together with values computed in this composition,
                    // such as currentIsOperator and currentRole, along with the view models,
                    // database and callbacks the destinations need.
                    NavHost(
                        navController    = navController,
                        startDestination = Screen.Dashboard.route,
                        modifier         = Modifier.fillMaxSize(),
                        builder = AppNavGraph(
                            currentIsOperator,
                            selectedDiaryState,
                            records,
                            farmers,
                            navController,
                            recordViewModel,
                            isOnline,
                            diaryViewModel,
                            db,
                            unreadNotifsState,
                            scope,
                            notifRepo,
                            prefs,
                            currentRole,
                            onLanguageChange,
                            availableUpdate,
                            mainViewModel,
                            authViewModel
                        )
                    )
                }
            }
        }

        else -> {}
    }
}
