/*
 * Converts raw bytes to text; each implementation picks the encoding.
 */
package com.melredor.android.core.device

interface DeviceByteStringEncoder {
    fun encode(bytes: ByteArray): String
}
