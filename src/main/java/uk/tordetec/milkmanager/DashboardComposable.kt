package uk.tordetec.milkmanager

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import uk.tordetec.milkmanager.data.local.DiaryGroupEntity
import uk.tordetec.milkmanager.data.local.FarmerEntity
import uk.tordetec.milkmanager.data.local.MilkRecordEntity
import uk.tordetec.milkmanager.ui.screens.FarmerDashboardScreen
import uk.tordetec.milkmanager.ui.screens.OperatorDashboardScreen
import uk.tordetec.milkmanager.ui.viewmodel.MilkRecordViewModel

// Dashboard destination — role-aware dispatch between Operator and Farmer layouts
internal class DashboardComposable(
    private val isOperator: Boolean,
    private val selectedDiary: State<DiaryGroupEntity?>,
    private val records: State<List<MilkRecordEntity>>,
    private val farmers: State<List<FarmerEntity>>,
    private val navController: NavHostController,
    private val recordViewModel: MilkRecordViewModel
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    /**
     * Reads each State's value during composition, so the dashboard recomposes when the diary,
     * records or farmers change. Neither parameter is used.
     */
    @Composable
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry
    ) {
        // isOperator is fixed at construction, so a role change needs a new instance rather than a
        // recomposition.
        if (isOperator)
            // Operators get only the farmer count. The approve and reject actions receive the
            // selectedDiary State itself, not a snapshot of its value.
            OperatorDashboardScreen(
                activeDiary = selectedDiary.value,
                records = records.value,
                farmersCount = farmers.value.size,
                onNavigateToLog = OperatorNavigationAction1(navController),
                onNavigateToHistory = OperatorNavigationAction2(navController),
                onNavigateToDiary = OperatorNavigationAction3(navController),
                onQuickApprove = OperatorRecordAction1(recordViewModel, selectedDiary),
                onQuickReject = OperatorRecordAction2(recordViewModel, selectedDiary)
            )
        else
            FarmerDashboardScreen(
                activeDiary = selectedDiary.value,
                records = records.value,
                onNavigateToLog = FarmerNavigationAction1(navController),
                onNavigateToHistory = FarmerNavigationAction2(navController),
                onNavigateToNotifications = FarmerNavigationAction3(navController)
            )
    }
}
