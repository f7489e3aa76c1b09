/*
 * Click action that pushes Screen.History's route onto the back stack on every call.
 */
package uk.tordetec.milkmanager

import androidx.navigation.NavHostController

internal class NavigateToHistory(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.History.route)
    }
}
