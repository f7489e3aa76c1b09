/*
 * Describes an offered app build: its versions, whether updating is mandatory, its download URL
 * and an optional checksum.
 */
package uk.tordetec.milkmanager.data.model

data class AppUpdateInfoDto(
    val versionCode: Int,
    val versionName: String,
    val minimumSupportedVersionCode: Int,
    val mandatory: Boolean,
    val apkUrl: String,
    val sha256: String?,
    val releaseNotes: List<String> = emptyList(),
)
