/*
 * Wraps a records reply: success flag, records (empty by default), optional summary and optional
 * error.
 */
package uk.tordetec.milkmanager.data.model

data class MilkRecordsResponse(
    val success: Boolean,
    val records: List<MilkRecordDto> = emptyList(),
    val summary: RecordsSummaryDto? = null,
    val error: String? = null
)
