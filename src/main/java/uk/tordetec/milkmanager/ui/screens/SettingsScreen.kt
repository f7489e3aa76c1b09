package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import uk.tordetec.milkmanager.data.local.PreferencesManager
import uk.tordetec.milkmanager.data.model.AppUpdateInfoDto
import uk.tordetec.milkmanager.ui.i18n.AppLang
import uk.tordetec.milkmanager.ui.i18n.LanguageSelector
import uk.tordetec.milkmanager.ui.i18n.LocalAppLang
import uk.tordetec.milkmanager.ui.i18n.roleLabel
import uk.tordetec.milkmanager.ui.i18n.tr

/**
 * Account, language and app update. The download button shows only while the server offers a
 * newer version; it passes the APK URL and the version name on.
 */
@Composable
fun SettingsScreen(
    prefs: PreferencesManager,
    actualDairyRole: String,
    availableUpdate: AppUpdateInfoDto?,
    onCheckForUpdates: () -> Unit,
    onUpdate: (String, String) -> Unit,
    onLogout: () -> Unit,
    onLanguageChange: (AppLang) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(tr("Settings", "सेटिंग", "ਸੈਟਿੰਗ"), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text(prefs.userName ?: "", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Text(tr("Role: ", "भूमिका: ", "ਭੂਮਿਕਾ: ") + roleLabel(actualDairyRole))
            }
        }
        Text(tr("Language", "भाषा", "ਭਾਸ਼ਾ"), style = MaterialTheme.typography.titleMedium)
        LanguageSelector(current = LocalAppLang.current, onSelect = onLanguageChange)
        OutlinedButton(onClick = onCheckForUpdates, modifier = Modifier.fillMaxWidth(), content = checkForUpdatesButtonContent)
        if (availableUpdate != null) {
            Text(
                tr(
                    "Version ${availableUpdate.versionName} is available",
                    "वर्ज़न ${availableUpdate.versionName} उपलब्ध है",
                    "ਵਰਜਨ ${availableUpdate.versionName} ਉਪਲਬਧ ਹੈ"
                )
            )
            Button(
                onClick = { onUpdate(availableUpdate.apkUrl, availableUpdate.versionName) },
                modifier = Modifier.fillMaxWidth(),
                content = downloadUpdateButtonContent
            )
        }
        Button(
            onClick = onLogout,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
            content = logoutButtonContent
        )
    }
}
