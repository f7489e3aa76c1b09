/*
 * Holds the row contents of three settings buttons as top-level composable lambdas with a RowScope
 * receiver: download and install update, check for updates, and logout. Each places an icon, an
 * 8dp spacer and a label whose English, Hindi and Punjabi text goes to tr.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import uk.tordetec.milkmanager.ui.i18n.tr

/**
 * contentDescription is null because the label already names the action. The spacer sets the gap
 * between icon and label.
 */
@JvmField
internal val downloadUpdateButtonContent: @Composable() (RowScope.() -> Unit) =
    {
        Icon(imageVector = Icons.Default.Download, contentDescription = null)
        Spacer(modifier = Modifier.width(8.dp))
        Text(tr("Download & Install Update", "अपडेट डाउनलोड और इंस्टॉल करें", "ਅੱਪਡੇਟ ਡਾਊਨਲੋਡ ਅਤੇ ਇੰਸਟਾਲ ਕਰੋ"))
    }

@JvmField
internal val checkForUpdatesButtonContent: @Composable() (RowScope.() -> Unit) =
    {
        Icon(imageVector = Icons.Default.SystemUpdate, contentDescription = null)
        Spacer(modifier = Modifier.width(8.dp))
        Text(tr("Check For Updates", "अपडेट जांचें", "ਅੱਪਡੇਟ ਜਾਂਚੋ"))
    }

/**
 * The AutoMirrored logout icon flips in right-to-left layouts, unlike the other two icons.
 */
@JvmField
internal val logoutButtonContent: @Composable() (RowScope.() -> Unit) =
    {
        Icon(imageVector = Icons.AutoMirrored.Filled.Logout, contentDescription = null)
        Spacer(modifier = Modifier.width(8.dp))
        Text(tr("Logout Account", "लॉगआउट करें", "ਲੌਗਆਊਟ ਕਰੋ"))
    }
