package me.sync.callerid

import android.content.Context
import android.content.SharedPreferences
import okhttp3.OkHttpClient

/**
 * Builds the OkHttp clients of the SDK. The client for the SDK's own API carries the request
 * interceptor (PrefsStorage) that adds the common parameters and the stored server token to every
 * body and compresses large ones; the plain client is for downloads from full URLs.
 */
class NetworkModule {

    companion object {
        /** Request header that marks a gzip-compressed body. */
        private const val COMPRESSED_BODY_HEADER = "X-Body-Compressed"

        @JvmStatic
        fun createHttpClient(context: Context, securePrefs: SharedPreferences): OkHttpClient =
            OkHttpClient.Builder()
                .addInterceptor(
                    PrefsStorage(
                        context.applicationContext ?: context,
                        securePrefs,
                        null,
                        SectionHeader(COMPRESSED_BODY_HEADER)
                    )
                )
                .build()

        @JvmStatic
        fun createHttpClient(): OkHttpClient = OkHttpClient.Builder().build()
    }
}
