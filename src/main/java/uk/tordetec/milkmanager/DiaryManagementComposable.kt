package uk.tordetec.milkmanager

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import uk.tordetec.milkmanager.data.local.DiaryGroupEntity
import uk.tordetec.milkmanager.data.local.FarmerEntity
import uk.tordetec.milkmanager.ui.screens.DiaryManagementScreen
import uk.tordetec.milkmanager.ui.viewmodel.DiaryViewModel

// Diary-management destination for the selected diary group and its farmers
internal class DiaryManagementComposable(
    private val diaryViewModel: DiaryViewModel,
    private val selectedDiary: State<DiaryGroupEntity?>,
    private val farmers: State<List<FarmerEntity>>
) {
    /**
     * Recomposes when the selected diary or the farmer list changes. The diary may be null, and
     * the screen gets the whole view model.
     */
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        DiaryManagementScreen(
            selectedDiary = selectedDiary.value,
            farmers = farmers.value,
            diaryViewModel = diaryViewModel
        )
    }
}
