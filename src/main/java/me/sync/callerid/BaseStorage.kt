/*
 * OkHttp interceptor that rewrites every outgoing request body and adds the SDK's common headers.
 * The body is read as UTF-8 and parsed as a JSON object. Shared parameters are merged in, and the
 * result is gzipped when large enough and passed to bodyProcessor for encryption. The app's
 * version name and code are read once into companion fields shared by all instances. intercept
 * requires the instance to also be a PrefsStorage; for any other subclass the cast throws
 * ClassCastException.
 */
package me.sync.callerid

import android.content.Context
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPOutputStream
import me.sync.callerid.calls.debug.Debug
import me.sync.sdkcallerid.R
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject

internal abstract class BaseStorage(
    private val context: Context,
    private val bodyProcessor: SdkSettings?,
    private val compression: SectionHeader?
) : Interceptor {

    /**
     * Only the first instance to find the cached version fields empty queries the package manager;
     * later instances reuse the stored values.
     */
    init {
        if (versionName == null || versionCode == null) {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            versionName = pInfo.versionName
            versionCode = PackageInfoCompat.getLongVersionCode(pInfo)
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        var bodyString: String? = null
        if (originalRequest.body != null) {
            val buffer = Buffer()
            originalRequest.body!!.writeTo(buffer)
            bodyString = buffer.readUtf8()
        }
        // An absent or empty body, or one that is not a JSON object (plain text or an array, say),
        // becomes an empty object. The original content is then lost, and only the common
        // parameters are sent.
        val dataObject = if (!bodyString.isNullOrEmpty()) {
            try {
                JSONObject(bodyString)
            } catch (ignored: Exception) {
                JSONObject()
            }
        } else {
            JSONObject()
        }
        // Общие параметры запроса берутся из единственной реализации PrefsStorage
        val storage = this as PrefsStorage
        // The token key is added only when a server token is stored; otherwise the key is left
        // out.
        storage.sharedPreferences.getString(PreferenceKeys.SERVER_TOKEN, null)?.let { encryptedId ->
            dataObject.put(encryptedIdParam, encryptedId)
        }
        dataObject.put(lookupKeyParam, AppConfig.cachedLookupKey)
        // Sent as "manufacturer,model,release", with commas as the only separators.
        dataObject.put(deviceInfoParam, "${Build.MANUFACTURER},${Build.MODEL},${Build.VERSION.RELEASE}")
        dataObject.put(packageNameParam, storage.appContext.packageName)
        val byteData = dataObject.toString()
        Debug.Log.v("Sdk", "dataString: $byteData")

        var data = byteData.toByteArray()

        val requestBuilder: Request.Builder = originalRequest.newBuilder()

        // Большие тела запросов сжимаются gzip, при ошибке уходят как есть
        if (compression != null && data.isNotEmpty()) {
            var compressed: ByteArray? = null
            try {
                // The threshold counts the bytes of the UTF-8 JSON. A 150-byte body goes
                // uncompressed, while a 200-byte one is gzipped.
                if (data.size >= COMPRESSION_LEN_THRESHOLD) {
                    // The inner use closes the GZIP stream, which writes its trailer before
                    // os.toByteArray is read. Reading earlier would yield truncated gzip data.
                    ByteArrayOutputStream().use { os ->
                        GZIPOutputStream(os).use { gos -> gos.write(data) }
                        requestBuilder.addHeader(compression.mHeaderKey, "true")
                        compressed = os.toByteArray()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // If compression threw, compressed stays null and the uncompressed bytes are sent.
            compressed?.let { data = it }
        }

        var body: RequestBody


        // encryptBody also receives the request builder, so it can set its own headers. A null
        // result falls back to the unencrypted, possibly compressed, bytes.
        val encryptedData = if (bodyProcessor != null && data.isNotEmpty()) {
            bodyProcessor.encryptBody(data, requestBuilder) ?: data
        } else {
            data
        }

        // toRequestBody is called without a media type, so the original body's content type is not
        // carried over.
        body = encryptedData.toRequestBody()
        val builder = requestBuilder
            .method(originalRequest.method, body)
            .header(
                userAgentHeader,
                "sm caller id sdk android " + context.getString(R.string.cid_sdk_version)
            )
            .header(sdkVersionHeader, context.getString(R.string.cid_sdk_version))
        // The test-mode header is only added while Debug.isTestMode is set.
        if (Debug.isTestMode) {
            builder.header(testModeHeader, if (Debug.isTestMode) "1" else "0")
        }
        // A local copy of the volatile field, which allows the null check to smart-cast.
        val versionName = versionName
        if (versionName != null) {
            builder.header(versionNameHeader, versionName)
        }
        versionCode?.let { versionCode ->
            builder.header(versionCodeHeader, versionCode.toString())
        }

        return chain.proceed(builder.build())
    }

    companion object {
        private const val COMPRESSION_LEN_THRESHOLD = 200

        // Names of the common body parameters and headers every request carries.
        private const val encryptedIdParam = "token"
        private const val lookupKeyParam = "app_id"
        private const val deviceInfoParam = "device_info"
        private const val packageNameParam = "package_name"
        private const val userAgentHeader = "User-Agent"
        private const val sdkVersionHeader = "X-Sdk-Version"
        private const val testModeHeader = "X-Test-Mode"
        private const val versionNameHeader = "X-App-Version-Name"
        private const val versionCodeHeader = "X-App-Version-Code"

        @Volatile
        private var versionName: String? = null

        @Volatile
        private var versionCode: Long? = null
    }
}
