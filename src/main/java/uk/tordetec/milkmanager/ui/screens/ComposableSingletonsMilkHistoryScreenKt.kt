/*
 * Holds reusable composable lambdas for search, shift-filter and approve/reject slots. Each one
 * renders a single Text or Icon. Every string goes through tr, which is given English followed by
 * Devanagari and Gurmukhi versions. Because they are vals on an object, each lambda is created
 * once and reused across recompositions.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import uk.tordetec.milkmanager.ui.i18n.tr

public object `ComposableSingletons$MilkHistoryScreenKt` {
  internal val searchPlaceholder: @Composable () -> Unit = {
    Text(text =
        tr("Search by farmer or date...", "किसान या तारीख से खोजें...",
        "ਕਿਸਾਨ ਜਾਂ ਤਾਰੀਖ਼ ਨਾਲ ਲੱਭੋ..."))
  }

  /**
   * A null contentDescription means accessibility services skip this icon, since the placeholder
   * text nearby already says what the field does.
   */
  internal val searchIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Search, contentDescription = null)
  }

  internal val allShiftsLabel: @Composable () -> Unit = {
    Text(text = tr("All Shifts", "सभी शिफ्ट", "ਸਾਰੀਆਂ ਸ਼ਿਫਟਾਂ"))
  }

  internal val morningLabel: @Composable () -> Unit = {
    Text(text = tr("Morning", "सुबह", "ਸਵੇਰ"))
  }

  internal val eveningLabel: @Composable () -> Unit = {
    Text(text = tr("Evening", "शाम", "ਸ਼ਾਮ"))
  }

  /**
   * The RowScope receiver lets this lambda fill a Row-scoped slot, such as a Material3 Button's
   * content.
   */
  internal val approveText: @Composable (RowScope.() -> Unit) = {
    Text(text =
        tr("Approve", "मंज़ूर करें", "ਮਨਜ਼ੂਰ ਕਰੋ"))
  }

  internal val rejectText: @Composable (RowScope.() -> Unit) = {
    Text(text =
        tr("Reject", "नामंज़ूर करें", "ਰੱਦ ਕਰੋ"))
  }
}
