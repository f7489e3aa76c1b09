package uk.tordetec.milkmanager.ui.i18n

/**
 * The app's languages. code is what PreferencesManager stores; label is shown on the language
 * chips in the language's own script.
 */
enum class AppLang(val code: String, val label: String) {
    EN("en", "English"),
    HI("hi", "हिन्दी"),
    PA("pa", "ਪੰਜਾਬੀ");

    companion object {
        /** A null or unknown code gives null, so the caller can fall back to the system locale. */
        fun fromCode(code: String?): AppLang? = values().firstOrNull { it.code == code }
    }
}
