/*
 * Shows the log-milk form for the selected diary. The farmer list and online flag come from shared
 * State, so the form recomposes when either changes. After a successful save it moves on to the
 * history route.
 */
package uk.tordetec.milkmanager

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import uk.tordetec.milkmanager.data.local.DiaryGroupEntity
import uk.tordetec.milkmanager.data.local.FarmerEntity
import uk.tordetec.milkmanager.ui.screens.LogMilkScreen
import uk.tordetec.milkmanager.ui.viewmodel.MilkRecordViewModel

// Log-milk destination — logs records into the selected diary, then opens the history
internal class LogMilkComposable(
    private val isOperator: Boolean,
    private val recordViewModel: MilkRecordViewModel,
    private val selectedDiary: State<DiaryGroupEntity?>,
    private val farmers: State<List<FarmerEntity>>,
    private val isOnline: State<Boolean>,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // With no diary selected, the id falls back to an empty string and the screen still shows.
        // onSuccessBack pushes History onto the back stack rather than popping this form.
        LogMilkScreen(
            diaryId = selectedDiary.value?.id ?: "",
            isOperator = isOperator,
            farmers = farmers.value,
            isOnline = isOnline.value,
            recordViewModel = recordViewModel,
            onSuccessBack = { navController.navigate(Screen.History.route) }
        )
    }
}
