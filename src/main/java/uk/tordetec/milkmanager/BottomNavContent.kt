/*
 * Builds the bottom navigation bar's items, one for each Screen in the given list, and marks as
 * selected the item whose route equals the current route.
 */
package uk.tordetec.milkmanager

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

private class BottomNavContent(
    private val bottomNavItems: List<Screen>,
    private val currentRoute: String?,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        rowScope.run {
            for (screen in bottomNavItems) {
                // This is an exact string comparison, so a null currentRoute selects no item.
                val selected = currentRoute == screen.route
                // The icon and label both use localizedTitle, and a tap navigates through
                // ScreenNavigateAction.
                NavigationBarItem(
                    selected = selected,
                    onClick = ScreenNavigateAction(navController, screen),
                    icon = { ScreenIconContent(screen)() },
                    label = { ScreenLabelContent(screen)() }
                )
            }
        }
    }
}
