/*
 * Draws the bell icon button that sits inside the top bar's badged box. A tap runs
 * TopBarIconClick, which opens the notifications screen with launchSingleTop, so repeated taps
 * keep one copy of it on the back stack.
 */
package uk.tordetec.milkmanager

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

internal class BadgedBoxContent(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(boxScope: BoxScope) {
        IconButton(onClick = TopBarIconClick(navController)) {
            Icon(imageVector = Icons.Default.Notifications, contentDescription = null)
        }
    }
}
