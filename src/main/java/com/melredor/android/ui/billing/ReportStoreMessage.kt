package com.melredor.android.ui.billing

import androidx.compose.runtime.MutableState

/** Shows [message] as the store message; [isError] picks the red banner. */
internal fun reportStoreMessage(
    storeMessage: MutableState<String?>,
    storeMessageIsError: MutableState<Boolean>,
    message: String,
    isError: Boolean,
) {
    storeMessageIsError.value = isError
    storeMessage.value = message
}
