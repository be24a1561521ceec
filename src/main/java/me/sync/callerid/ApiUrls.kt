package me.sync.callerid

/**
 * Base URL of the caller-ID API. It is read from the system property [PROPERTY] each time it is
 * asked for, so a host (or a test) sets it before the SDK builds its Retrofit clients. Without the
 * property it points at the server stand-in on this machine (stubs/me/sync/server, port 8080).
 * A value without the trailing slash Retrofit needs gets one.
 */
object ApiUrls {
    const val PROPERTY = "me.sync.callerid.api.base_url"
    const val DEFAULT_BASE_URL = "http://127.0.0.1:8080/"

    @JvmStatic
    val BASE_URL: String
        get() = (System.getProperty(PROPERTY)?.trim()?.takeIf { it.isNotEmpty() } ?: DEFAULT_BASE_URL)
            .let { if (it.endsWith("/")) it else "$it/" }
}

/**
 * The analytics endpoint lives on the same server, so it follows the same setting.
 */
object AnalyticsApiUrls {
    @JvmStatic
    val BASE_URL: String
        get() = ApiUrls.BASE_URL
}
