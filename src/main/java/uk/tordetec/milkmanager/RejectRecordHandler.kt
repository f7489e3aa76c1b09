/*
 * Rejects a record by id in the selected diary group; with no group selected, the call is dropped.
 */
package uk.tordetec.milkmanager

import androidx.compose.runtime.State
import uk.tordetec.milkmanager.data.local.DiaryGroupEntity
import uk.tordetec.milkmanager.ui.viewmodel.MilkRecordViewModel

internal class RejectRecordHandler(
    private val recordViewModel: MilkRecordViewModel,
    private val selectedDiary: State<DiaryGroupEntity?>
) : (String) -> Unit {
    override fun invoke(id: String) {
        // State is read on each call, not at construction.
        if (selectedDiary.value != null) {
            recordViewModel.rejectRecord(
                selectedDiary.value!!.id,
                id
            )
        }
    }
}
