/*
 * Click action that pushes Screen.LogMilk's route onto the back stack on every call.
 */
package uk.tordetec.milkmanager

import androidx.navigation.NavHostController

internal class NavigateToLogMilk(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.LogMilk.route)
    }
}
