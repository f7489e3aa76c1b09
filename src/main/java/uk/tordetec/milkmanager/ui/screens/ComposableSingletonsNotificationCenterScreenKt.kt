/*
 * Supplies one reusable done-all icon lambda. Its contentDescription comes from tr, so screen
 * readers announce a localized label.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import uk.tordetec.milkmanager.ui.i18n.tr

public object `ComposableSingletons$NotificationCenterScreenKt` {
  internal val markAllReadIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.DoneAll, contentDescription =
        tr("Mark All Read", "सब पढ़ा हुआ करें", "ਸਭ ਪੜ੍ਹੇ ਹੋਏ ਕਰੋ"))
  }
}
