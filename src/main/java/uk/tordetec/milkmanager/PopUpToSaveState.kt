package uk.tordetec.milkmanager

import androidx.navigation.PopUpToBuilder

// Keeps the state of the screens popped off the back stack so it can be restored later.
internal object PopUpToSaveState {
    /**
     * Holds no state, so one shared instance serves every navigation.
     */
    operator fun invoke(builder: PopUpToBuilder) {
        builder.run { saveState = true }
    }
}
