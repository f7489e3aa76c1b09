/*
 * Holds one milk record with its diary, farmer and creator links, readings, quantity, rate, amount
 * and status; an omitted source defaults to MANUAL and createdAt to null.
 */
package uk.tordetec.milkmanager.data.model

data class MilkRecordDto(
    val id: String,
    val diaryId: String,
    val farmerId: String,
    val farmerName: String,
    val farmerPhone: String?,
    val createdByUserId: String,
    val creatorName: String?,
    val recordDate: String,
    val session: String,
    val milkType: String,
    val fat: Double,
    val snf: Double,
    val quantityKg: Double,
    val ratePerKg: Double,
    val amount: Double,
    val status: String,
    val source: String? = "MANUAL",
    val createdAt: String? = null
)
