/*
 * One encoded page, whose toString prints only its Base64 character count.
 */
package com.melredor.android.feature.smartscan

data class SmartScanMedia(val mediaType: String, val dataBase64: String) {
    override fun toString(): String = "SmartScanMedia(mediaType=$mediaType, bytes=${dataBase64.length})"
}
