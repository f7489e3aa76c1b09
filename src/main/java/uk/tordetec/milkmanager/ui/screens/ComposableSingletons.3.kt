package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The casts to Function3 are unchecked generic casts, so this warning would otherwise appear.
 */
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$SettingsScreenKt` {
    /**
     * Each val is built once, when this object is first used, so every caller shares one instance.
     */
    internal val lambda_1: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1682372016, false, settingsLambda1) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_2: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1713751245, false, settingsLambda2) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_3: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1063002772, false, settingsLambda3) as Function3<RowScope, Composer, Int, Unit>
}
