package uk.tordetec.milkmanager

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.BadgedBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

/**
 * Top-bar action slot holding one badged notification button.
 */
private class TopBarActions(
    private val unreadNotifs: State<Int>,
    private val navController: NavHostController
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        val content = BadgedBoxContent(navController)
        // Hands on the State itself, not its value, so this slot never reads it.
        BadgedBox(content = content, badge = Badge@{ UnreadBadge(unreadNotifs = unreadNotifs) })
    }
}
