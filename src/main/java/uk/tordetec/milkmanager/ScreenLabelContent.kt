package uk.tordetec.milkmanager

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

private class ScreenLabelContent(private val screen: Screen) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        this.run {
            // One ellipsized line, so long localized titles never grow the item.
            Text(
                text = localizedTitle(screen),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
