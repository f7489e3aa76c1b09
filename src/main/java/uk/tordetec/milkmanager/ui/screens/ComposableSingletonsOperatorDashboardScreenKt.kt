/*
 * Holds reusable composable lambdas for row contents, approve and reject icons, a view-all label
 * and an empty row. They are split across two separate singletons, so each caller must reference
 * the object that actually declares the member. Non-English strings for tr are written here as
 * escaped Unicode.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import uk.tordetec.milkmanager.ui.i18n.tr
import uk.tordetec.milkmanager.ui.theme.GreenSuccess

public object `ComposableSingletons$OperatorDashboardScreenKt` {
  /**
   * The Icon, an 8 dp Spacer and then the Text lay out left to right inside the enclosing Row. The
   * icon has no description because the text beside it already names the action.
   */
  internal val logCollectionContent: @Composable (RowScope.() -> Unit) = {
    Icon(imageVector = Icons.Default.Add, contentDescription = null)
    Spacer(modifier = Modifier.width(8.dp))
    Text(text =
        tr("Log Collection", "कलेक्शन दर्ज करें", "ਕਲੈਕਸ਼ਨ ਦਰਜ ਕਰੋ"))
  }
}

internal object ComposableSingletonsOperatorDashboardScreenKt {
    /**
     * Renders nothing; it fits where a RowScope slot must be supplied but should stay blank.
     */
    val emptyRowContent: @Composable RowScope.() -> Unit = {}

    val addFarmerContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.PersonAdd, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text(
            tr(
                "Add Farmer",
                "\u0915\u093f\u0938\u093e\u0928 \u091c\u094b\u0921\u093c\u0947\u0902",
                "\u0a15\u0a3f\u0a38\u0a3e\u0a28 \u0a1c\u0a4b\u0a5c\u0a4b"
            )
        )
    }

    /**
     * This slot shows only an icon, so the tr description is its only accessible label. The
     * GreenSuccess tint is fixed, while rejectIcon reads the theme's error color when it composes.
     */
    val approveIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.CheckCircle,
            contentDescription = tr(
                "Approve",
                "\u092e\u0902\u091c\u093c\u0942\u0930 \u0915\u0930\u0947\u0902",
                "\u0a2e\u0a28\u0a1c\u0a3c\u0a42\u0a30 \u0a15\u0a30\u0a4b"
            ),
            tint = GreenSuccess
        )
    }

    val rejectIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Cancel,
            contentDescription = tr(
                "Reject",
                "\u0928\u093e\u092e\u0902\u091c\u093c\u0942\u0930 \u0915\u0930\u0947\u0902",
                "\u0a30\u0a71\u0a26 \u0a15\u0a30\u0a4b"
            ),
            tint = MaterialTheme.colorScheme.error
        )
    }

    val viewAllText: @Composable RowScope.() -> Unit = {
        Text(
            tr(
                "View All",
                "\u0938\u092c \u0926\u0947\u0916\u0947\u0902",
                "\u0a38\u0a2d \u0a35\u0a47\u0a16\u0a4b"
            )
        )
    }
}
