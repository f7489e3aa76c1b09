/*
 * Builds the dashboard for one navigation destination from shared Compose State holders, so
 * changes to the selected diary, records or farmers recompose it. The operator flag is fixed when
 * the object is built and chooses between two screen layouts. Each layout gets callback objects
 * built from the navigation controller or the record view model. The approve and reject handlers
 * receive the selected-diary State holder itself rather than its current value.
 */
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
) {
    /**
     * The navigation host passes the animation scope and back-stack entry; this body reads only
     * the State fields.
     */
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The branch depends on a constructor value, so switching roles needs a new instance,
        // while the State reads only refresh data inside the chosen layout.
        if (isOperator)
            // The operator layout gets only a farmer count, so three farmers give farmerCount 3.
            // Its handler objects are created anew on every recomposition.
            OperatorDashboardScreen(
                selectedDiary = selectedDiary.value,
                records = records.value,
                farmerCount = farmers.value.size,
                onNavigateToLogMilk = NavigateToLogMilk(navController),
                onNavigateToHistory = NavigateToHistory(navController),
                onNavigateToMembers = NavigateToDiary(navController),
                onApproveRecord = ApproveRecordHandler(recordViewModel, selectedDiary),
                onRejectRecord = RejectRecordHandler(recordViewModel, selectedDiary)
            )
        else
            FarmerDashboardScreen(
                selectedDiary = selectedDiary.value,
                records = records.value,
                onNavigateToLogMilk = NavigateToLogMilkAgain(navController),
                onNavigateToHistory = NavigateToHistoryAgain(navController),
                onNavigateToRates = NavigateToRates(navController)
            )
    }
}
