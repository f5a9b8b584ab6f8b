/*
 * Returns a change handler that stores the typed purpose text, truncated to
 * SaveToolResultRequest.MAX_PURPOSE characters.
 */
package com.melredor.android.ui.insurance

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.toolresults.SaveToolResultRequest

import kotlin.text.take

/**
 * Input that is already short enough is stored unchanged.
 */
internal fun purposeChanged(
    purpose: MutableState<String>,
): (String) -> Unit = {
                // Cap the free-text purpose at 512 characters.
                purpose.value = it.take(SaveToolResultRequest.MAX_PURPOSE)
    }
