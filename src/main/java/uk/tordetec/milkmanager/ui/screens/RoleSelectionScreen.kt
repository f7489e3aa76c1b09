/*
 * Shows a full-screen choice between two roles and reports the tapped one to the caller through
 * onRoleSelected as a plain string key. The layout is one centered column: logo, title, a prompt,
 * then one clickable card per role. The screen keeps no state of its own, so whatever follows a
 * tap, such as navigation or storing the role, is up to the owner of the callback. Each visible
 * label except the title passes three text variants to tr.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import uk.tordetec.milkmanager.R
import uk.tordetec.milkmanager.ui.i18n.tr

/**
 * Only two values ever reach onRoleSelected, the literals "OPERATOR" and "FARMER", and no shared
 * constant ties them to the code that reads them. A caller must match these exact strings.
 */
@Composable
fun RoleSelectionScreen(
    onRoleSelected: (String) -> Unit
) {
    // The Surface paints the theme background across the whole screen, so the 24dp padding around
    // the column shows the background colour too.
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // Because the column fills the screen and uses Arrangement.Center, the whole block of
        // logo, text and cards sits in the vertical middle rather than at the top.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The contentDescription gives screen readers a label for the logo image.
            Image(
                painter = painterResource(id = R.drawable.logo),
                contentDescription = tr("Milk Manager Logo", "Milk Manager लोगो", "Milk Manager ਲੋਗੋ"),
                modifier = Modifier.size(90.dp)
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The title is a fixed literal that does not go through tr, so it reads the same for
            // every text variant.
            Text(
                "Milk Manager",
                style = MaterialTheme.typography.headlineLarge,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.primary
            )
            // The 32dp bottom padding separates the prompt from the cards. Alpha 0.7 dims the text
            // against onBackground.
            Text(
                tr(
                    "Welcome! Select how you want to use the app:",
                    "स्वागत है! चुनें कि आप ऐप कैसे इस्तेमाल करना चाहते हैं:",
                    "ਜੀ ਆਇਆਂ ਨੂੰ! ਚੁਣੋ ਕਿ ਤੁਸੀਂ ਐਪ ਕਿਵੇਂ ਵਰਤਣਾ ਚਾਹੁੰਦੇ ਹੋ:"
                ),
                modifier = Modifier.padding(top = 8.dp, bottom = 32.dp),
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f),
                style = MaterialTheme.typography.bodyLarge
            )

            // A tap anywhere on this card sends "OPERATOR". The 8dp vertical padding on each card
            // puts 16dp between the two cards.
            ElevatedCard(
                onClick = { onRoleSelected("OPERATOR") },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.elevatedCardColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer
                )
            ) {
                Column(modifier = Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(tr("Milk Collector", "दूध संग्राहक", "ਦੁੱਧ ਇਕੱਠਾ ਕਰਨ ਵਾਲਾ"), style = MaterialTheme.typography.titleLarge)
                    Text(tr("Operate machines and collect milk", "मशीनें चलाएं और दूध इकट्ठा करें", "ਮਸ਼ੀਨਾਂ ਚਲਾਓ ਅਤੇ ਦੁੱਧ ਇਕੱਠਾ ਕਰੋ"), style = MaterialTheme.typography.bodyMedium)
                    // The badge is only visual. It sets no enabled flag on the card, so a tap
                    // still calls onRoleSelected.
                    Surface(color = MaterialTheme.colorScheme.error, shape = RoundedCornerShape(4.dp), modifier = Modifier.padding(top=4.dp)) {
                         Text(tr(" Coming Soon (Phase 5) ", " जल्द आ रहा है ", " ਜਲਦੀ ਆ ਰਿਹਾ ਹੈ "), color = Color.White, modifier = Modifier.padding(horizontal=4.dp), style = MaterialTheme.typography.labelSmall)
                    }
                }
            }

            // This card uses the same layout as the collector card but sends "FARMER". It uses
            // secondaryContainer so the two roles differ in colour.
            ElevatedCard(
                onClick = { onRoleSelected("FARMER") },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.elevatedCardColors(
                    containerColor = MaterialTheme.colorScheme.secondaryContainer
                )
            ) {
                Column(modifier = Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(tr("Farmer", "किसान", "ਕਿਸਾਨ"), style = MaterialTheme.typography.titleLarge)
                    Text(tr("View deliveries and your passbook", "अपनी पासबुक और डिलीवरी देखें", "ਆਪਣੀ ਪਾਸਬੁੱਕ ਅਤੇ ਡਿਲੀਵਰੀ ਵੇਖੋ"), style = MaterialTheme.typography.bodyMedium)
                    // As on the collector card, the badge leaves the click active. The phase
                    // number appears only in the first text variant.
                    Surface(color = MaterialTheme.colorScheme.error, shape = RoundedCornerShape(4.dp), modifier = Modifier.padding(top=4.dp)) {
                         Text(tr(" Coming Soon (Phase 6) ", " जल्द आ रहा है ", " ਜਲਦੀ ਆ ਰਿਹਾ ਹੈ "), color = Color.White, modifier = Modifier.padding(horizontal=4.dp), style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
        }
    }
}
