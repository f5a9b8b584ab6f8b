package com.melredor.android.ui.insurance

import androidx.compose.runtime.MutableState

import kotlin.text.take

/**
 * Longer input, including pasted text, is silently truncated rather than rejected.
 */
internal fun CoverageGapScreenLambda2_4_1_1(
    purposeDelegate: MutableState<String>,
): (String) -> Unit = {
                val raw = it
                // Cap the free-text purpose at 512 characters.
                purposeDelegate.value = raw.take(512)
    }
