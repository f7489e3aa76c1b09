/*
 * Same behaviour as NavigateToHistory: it pushes the History route on every call.
 */
package uk.tordetec.milkmanager

import androidx.navigation.NavHostController

internal class NavigateToHistoryAgain(private val navController: NavHostController) :
    () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.History.route)
    }
}
