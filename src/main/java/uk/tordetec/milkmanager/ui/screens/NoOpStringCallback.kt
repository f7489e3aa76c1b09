/*
 * String callback that ignores its argument, for slots that require a handler.
 */
package uk.tordetec.milkmanager.ui.screens

internal object NoOpStringCallback : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
