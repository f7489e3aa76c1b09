/*
 * Keeps session and UI settings in one private SharedPreferences file. Each setting is a property
 * whose getter reads the file and whose setter writes through apply(). Session fields are nullable
 * strings that read null when unset. The language falls back to the device locale, and the API
 * base URL comes from a JVM system property or the production constant. clear() empties the whole
 * file, so every stored value, the language included, goes back to its fallback.
 */
package uk.tordetec.milkmanager.data.local

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale
import uk.tordetec.milkmanager.data.remote.ApiClient
import uk.tordetec.milkmanager.ui.i18n.AppLang

class PreferencesManager(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS_FILE_NAME = "milk_manager_prefs"
        private const val KEY_TOKEN = "auth_token"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USER_NAME = "user_name"
        private const val KEY_USER_ROLE_PREF = "user_role_pref"
        private const val KEY_SELECTED_DIARY_ID = "selected_diary_id"
        private const val KEY_APP_LANG = "app_lang"
        private const val KEY_API_BASE_URL = "api_base_url"

        // Single API host for the app.
        const val DEFAULT_BASE_URL = "https://api.example"
        // Both names hold the same URL, and the apiBaseUrl getter returns it whenever the system
        // property is absent.
        const val PRODUCTION_BASE_URL = DEFAULT_BASE_URL
    }

    /**
     * Assigning null removes the key, because SharedPreferences treats a null putString as a
     * remove. apply() updates memory at once and writes to disk in the background.
     */
    var authToken: String?
        get() = prefs.getString(KEY_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_TOKEN, value).apply()

    var userId: String?
        get() = prefs.getString(KEY_USER_ID, null)
        set(value) = prefs.edit().putString(KEY_USER_ID, value).apply()

    var userName: String?
        get() = prefs.getString(KEY_USER_NAME, null)
        set(value) = prefs.edit().putString(KEY_USER_NAME, value).apply()

    var userRolePreference: String?
        get() = prefs.getString(KEY_USER_ROLE_PREF, null)
        set(value) = prefs.edit().putString(KEY_USER_ROLE_PREF, value).apply()

    var selectedDiaryId: String?
        get() = prefs.getString(KEY_SELECTED_DIARY_ID, null)
        set(value) = prefs.edit().putString(KEY_SELECTED_DIARY_ID, value).apply()

    var appLang: AppLang
        get() {
            // A stored code that fromCode maps to a language wins.
            val stored = AppLang.fromCode(prefs.getString(KEY_APP_LANG, null))
            if (stored != null) return stored
            // With no usable stored code, the device locale decides: "pa" gives PA, while "fr"
            // gives EN.
            val system = Locale.getDefault().language
            return when (system) {
                "hi" -> AppLang.HI
                "pa" -> AppLang.PA
                else -> AppLang.EN
            }
        }
        set(value) = prefs.edit().putString(KEY_APP_LANG, value.code).apply()

    /**
     * Production API URL and host are app-managed; the assigned value is ignored. The JVM system
     * property "milkmanager.apiBaseUrl" points a development or test run at a local server.
     */
    var apiBaseUrl: String
        get() = System.getProperty("milkmanager.apiBaseUrl") ?: PRODUCTION_BASE_URL
        set(value) {
            prefs.edit().putString(KEY_API_BASE_URL, DEFAULT_BASE_URL).apply()
            ApiClient.resetClient()
        }

    fun clear() {
        prefs.edit().clear().apply()
    }
}
