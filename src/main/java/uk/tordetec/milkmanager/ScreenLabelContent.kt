/*
 * Shows a screen's localized title as a one-line label, cutting longer titles off with an ellipsis
 * instead of wrapping them.
 */
package uk.tordetec.milkmanager

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

internal class ScreenLabelContent(private val screen: Screen) {
    @Composable
    operator fun invoke() {
        Text(
            text = screen.localizedTitle(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
