package uk.tordetec.milkmanager.update

import uk.tordetec.milkmanager.data.model.AppUpdateInfoDto

/**
 * Represents the results of an update check.
 */
sealed class UpdateCheckResult {
    object NoUpdate : UpdateCheckResult()
    data class UpdateAvailable(val info: AppUpdateInfoDto) : UpdateCheckResult()
    data class Error(val message: String) : UpdateCheckResult()
}
