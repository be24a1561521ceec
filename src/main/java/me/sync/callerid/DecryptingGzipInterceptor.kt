/*
 * Sits in an OkHttp chain and rewrites the body of each successful response in two stages, decrypt
 * and then unzip. The whole body is held in memory between the stages. Responses that are not
 * successful pass through untouched. A null config skips its stage.
 */
package me.sync.callerid

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import javax.crypto.Cipher
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * OkHttp interceptor that decrypts an encrypted response and optionally decompresses it.
 *
 * On each successful response:
 * 1. decrypt the body if the configured encryption header equals `"true"`;
 * 2. unpack GZIP if the configured compression header is present and not `"false"`;
 * 3. return [Response] with the restored body and the `Content-Type` of the original response
 *    (`application/json` when missing).
 */
internal class DecryptingGzipInterceptor(
    private val cipherConfig: SdkSettings?,
    private val compressionConfig: SectionHeader?
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (!response.isSuccessful) return response

        val mediaType = response.header("Content-Type") ?: "application/json"
        var body: ByteArray?
        val cc = cipherConfig
        body = if (cc != null) {
            try {
                // Only the exact string "true" marks the body as encrypted; a missing header or
                // any other value is read as plain bytes.
                val isEncrypted = response.header(cc.decryptionHeaderKey) == "true"
                if (isEncrypted) {
                    val encrypted = response.body!!.bytes()
                    val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                    // Key and IV come from the settings. A bad length or bad padding makes doFinal
                    // throw, which lands in the catch below.
                    cipher.init(Cipher.DECRYPT_MODE, cc.aesKey, cc.aesIv)
                    cipher.doFinal(encrypted)
                } else response.body!!.bytes()
            } catch (e: Exception) {
                e.printStackTrace()
                // The response is closed before throwing, because the caller never receives it and
                // so cannot close it.
                response.close()
                throw IOException("Failed to decrypt response body", e)
            }
        } else response.body!!.bytes()

        val finalBytes = body!!

        val cmpCfg = compressionConfig
        val finalBytesUnzipped = if (cmpCfg != null) {
            // A missing header means not compressed; any value other than "false", for example
            // "gzip", counts as compressed.
            val isCompressed = response.header(cmpCfg.mHeaderKey)?.let { it != "false" } ?: false
            if (isCompressed) {
                try {
                    val output = ByteArrayOutputStream()
                    finalBytes.inputStream().use { inputStream ->
                        GZIPInputStream(inputStream, 32).use { gzipIn ->
                            val buffer = ByteArray(32)
                            var nRead: Int
                            // Copies the data in 32-byte chunks until read returns -1 at the end
                            // of the stream.
                            while (gzipIn.read(buffer).also { nRead = it } != -1) {
                                output.write(buffer, 0, nRead)
                            }
                        }
                    }
                    output.toByteArray()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // If decompression fails, the decrypted bytes are passed on unchanged instead
                    // of failing the request.
                    finalBytes
                }
            } else finalBytes
        } else finalBytes

        val newBody = finalBytesUnzipped.toResponseBody(mediaType.toMediaType())
        // The status and headers are kept; only the body is replaced.
        return response.newBuilder().body(newBody).build()
    }
}
