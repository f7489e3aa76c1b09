package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import uk.tordetec.milkmanager.ui.i18n.tr

/**
 * Button content for a RowScope. The auto-mirrored icon flips in right-to-left layouts. It has no
 * description because the label states the action.
 */
@JvmField
internal val settingsLambda3: @Composable() (RowScope.() -> Unit) =
    {
        Icon(imageVector = Icons.AutoMirrored.Filled.Logout, contentDescription = null)
        Spacer(modifier = Modifier.width(8.dp))
        Text(tr("Logout Account", "लॉगआउट करें", "ਲੌਗਆਊਟ ਕਰੋ"))
    }
