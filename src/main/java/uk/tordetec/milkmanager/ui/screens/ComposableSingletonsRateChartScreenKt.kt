/*
 * Holds three composable title lambdas, each drawing one Text whose string comes from tr, which is
 * given the English wording first and two escaped alternatives after it.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import uk.tordetec.milkmanager.ui.i18n.tr

internal object ComposableSingletonsRateChartScreenKt {
    /**
     * As a val on an object, this lambda is built once and the same instance is returned to every
     * caller.
     */
    val cowRateChartTitle: @Composable () -> Unit = {
        Text(
            tr(
                "Cow Rate Chart",
                "\u0917\u093e\u092f \u0930\u0947\u091f \u091a\u093e\u0930\u094d\u091f",
                "\u0a17\u0a3e\u0a02 \u0a30\u0a47\u0a1f \u0a1a\u0a3e\u0a30\u0a1f"
            )
        )
    }

    /**
     * Same shape as the cow title; only the three strings handed to tr differ.
     */
    val buffaloRateChartTitle: @Composable () -> Unit = {
        Text(
            tr(
                "Buffalo Rate Chart",
                "\u092d\u0948\u0902\u0938 \u0930\u0947\u091f \u091a\u093e\u0930\u094d\u091f",
                "\u0a2e\u0a71\u0a1d \u0a30\u0a47\u0a1f \u0a1a\u0a3e\u0a30\u0a1f"
            )
        )
    }

    /**
     * Fallback title, with the same three-argument tr call.
     */
    val otherChartTitle: @Composable () -> Unit = {
        Text(
            tr(
                "Other Chart",
                "\u0905\u0928\u094d\u092f \u091a\u093e\u0930\u094d\u091f",
                "\u0a39\u0a4b\u0a30 \u0a1a\u0a3e\u0a30\u0a1f"
            )
        )
    }
}
