/*
 * Keeps two composable label lambdas for form fields, each rendering a Text built from tr with an
 * English string and two escaped variants.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import uk.tordetec.milkmanager.ui.i18n.tr

internal object ComposableSingletonsRegisterScreenKt {
    val fullNameLabel: @Composable () -> Unit = {
        Text(
            tr(
                "Full Name",
                "\u092a\u0942\u0930\u093e \u0928\u093e\u092e",
                "\u0a2a\u0a42\u0a30\u0a3e \u0a28\u0a3e\u0a2e"
            )
        )
    }

    /**
     * The label only names a six-digit length; no input is read or checked here.
     */
    val otpCodeLabel: @Composable () -> Unit = {
        Text(
            tr(
                "6-Digit OTP Code",
                "6 \u0905\u0902\u0915\u094b\u0902 \u0915\u093e OTP \u0915\u094b\u0921",
                "6 \u0a05\u0a70\u0a15\u0a3e\u0a02 \u0a26\u0a3e OTP \u0a15\u0a4b\u0a21"
            )
        )
    }
}
