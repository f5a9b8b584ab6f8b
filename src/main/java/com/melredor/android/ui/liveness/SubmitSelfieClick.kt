/*
 * Builds a click handler that Base64-encodes the current selfie bytes and submits them with the
 * key to the view model on IO.
 */
package com.melredor.android.ui.liveness

import android.util.Base64
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.liveness.NomineeLivenessViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
@Suppress("FunctionNaming")
internal fun SubmitSelfieClick(
    dek: ByteArray?,
    selfieBytes: MutableState<ByteArray?>,
    viewModel: NomineeLivenessViewModel,
    scope: CoroutineScope,
): () -> Unit =
    {
        val currentDek = dek
        val bytes = selfieBytes.value
        if (currentDek != null && bytes != null) {
            // A click made before both dek and selfie bytes are set does nothing.
            scope.launch {
                // NO_WRAP leaves no line breaks, so the result is one unbroken string.
                val selfieBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
                withContext(Dispatchers.IO) {
                    viewModel.submit(selfieBase64, currentDek)
                }
            }
        }
    }
