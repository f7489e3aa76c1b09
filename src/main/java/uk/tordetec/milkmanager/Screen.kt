/*
 * Fixed set of navigation destinations, each pairing a route with the label and icon shown for it.
 * Each destination is an object in a sealed class, so there is one instance per screen and a when
 * over Screen can be exhaustive.
 */
package uk.tordetec.milkmanager

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.TableChart
import androidx.compose.ui.graphics.vector.ImageVector

sealed class Screen(val route: String, val title: String, val icon: ImageVector) {
    object Dashboard : Screen("dashboard", "Dashboard", Icons.Default.Dashboard)
    object Diary : Screen("diary", "Diary", Icons.Default.Business)
    object LogMilk : Screen("log_milk", "Log Milk", Icons.Default.AddCircle)
    object History : Screen("history", "History", Icons.Default.History)
    object Rates : Screen("rates", "Rates", Icons.Default.TableChart)
    /**
     * The label reads Alerts while the route stays notifications, so code that looks screens up by
     * route must use notifications.
     */
    object Notifications : Screen("notifications", "Alerts", Icons.Default.Notifications)
    object Settings : Screen("settings", "Settings", Icons.Default.Settings)
}
