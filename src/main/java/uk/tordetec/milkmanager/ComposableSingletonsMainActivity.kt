/*
 * Holds three fixed composable lambdas as shared instances: two icons whose content descriptions
 * come from tr with three language variants, and the content lambda for a navigation destination
 * shown inside an AnimatedContentScope.
 */
package uk.tordetec.milkmanager

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import uk.tordetec.milkmanager.ui.i18n.tr
import uk.tordetec.milkmanager.ui.screens.RateChartScreen

@Suppress("UnusedReceiverParameter")
internal object ComposableSingletonsMainActivity {

    @JvmField
    val selectDairyIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowDropDown, tr("Select Dairy", "डेयरी चुनें", "ਡੇਅਰੀ ਚੁਣੋ"))
    }

    @JvmField
    val notificationsIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Notifications, tr("Notifications", "सूचनाएं", "ਸੂਚਨਾਵਾਂ"))
    }

    /**
     * Shows RateChartScreen with an empty list and ignores the NavBackStackEntry argument it is
     * given.
     */
    @JvmField
    val ratesContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        RateChartScreen(emptyList())
    }
}
