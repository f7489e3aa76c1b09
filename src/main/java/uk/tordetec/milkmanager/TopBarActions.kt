package uk.tordetec.milkmanager

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

/**
 * Top-bar action slot holding one badged notification button.
 */
private class TopBarActions(
    private val unreadNotifs: State<Int>,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Hands on the State itself, not its value, so this slot never reads it.
        BadgedBox(content = { BadgedBoxContent(navController)(this) }, badge = { UnreadBadge(unreadNotifs = unreadNotifs) })
    }
}

/** Opens the notification centre, keeping a single copy of it on the back stack. */
internal class TopBarIconClick(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Notifications.route) { launchSingleTop = true }
    }
}

/** The unread count in a badge; zero shows no badge. */
@Composable
private fun UnreadBadge(unreadNotifs: State<Int>) {
    if (unreadNotifs.value > 0) Badge { Text(unreadNotifs.value.toString()) }
}
