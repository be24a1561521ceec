package me.sync.callerid

/**
 * Keys of the secure ("scid") preferences.
 */
object PreferenceKeys {
    /**
     * The server token that register_2 returns. Its presence means the install is registered;
     * the request interceptor sends it with every call.
     */
    const val SERVER_TOKEN = "server_token"

    /** A stored server token also means first_launch was already sent. */
    const val secureEntryKey = SERVER_TOKEN
}
