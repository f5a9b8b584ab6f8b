package com.melredor.android.ui.developer

import android.content.Context

/** Copies the secret value to the clipboard. */
internal fun secretCopyAction(
    context: Context,
    value: String,
): () -> Unit = { copySecretToClipboard(context, value) }
