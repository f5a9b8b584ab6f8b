package com.melredor.android.core.crypto

import java.util.Base64

/** Lenient base64 decoder: accepts the standard or URL-safe alphabet, padded or unpadded. Decode-only — the encode direction is `DeviceKeyTransfer`'s private `b64Url`. */
object ClientBase64 {
    private val urlDecoder = Base64.getUrlDecoder()
    fun decode(value: String): ByteArray {
        // Tolerate standard-alphabet input alongside URL-safe: strip padding and force the URL-safe
        // alphabet (+ -> -, / -> _) so getUrlDecoder accepts a standard-alphabet `+` or `/` without
        // rejecting it as an illegal base64 character.
        val normalised = value.trim()
            .replace('+', '-')
            .replace('/', '_')
            .trimEnd('=')
        // Only outer whitespace and trailing '=' are removed. Inner whitespace or any other
        // non-base64 character makes decode throw IllegalArgumentException.
        return urlDecoder.decode(normalised)
    }
}
