/*
 * Click action that pushes Screen.Rates's route onto the back stack on every call.
 */
package uk.tordetec.milkmanager

import androidx.navigation.NavHostController

internal class NavigateToRates(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Rates.route)
    }
}
