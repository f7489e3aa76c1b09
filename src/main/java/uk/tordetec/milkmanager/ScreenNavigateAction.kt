/*
 * Navigates to the given screen's route with NavigateOptionsBlock, which pops to the start
 * destination, keeps a single top copy and restores saved state.
 */
package uk.tordetec.milkmanager

import androidx.navigation.NavHostController

internal class ScreenNavigateAction(
    private val navController: NavHostController,
    private val screen: Screen
) : () -> Unit {
    override fun invoke() {
        navController.navigate(screen.route) { NavigateOptionsBlock(navController)(this) }
    }
}
