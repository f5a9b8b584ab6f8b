package com.melredor.android.ui.insurance

import androidx.compose.runtime.MutableState

import kotlin.text.take

/**
 * Longer input, including pasted text, is silently truncated rather than rejected.
 */
internal fun purposeChanged(
    purpose: MutableState<String>,
): (String) -> Unit = {
                val raw = it
                // Cap the free-text purpose at 512 characters.
                purpose.value = raw.take(512)
    }
