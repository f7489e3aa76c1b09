package uk.tordetec.milkmanager

import androidx.navigation.PopUpToBuilder

// Keeps the state of the screens popped off the back stack so it can be restored later.
private object PopUpToSaveState : PopUpToBuilder.() -> Unit {
    /**
     * Holds no state, so one shared instance serves every navigation.
     */
    override fun invoke(builder: PopUpToBuilder) {
        builder.run { saveState = true }
    }
}
