/*
 * Same behaviour as NavigateToLogMilk: it pushes the LogMilk route on every call.
 */
package uk.tordetec.milkmanager

import androidx.navigation.NavHostController

internal class NavigateToLogMilkAgain(private val navController: NavHostController) :
    () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.LogMilk.route)
    }
}
