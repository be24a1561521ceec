/*
 * Encrypts request bodies with a fresh random 128-bit AES key and IV on each call. That key is
 * wrapped with an RSA public key supplied as Base64 X.509 bytes. The wrapped key travels
 * Base64-encoded in the header named by encryptionHeaderKey, and the returned body is the CBC
 * ciphertext followed by the 16-byte IV. The latest key and IV are also kept in aesKey and aesIv.
 */
package me.sync.callerid

import android.os.Build
import android.util.Base64
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.Request

class SdkSettings(
    val key: String,
    val encryptionHeaderKey: String,
    val decryptionHeaderKey: String
) {
    internal var aesKey: SecretKeySpec? = null
    internal var aesIv: IvParameterSpec? = null

    /**
     * Encrypts the request body using AES and adds the RSA-encrypted AES key to the request header.
     */
    fun encryptBody(data: ByteArray, builder: Request.Builder): ByteArray? {
        return try {
            val random = SecureRandom()
            val keyBytes = ByteArray(16)
            random.nextBytes(keyBytes)
            val aesKey = SecretKeySpec(keyBytes, "AES").also {
                this.aesKey = it
            }

            val ivBytes = ByteArray(16)
            random.nextBytes(ivBytes)
            val aesCipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            val aesIv = IvParameterSpec(ivBytes).also {
                this.aesIv = it
            }
            aesCipher.init(Cipher.ENCRYPT_MODE, aesKey, aesIv)

            val encryptedBytes = aesCipher.doFinal(data)
            // The IV is appended after the ciphertext: a 20-byte body pads to 32 bytes, giving 48
            // bytes in all.
            val buffer = ByteBuffer.allocate(encryptedBytes.size + 16).apply {
                put(encryptedBytes)
                put(ivBytes)
            }
            val result = buffer.array()

            val wrappedKey = wrapAesKey(keyBytes)

            builder.addHeader(encryptionHeaderKey, String(Base64.encode(wrappedKey, Base64.NO_WRAP), StandardCharsets.UTF_8))
            result
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun wrapAesKey(key: ByteArray): ByteArray {
        val publicKeyBytes: ByteArray = Base64.decode(this.key.toByteArray(), Base64.DEFAULT)
        val keyFactory = KeyFactory.getInstance("RSA")
        val rsaPublicKey = keyFactory.generatePublic(X509EncodedKeySpec(publicKeyBytes))

        // Before Android P, the Bouncy Castle provider is requested by name.
        val rsaCipher: Cipher = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Cipher.getInstance("RSA/NONE/OAEPWithSHA256AndMGF1Padding")
        } else {
            Cipher.getInstance("RSA/NONE/OAEPWithSHA256AndMGF1Padding", "BC")
        }
        rsaCipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey)
        return rsaCipher.doFinal(key)
    }
}
