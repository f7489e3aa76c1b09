@file:Suppress("RedundantVisibilityModifier")

package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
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
        internal val addFarmerText: @Composable RowScope.() -> Unit = {
            Text(tr("Add Farmer", "\u0915\u093f\u0938\u093e\u0928 \u091c\u094b\u0921\u093c\u0947\u0902", "\u0a15\u0a3f\u0a38\u0a3e\u0a28 \u0a1c\u0a4b\u0a5c\u0a4b"))
        }
        internal val cancelText: @Composable RowScope.() -> Unit = {
            Text(tr("Cancel", "\u0930\u0926\u094d\u0926 \u0915\u0930\u0947\u0902", "\u0a30\u0a71\u0a26 \u0a15\u0a30\u0a4b"))
        }
        /**
         * tr takes the English text first, then the two escaped translations; keep all three
         * meaning the same.
         */
        internal val addNonRegisteredFarmerTitle: @Composable () -> Unit = {
            Text(tr("Add Non-Registered Farmer", "\u092c\u093f\u0928\u093e \u0930\u091c\u093f\u0938\u094d\u091f\u094d\u0930\u0947\u0936\u0928 \u0935\u093e\u0932\u093e \u0915\u093f\u0938\u093e\u0928 \u091c\u094b\u0921\u093c\u0947\u0902", "\u0a2c\u0a3f\u0a28\u0a3e\u0a02 \u0a30\u0a1c\u0a3f\u0a38\u0a1f\u0a4d\u0a30\u0a47\u0a38\u0a3c\u0a28 \u0a35\u0a3e\u0a32\u0a3e \u0a15\u0a3f\u0a38\u0a3e\u0a28 \u0a1c\u0a4b\u0a5c\u0a4b"))
        }
        internal val farmerFullNameLabel: @Composable () -> Unit = {
            Text(tr("Farmer Full Name", "\u0915\u093f\u0938\u093e\u0928 \u0915\u093e \u092a\u0942\u0930\u093e \u0928\u093e\u092e", "\u0a15\u0a3f\u0a38\u0a3e\u0a28 \u0a26\u0a3e \u0a2a\u0a42\u0a30\u0a3e \u0a28\u0a3e\u0a2e"))
        }
        internal val mobileNumberLabel: @Composable () -> Unit = {
            Text(tr("10-Digit Mobile Number", "10 \u0905\u0902\u0915\u094b\u0902 \u0915\u093e \u092e\u094b\u092c\u093e\u0907\u0932 \u0928\u0902\u092c\u0930", "10 \u0a05\u0a70\u0a15\u0a3e\u0a02 \u0a26\u0a3e \u0a2e\u0a4b\u0a2c\u0a3e\u0a08\u0a32 \u0a28\u0a70\u0a2c\u0a30"))
        }
        /**
         * The icon's contentDescription is null because the Text beside it already names the
         * action.
         */
        internal val getInviteCodeContent: @Composable RowScope.() -> Unit = {
            Icon(imageVector = Icons.Default.QrCode, contentDescription = null)
            Spacer(Modifier.width(4.dp))
            Text(tr("Get Invite Code", "\u0907\u0928\u0935\u093e\u0907\u091f \u0915\u094b\u0921 \u0932\u0947\u0902", "\u0a07\u0a28\u0a35\u0a3e\u0a08\u0a1f \u0a15\u0a4b\u0a21 \u0a32\u0a13"))
        }
        /**
         * Keep the 4.dp spacer matching the one in getInviteCodeContent so both icon buttons look
         * alike.
         */
        internal val addOfflineFarmerContent: @Composable RowScope.() -> Unit = {
            Icon(imageVector = Icons.Default.PersonAdd, contentDescription = null)
            Spacer(Modifier.width(4.dp))
            Text(tr("Add Offline Farmer", "\u0911\u092b\u0932\u093e\u0907\u0928 \u0915\u093f\u0938\u093e\u0928 \u091c\u094b\u0921\u093c\u0947\u0902", "\u0a06\u0a2b\u0a32\u0a3e\u0a08\u0a28 \u0a15\u0a3f\u0a38\u0a3e\u0a28 \u0a1c\u0a4b\u0a5c\u0a4b"))
        }
        internal val offlineFarmerLabel: @Composable () -> Unit = {
            Text(tr("Offline Farmer", "\u0911\u092b\u0932\u093e\u0907\u0928 \u0915\u093f\u0938\u093e\u0928", "\u0a06\u0a2b\u0a32\u0a3e\u0a08\u0a28 \u0a15\u0a3f\u0a38\u0a3e\u0a28"))
        }
    }
}

/*
 * Holds one shared Composable lambda per register-screen label, icon and button text. Each lambda
 * is created once, when the object is first initialized, and the same instance is returned on
 * every read. The first ten alternate between tr text and filled Material icons. The
 * last two take a RowScope receiver. None of them reads state, so each one draws the same content
 * every time.
 */
/**
 * The fields are internal var, so code in this module can replace a lambda, and every later read
 * then gets the replacement.
 */
public object `ComposableSingletons$RegisterScreenKt` {
  /**
   * Singleton lambdas for the register screen's stateless Composables, kept
   * here as Compose function types.
   */
  internal var fullNameLabel: @Composable () -> Unit = {
    Text(tr("Full Name", "\u092a\u0942\u0930\u093e \u0928\u093e\u092e", "\u0a2a\u0a42\u0a30\u0a3e \u0a28\u0a3e\u0a2e"))
  }

  /**
   * Passing null as contentDescription marks the icon as decorative, so accessibility services
   * announce nothing for it.
   */
  internal var fullNameIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Person, null)
  }

  /**
   * Each tr call receives three strings, with the English text first and the other two passed
   * exactly as written.
   */
  internal var phoneLabel: @Composable () -> Unit = {
    Text(tr("Mobile Phone Number", "\u092e\u094b\u092c\u093e\u0907\u0932 \u0928\u0902\u092c\u0930", "\u0a2e\u0a4b\u0a2c\u0a3e\u0a08\u0a32 \u0a28\u0a70\u0a2c\u0a30"))
  }

  internal var phoneIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Phone, null)
  }

  internal var emailLabel: @Composable () -> Unit = {
    Text(tr("Email Address", "\u0908\u092e\u0947\u0932 \u092a\u0924\u093e", "\u0a08\u0a2e\u0a47\u0a32 \u0a2a\u0a24\u0a3e"))
  }

  internal var emailIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Email, null)
  }

  internal var usernameLabel: @Composable () -> Unit = {
    Text(tr("Username", "\u0909\u092a\u092f\u094b\u0917\u0915\u0930\u094d\u0924\u093e \u0928\u093e\u092e", "\u0a2f\u0a42\u0a5b\u0a30\u0a28\u0a47\u0a2e"))
  }

  internal var usernameIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Key, null)
  }

  internal var passwordLabel: @Composable () -> Unit = {
    Text(tr("Create Password", "\u092a\u093e\u0938\u0935\u0930\u094d\u0921 \u092c\u0928\u093e\u090f\u0902", "\u0a2a\u0a3e\u0a38\u0a35\u0a30\u0a21 \u0a2c\u0a23\u0a3e\u0a13"))
  }

  internal var passwordIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Lock, null)
  }

  /**
   * The RowScope receiver lets this lambda fill a RowScope.() -> Unit content slot, like the ones
   * Material3 buttons declare, but it cannot fill a plain () -> Unit slot.
   */
  internal var completeRegistrationText: @Composable RowScope.() -> Unit = {
    Text(tr("Complete Registration", "\u0930\u091c\u093f\u0938\u094d\u091f\u094d\u0930\u0947\u0936\u0928 \u092a\u0942\u0930\u093e \u0915\u0930\u0947\u0902", "\u0a30\u0a1c\u0a3f\u0a38\u0a1f\u0a4d\u0a30\u0a47\u0a38\u0a3c\u0a28 \u0a2a\u0a42\u0a30\u0a40 \u0a15\u0a30\u0a4b"))
  }

  /**
   * The question and the action share one string, so they render as a single Text.
   */
  internal var signInText: @Composable RowScope.() -> Unit = {
    Text(tr("Already have an account? Sign In", "\u092a\u0939\u0932\u0947 \u0938\u0947 \u0916\u093e\u0924\u093e \u0939\u0948? \u0938\u093e\u0907\u0928 \u0907\u0928 \u0915\u0930\u0947\u0902", "\u0a2a\u0a39\u0a3f\u0a32\u0a3e\u0a02 \u0a39\u0a40 \u0a16\u0a3e\u0a24\u0a3e \u0a39\u0a48? \u0a38\u0a3e\u0a08\u0a28 \u0a07\u0a28 \u0a15\u0a30\u0a4b"))
  }
}

/**
 * The casts to Function3 are unchecked generic casts, so this warning would otherwise appear.
 */
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$SettingsScreenKt` {
    /**
     * Each val is built once, when this object is first used, so every caller shares one instance.
     */
    internal val downloadUpdateButton: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1682372016, false, downloadUpdateButtonContent) as Function3<RowScope, Composer, Int, Unit>

    internal val checkForUpdatesButton: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1713751245, false, checkForUpdatesButtonContent) as Function3<RowScope, Composer, Int, Unit>

    internal val logoutButton: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1063002772, false, logoutButtonContent) as Function3<RowScope, Composer, Int, Unit>
}
