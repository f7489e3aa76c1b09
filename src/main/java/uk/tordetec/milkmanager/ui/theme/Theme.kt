package uk.tordetec.milkmanager.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val GreenSuccess = Color(0xFF2E7D32)
val greenAction = Color(0xFF388E3C)
val orangeWarning = Color(0xFFEF6C00)
val redError = Color(0xFFC62828)

private val MilkManagerColors = lightColorScheme(
    primary = Color(0xFF1565C0),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD6E4FF),
    onPrimaryContainer = Color(0xFF001B3D),
    secondary = Color(0xFF2E7D32),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFC8E6C9),
    onSecondaryContainer = Color(0xFF002106),
    error = redError
)

@Composable
fun MilkManagerTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = MilkManagerColors, content = content)
}
