/*
 * Shows the milk-record history and connects approve and reject actions to the record view model
 * for the selected diary. Records and the selected diary are read from shared State, so the list
 * recomposes when they change. The operator flag is passed through to the screen, which uses it to
 * decide who may act on records.
 */
package uk.tordetec.milkmanager

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import uk.tordetec.milkmanager.data.local.DiaryGroupEntity
import uk.tordetec.milkmanager.data.local.MilkRecordEntity
import uk.tordetec.milkmanager.ui.screens.MilkHistoryScreen
import uk.tordetec.milkmanager.ui.viewmodel.MilkRecordViewModel

// History destination — past milk records with approve/reject actions
internal class MilkHistoryComposable(
    private val isOperator: Boolean,
    private val records: State<List<MilkRecordEntity>>,
    private val recordViewModel: MilkRecordViewModel,
    private val selectedDiary: State<DiaryGroupEntity?>
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Both callbacks read selectedDiary when a record is tapped, not when the screen is
        // composed. If no diary is selected the tap does nothing; otherwise the view model gets
        // the diary id first and the record id second.
        MilkHistoryScreen(
            records = records.value,
            isOperator = isOperator,
            onApproveRecord = { id ->
                selectedDiary.value?.let { diary ->
                    recordViewModel.approveRecord(
                        diary.id,
                        id
                    )
                }
            },
            onRejectRecord = { id ->
                selectedDiary.value?.let { diary ->
                    recordViewModel.rejectRecord(
                        diary.id,
                        id
                    )
                }
            }
        )
    }
}
