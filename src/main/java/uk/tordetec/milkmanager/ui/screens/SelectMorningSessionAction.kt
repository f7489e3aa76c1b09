/*
 * Callable that sets the shared session state to the morning session string.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectMorningSessionAction(
    private val selectedSession: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedSession.value = "MORNING"
    }
}
