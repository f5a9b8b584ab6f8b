/*
 * Joins the trimmed manufacturer and model, dropping the model if it matches the manufacturer
 * ignoring case, so "Acme" and "acme" give "Acme"; if both are blank it returns "Android device".
 */
package com.melredor.android.core.device

import android.os.Build
import java.util.Locale

internal object AndroidDeviceNameProvider : DeviceNameProvider {
    override fun deviceName(): String =
        listOf(Build.MANUFACTURER, Build.MODEL)
            .mapNotNull { value -> value?.trim()?.takeIf(String::isNotBlank) }
            .distinctBy { value -> value.lowercase(Locale.ROOT) }
            .joinToString(" ")
            .ifBlank { "Android device" }
}
