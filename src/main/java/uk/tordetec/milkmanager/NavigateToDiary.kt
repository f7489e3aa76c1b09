/*
 * Click action that pushes Screen.Diary's route onto the back stack on every call.
 */
package uk.tordetec.milkmanager

import androidx.navigation.NavHostController

internal class NavigateToDiary(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Diary.route)
    }
}
