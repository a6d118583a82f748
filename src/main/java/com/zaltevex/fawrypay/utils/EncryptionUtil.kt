/*
 * Hashes text, encoded as UTF-8, with SHA-256 and returns the digest as a lowercase hex string.
 */
package com.zaltevex.fawrypay.utils

import java.security.MessageDigest

object EncryptionUtil {

    fun encryptToSHA256(textToEncrypt: String): String {
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            val hash = digest.digest(textToEncrypt.toByteArray())
            // bytes to hex
            val sb = StringBuffer()
            for (i in hash.indices) {
                // Masking with 0xff maps a negative byte to 0..255, and a single digit gets a
                // leading zero, so byte 10 becomes "0a" and the result is always 64 characters.
                val hex: String = Integer.toHexString(0xff and hash[i].toInt())
                if (hex.length == 1) sb.append('0')
                sb.append(hex)
            }

            return sb.toString()

        } catch (ex: Exception) {
            throw RuntimeException(ex)
        }

    }
}
