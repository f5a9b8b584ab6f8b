package com.melredor.android.ui.consent

import androidx.compose.runtime.MutableState

/**
 * Edit filter for the expiry date: keep only digits plus '-', capped at ten
 * characters (yyyy-MM-dd).
 */
internal class ExpiresOnFilter(
    private val expiresOn: MutableState<String>,
) : (String) -> Unit {
    override operator fun invoke(it: String) {
        // Only characters are filtered, not the date shape: "12a3-456789012" becomes "123-456789".
        expiresOn.value = it.filter { ch -> ch.isDigit() || ch == '-' }.take(10)
    }
}
