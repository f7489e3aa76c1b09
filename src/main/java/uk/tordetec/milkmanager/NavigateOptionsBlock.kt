package uk.tordetec.milkmanager

import androidx.navigation.NavGraph
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

private class NavigateOptionsBlock(private val navController: NavHostController) :
    NavOptionsBuilder.() -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        options.run {
            val startDestinationId =
                NavGraph.findStartDestination(navController.graph).id
            val popUpToOptions = PopUpToSaveState
            // Pop back to the graph's start destination, saving popped screens' state.
            popUpTo(startDestinationId, popUpToOptions)
            // No duplicate copy on top; saved state comes back.
            launchSingleTop = true
            restoreState = true
        }
    }
}
