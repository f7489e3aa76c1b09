/*
 * Builds the body of the farmer role card as a stored composable lambda with a ColumnScope
 * receiver, then wraps that same lambda with composableLambdaInstance. The content is a padded row
 * holding a tinted agriculture icon, a fixed 16dp gap and a column with a bold title over a dimmer
 * description. Each string is given to tr in English, Hindi and Punjabi. Both values are
 * top-level, so they are created once and reused wherever they are referenced.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Agriculture
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import uk.tordetec.milkmanager.ui.i18n.tr

@JvmField
internal val farmerRoleCardContent: @Composable() (ColumnScope.() -> Unit) =
    {
        Row(
            modifier = Modifier.padding(20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // contentDescription is null, so accessibility services treat the icon as decorative
            // and rely on the title text beside it.
            Icon(
                imageVector = Icons.Default.Agriculture,
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                tint = MaterialTheme.colorScheme.secondary,
            )

            Spacer(modifier = Modifier.width(16.dp))

            // Top and Start are the Column defaults, so the title and description stack flush
            // left.
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    text = tr("Diary Farmer", "डेयरी किसान", "ਡੇਅਰੀ ਕਿਸਾਨ"),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                )
                // The description uses the title's color at 80% alpha, so it reads as secondary
                // text.
                Text(
                    text =
                        tr(
                            "Join a dairy, view milk records, milk rates, and payout history",
                            "डेयरी से जुड़ें, दूध के रिकॉर्ड, रेट और भुगतान का इतिहास देखें",
                            "ਡੇਅਰੀ ਨਾਲ ਜੁੜੋ, ਦੁੱਧ ਦੇ ਰਿਕਾਰਡ, ਰੇਟ ਅਤੇ ਭੁਗਤਾਨ ਦਾ ਇਤਿਹਾਸ ਵੇਖੋ",
                        ),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSecondaryContainer.copy(alpha = 0.8f),
                )
            }
        }
    }

/**
 * Wraps the exact lambda held in farmerRoleCardContent, so both values share one block. It is
 * built with a fixed integer key and tracked set to false.
 */
internal val farmerRoleCard =
    composableLambdaInstance(
        key = 596487860,
        tracked = false,
        block = farmerRoleCardContent,
    )
