/*
 * Wraps a clipboard copy of a labelled secret value in a deferred click callback.
 */
package com.melredor.android.ui.security

import android.content.Context

import com.melredor.android.core.security.SensitiveClipboard

internal fun copySecret(context: Context, label: String, value: String): () -> Unit =
    { SensitiveClipboard.copy(context, label, value) }
