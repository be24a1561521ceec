/*
 * Helpers for an uppercase hex SHA-1 of a string's UTF-8 bytes, and for one step of a
 * multiply-accumulate hash.
 */
package me.sync.callerid

import java.security.MessageDigest
import java.util.Locale

internal object HashUtils {

  fun sha1Hex(uuid: String): String? {
    val digest = MessageDigest.getInstance("SHA-1")
    return try {
      // ORing with 0x100 forces three hex digits, so substring(1, 3) keeps two. For example, byte
      // 0x0A gives "10a", then "0a", then "0A".
      digest
        .digest(uuid.toByteArray(Charsets.UTF_8))
        .joinToString(separator = "", transform = {
          Integer.toHexString(it.toInt() and 0xFF or 0x100)
            .substring(1, 3)
        })
        .uppercase(Locale.US)
    } catch (e: Exception) {
      e.logError()
      null
    }
  }


  /**
   * One step of the 31-multiplier hash: adds value's hash (0 for null) to hash, then multiplies.
   */
  fun combineHash(value: Any?, hash: Int, multiplier: Int): Int =
    ((value?.hashCode() ?: 0) + hash) * multiplier

}

internal fun String.sha1Hex(): String? = HashUtils.sha1Hex(this)
