package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import uk.tordetec.milkmanager.ui.i18n.tr

public object `ComposableSingletons$OperatorDashboardScreenKt` {
  /**
   * Runs in a RowScope, so items lay out side by side, and the null icon description leaves the
   * text as the only spoken label.
   */
  internal val lambda_1: @Composable (RowScope.() -> Unit) = {
    Icon(imageVector = Icons.Default.Add, contentDescription = null)
    Spacer(modifier = Modifier.width(8.dp))
    Text(text =
        tr("Log Collection", "कलेक्शन दर्ज करें", "ਕਲੈਕਸ਼ਨ ਦਰਜ ਕਰੋ"))
  }
}
