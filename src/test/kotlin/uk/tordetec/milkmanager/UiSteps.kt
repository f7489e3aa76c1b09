package uk.tordetec.milkmanager

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.io.File

typealias AppRule = AndroidComposeTestRule<*, MainActivity>

/** Waits, with the app's real network calls, until a node with this text shows. */
@OptIn(ExperimentalTestApi::class)
fun AppRule.waitForText(text: String, substring: Boolean = false) =
    waitUntilAtLeastOneExists(hasText(text, substring = substring), 15_000)

/** Types into the text field labelled [label], replacing what it holds. */
fun AppRule.typeInto(label: String, value: String) {
    onNode(hasSetTextAction() and hasText(label)).performTextReplacement(value)
}

/** Opens a bottom-bar tab (the dashboard has buttons with the same words). */
fun AppRule.openTab(title: String) {
    onNode(hasText(title) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
}

/** From role selection, through the login form, into the app. */
fun AppRule.logIn(roleCard: String, identifier: String, password: String) {
    onNodeWithText(roleCard).performClick()
    typeInto("Email or Phone", identifier)
    typeInto("Password", password)
    onNodeWithText("Login").performClick()
    waitForText("Dashboard")
}

fun AppRule.screenshot(name: String) {
    waitForIdle()
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    File("target/screenshots/$name.png").apply { parentFile.mkdirs() }
        .outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
