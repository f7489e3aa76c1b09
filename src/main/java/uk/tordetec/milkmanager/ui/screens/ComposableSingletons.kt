package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import uk.tordetec.milkmanager.ui.i18n.tr

/**
 * Shared composable lambdas used by the diary management screen (button labels, field labels
 * and titles in English, Hindi and Punjabi).
 */
object ComposableSingletons {
    /**
     * Each lambda is a val of a singleton, so one instance is shared by every use. tr runs inside
     * the lambda, each time it is composed, not when the object is initialised.
     */
    object DiaryManagementScreenKt {
        /**
         * The RowScope receiver fits a Row-based content slot; the lambdas typed plain () -> Unit
         * fit slots without that receiver.
         */
        internal val lambda_1: @Composable RowScope.() -> Unit = {
            Text(tr("Add Farmer", "\u0915\u093f\u0938\u093e\u0928 \u091c\u094b\u0921\u093c\u0947\u0902", "\u0a15\u0a3f\u0a38\u0a3e\u0a28 \u0a1c\u0a4b\u0a5c\u0a4b"))
        }
        internal val lambda_2: @Composable RowScope.() -> Unit = {
            Text(tr("Cancel", "\u0930\u0926\u094d\u0926 \u0915\u0930\u0947\u0902", "\u0a30\u0a71\u0a26 \u0a15\u0a30\u0a4b"))
        }
        /**
         * tr takes the English text first, then the two escaped translations; keep all three
         * meaning the same.
         */
        internal val lambda_3: @Composable () -> Unit = {
            Text(tr("Add Non-Registered Farmer", "\u092c\u093f\u0928\u093e \u0930\u091c\u093f\u0938\u094d\u091f\u094d\u0930\u0947\u0936\u0928 \u0935\u093e\u0932\u093e \u0915\u093f\u0938\u093e\u0928 \u091c\u094b\u0921\u093c\u0947\u0902", "\u0a2c\u0a3f\u0a28\u0a3e\u0a02 \u0a30\u0a1c\u0a3f\u0a38\u0a1f\u0a4d\u0a30\u0a47\u0a38\u0a3c\u0a28 \u0a35\u0a3e\u0a32\u0a3e \u0a15\u0a3f\u0a38\u0a3e\u0a28 \u0a1c\u0a4b\u0a5c\u0a4b"))
        }
        internal val lambda_4: @Composable () -> Unit = {
            Text(tr("Farmer Full Name", "\u0915\u093f\u0938\u093e\u0928 \u0915\u093e \u092a\u0942\u0930\u093e \u0928\u093e\u092e", "\u0a15\u0a3f\u0a38\u0a3e\u0a28 \u0a26\u0a3e \u0a2a\u0a42\u0a30\u0a3e \u0a28\u0a3e\u0a2e"))
        }
        internal val lambda_5: @Composable () -> Unit = {
            Text(tr("10-Digit Mobile Number", "10 \u0905\u0902\u0915\u094b\u0902 \u0915\u093e \u092e\u094b\u092c\u093e\u0907\u0932 \u0928\u0902\u092c\u0930", "10 \u0a05\u0a70\u0a15\u0a3e\u0a02 \u0a26\u0a3e \u0a2e\u0a4b\u0a2c\u0a3e\u0a08\u0a32 \u0a28\u0a70\u0a2c\u0a30"))
        }
        /**
         * The icon's contentDescription is null because the Text beside it already names the
         * action.
         */
        internal val lambda_6: @Composable RowScope.() -> Unit = {
            Icon(imageVector = Icons.Default.QrCode, contentDescription = null)
            Spacer(Modifier.width(4.dp))
            Text(tr("Get Invite Code", "\u0907\u0928\u0935\u093e\u0907\u091f \u0915\u094b\u0921 \u0932\u0947\u0902", "\u0a07\u0a28\u0a35\u0a3e\u0a08\u0a1f \u0a15\u0a4b\u0a21 \u0a32\u0a13"))
        }
        /**
         * Keep the 4.dp spacer matching the one in lambda_6 so both icon buttons look alike.
         */
        internal val lambda_7: @Composable RowScope.() -> Unit = {
            Icon(imageVector = Icons.Default.PersonAdd, contentDescription = null)
            Spacer(Modifier.width(4.dp))
            Text(tr("Add Offline Farmer", "\u0911\u092b\u0932\u093e\u0907\u0928 \u0915\u093f\u0938\u093e\u0928 \u091c\u094b\u0921\u093c\u0947\u0902", "\u0a06\u0a2b\u0a32\u0a3e\u0a08\u0a28 \u0a15\u0a3f\u0a38\u0a3e\u0a28 \u0a1c\u0a4b\u0a5c\u0a4b"))
        }
        internal val lambda_8: @Composable () -> Unit = {
            Text(tr("Offline Farmer", "\u0911\u092b\u0932\u093e\u0907\u0928 \u0915\u093f\u0938\u093e\u0928", "\u0a06\u0a2b\u0a32\u0a3e\u0a08\u0a28 \u0a15\u0a3f\u0a38\u0a3e\u0a28"))
        }
    }
}
