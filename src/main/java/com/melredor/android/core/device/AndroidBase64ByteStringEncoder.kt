/*
 * Encodes bytes as standard Base64 on a single line with no line breaks.
 */
package com.melredor.android.core.device

import android.util.Base64

internal object AndroidBase64ByteStringEncoder : DeviceByteStringEncoder {
    override fun encode(bytes: ByteArray): String =
        Base64.encodeToString(bytes, Base64.NO_WRAP)
}
