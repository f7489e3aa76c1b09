/*
 * Diary group record in which only id, name and code are required; the other fields default to
 * null, and farmerCount defaults to zero.
 */
package uk.tordetec.milkmanager.data.model

import androidx.annotation.Keep

@Keep
data class DiaryGroupDto(
    val id: String,
    val name: String,
    val code: String,
    val role: String? = null,
    val status: String? = null,
    val ownerUserId: String? = null,
    val address: String? = null,
    val locationLabel: String? = null,
    val farmerCount: Int = 0
)
