/*
 * Works as a no-argument submit callback: it reads the form's Compose state, normalises it and
 * launches submitDocument in the given scope. submitDocument later clears the same name, secret
 * and expiry holders when the add succeeds.
 */
package com.melredor.android.ui.identitydocs

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.melredor.android.feature.identitydocs.IdentityDocumentsViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DocumentSubmitAction(
    private val dek: ByteArray?,
    private val scope: CoroutineScope,
    private val kindIndex: MutableIntState,
    private val name: MutableState<String>,
    private val secret: MutableState<String>,
    private val expiresAt: MutableState<String>,
    private val viewModel: IdentityDocumentsViewModel,
) : () -> Unit {
    override fun invoke() {
        // With no key yet, submitting does nothing and the form keeps its input.
        val currentDek = dek ?: return
        val kindRaw = documentKinds[kindIndex.intValue].first
        val labelValue = name.value.trim()
        val secretValue = secret.value
        // Blank or whitespace-only expiry becomes null, so "  " sends no expiry rather than an
        // empty string.
        val expiryValue = expiresAt.value.trim().let {
            if (it.isBlank()) null else it
        }
        // All values are read before launching, so edits made while the add runs don't change what
        // is sent.
        scope.launch {
            submitDocument(
                viewModel = viewModel,
                kindRaw = kindRaw,
                labelValue = labelValue,
                secretValue = secretValue,
                expiryValue = expiryValue,
                currentDek = currentDek,
                name = name,
                secret = secret,
                expiresAt = expiresAt,
            )
        }
    }
}
