/*
 * Applies the bottom bar's navigation options: it pops back to the graph's start destination while
 * saving the popped state, keeps a single copy of the target, and restores that target's saved
 * state.
 */
package uk.tordetec.milkmanager

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

internal class NavigateOptionsBlock(private val navController: NavHostController) {
    operator fun invoke(options: NavOptionsBuilder) {
        options.run {
            val startDestinationId =
                navController.graph.findStartDestination().id
            popUpTo(startDestinationId) { PopUpToSaveState(this) }
            launchSingleTop = true
            restoreState = true
        }
    }
}
