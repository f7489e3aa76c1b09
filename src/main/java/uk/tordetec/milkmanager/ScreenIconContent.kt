/*
 * Shows a screen's icon and uses its localized title as the icon's accessibility description.
 */
package uk.tordetec.milkmanager

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal class ScreenIconContent(private val screen: Screen) {
    @Composable
    operator fun invoke() {
        Icon(imageVector = screen.icon, contentDescription = screen.localizedTitle())
    }
}
