package uk.tordetec.milkmanager.ui.i18n

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import uk.tordetec.milkmanager.data.local.PreferencesManager

/**
 * Inline trilingual strings (English / Hindi / Punjabi), chosen at runtime.
 *
 * Screens read the active language from [LocalAppLang] and call [tr]. The value codes
 * ("MORNING", "COW", "FARMER", …) are not translated themselves — only their display
 * labels are, via the *Label helpers below.
 */
val LocalAppLang = staticCompositionLocalOf { AppLang.EN }

/** Pick the string for the current app language. */
@Composable
fun tr(en: String, hi: String, pa: String): String =
    when (LocalAppLang.current) {
        // The when has no else branch, so adding an AppLang constant fails to compile until a
        // branch is added here and in trFor.
        AppLang.EN -> en
        AppLang.HI -> hi
        AppLang.PA -> pa
    }

/** Same as [tr] but for non-composable contexts. */
fun trFor(lang: AppLang, en: String, hi: String, pa: String): String =
    when (lang) {
        // This reads no composition local, so the caller must supply the language, for example
        // from currentLang, and the result will not follow a later language change by itself.
        AppLang.EN -> en
        AppLang.HI -> hi
        AppLang.PA -> pa
    }

/** The language currently saved in preferences — usable from non-composable code. */
fun currentLang(context: Context): AppLang =
    PreferencesManager(context.applicationContext).appLang

// ─── Enum display labels ────────────────────────────────────────────────────

@Composable
fun sessionLabel(code: String): String = when (code.uppercase()) {
    "MORNING" -> tr("Morning", "\u0938\u0941\u092c\u0939", "\u0a38\u0a35\u0a47\u0a30")
    "EVENING" -> tr("Evening", "\u0936\u093e\u092e", "\u0a38\u0a3c\u0a3e\u0a2e")
    else -> code
}

/**
 * The code is uppercased before matching, so "cow" and "Cow" get the same label. Unknown codes are
 * shown unchanged.
 */
@Composable
fun milkTypeLabel(code: String): String = when (code.uppercase()) {
    "COW" -> tr("Cow", "\u0917\u093e\u092f", "\u0a17\u0a3e\u0a02")
    "BUFFALO" -> tr("Buffalo", "\u092d\u0948\u0902\u0938", "\u0a2e\u0a71\u0a1d")
    "OTHER" -> tr("Other", "\u0905\u0928\u094d\u092f", "\u0a39\u0a4b\u0a30")
    else -> code
}

@Composable
fun roleLabel(code: String): String = when (code.uppercase()) {
    "OWNER" -> tr("Owner", "\u092e\u093e\u0932\u093f\u0915", "\u0a2e\u0a3e\u0a32\u0a15")
    "OPERATOR" -> tr("Operator", "\u0911\u092a\u0930\u0947\u091f\u0930", "\u0a06\u0a2a\u0a30\u0a47\u0a1f\u0a30")
    "FARMER" -> tr("Farmer", "\u0915\u093f\u0938\u093e\u0928", "\u0a15\u0a3f\u0a38\u0a3e\u0a28")
    else -> code
}

/**
 * The English labels stay uppercase, matching the codes themselves.
 */
@Composable
fun statusLabel(code: String): String = when (code.uppercase()) {
    "PENDING" -> tr("PENDING", "\u092c\u093e\u0915\u0940", "\u0a2c\u0a3e\u0a15\u0a40")
    "APPROVED" -> tr("APPROVED", "\u092e\u0902\u091c\u093c\u0942\u0930", "\u0a2e\u0a28\u0a1c\u0a3c\u0a42\u0a30")
    "REJECTED" -> tr("REJECTED", "\u0928\u093e\u092e\u0902\u091c\u093c\u0942\u0930", "\u0a30\u0a71\u0a26")
    else -> code
}

// ─── Shared composables ─────────────────────────────────────────────────────

/**
 * Equal-width filter chips, one per [AppLang]. The row splits the width evenly and
 * each chip weights itself; the chip for [current] is shown as selected, and tapping
 * any chip fires [onSelect] with its language.
 */
@Composable
fun LanguageSelector(
    current: AppLang,
    onSelect: (AppLang) -> Unit,
    modifier: Modifier = Modifier,
) {
    // fillMaxWidth is applied after the caller's modifier, so padding passed by the caller narrows
    // the width the chips share.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // One chip per AppLang constant, in declaration order. Each chip has weight 1, so with
        // three languages each gets a third of the width left after the two 8dp gaps.
        AppLang.values().forEach { lang ->
            FilterChip(
                selected = lang == current,
                onClick = { onSelect(lang) },
                label = {
                    Text(
                        lang.label,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                },
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * A [LanguageSelector] below the status bar, showing the language from [LocalAppLang].
 */
@Composable
fun LanguageBar(onSelect: (AppLang) -> Unit) {
    // statusBarsPadding comes first, so the 16dp and 8dp padding is added inside the status bar
    // inset.
    LanguageSelector(
        current = LocalAppLang.current,
        onSelect = onSelect,
        modifier = Modifier
            .statusBarsPadding()
            .padding(horizontal = 16.dp, vertical = 8.dp),
    )
}
