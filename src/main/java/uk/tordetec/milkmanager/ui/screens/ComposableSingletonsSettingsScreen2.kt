package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import uk.tordetec.milkmanager.ui.i18n.tr

/**
 * Button content for a RowScope. The icon has no description because the text beside it states the
 * action. The layout matches the other settings buttons.
 */
@JvmField
internal val settingsLambda2: @Composable() (RowScope.() -> Unit) =
    {
        Icon(imageVector = Icons.Default.SystemUpdate, contentDescription = null)
        Spacer(modifier = Modifier.width(8.dp))
        Text(tr("Check For Updates", "अपडेट जांचें", "ਅੱਪਡੇਟ ਜਾਂਚੋ"))
    }
