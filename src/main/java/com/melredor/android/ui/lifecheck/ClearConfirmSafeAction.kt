/*
 * Returns a handler that sets the shared confirmingSafe flag back to false.
 */
package com.melredor.android.ui.lifecheck

import androidx.compose.runtime.MutableState

fun clearConfirmSafeAction(confirmingSafe: MutableState<Boolean>): () -> Unit =
    { confirmingSafe.value = false }
