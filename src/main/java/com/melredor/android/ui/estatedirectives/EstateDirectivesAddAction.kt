/*
 * Turns the form's selected kind, name, details and signed-at text into a new directive, clears
 * the text fields, and saves it through the view model on the IO dispatcher using the data key.
 */
package com.melredor.android.ui.estatedirectives

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.estatedirectives.EstateDirectivesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class EstateDirectivesAddAction(
    private val dek: ByteArray?,
    private val scope: CoroutineScope,
    private val kindIndex: MutableIntState,
    private val name: MutableState<String>,
    private val details: MutableState<String>,
    private val signedAt: MutableState<String>,
    private val viewModel: EstateDirectivesViewModel,
) : Function0<Unit> {
    override fun invoke() {
        // Nothing is added while no data key is available.
        val session = dek ?: return
        val kind = DirectiveKinds[kindIndex.intValue].first
        val trimmedName = name.value.trim()
        val text = details.value
        // A blank or whitespace-only date such as "  " becomes null rather than an empty string.
        val trimmedSignedAt = signedAt.value.trim().takeIf { it.isNotEmpty() }
        // The values are captured before the fields are reset, so clearing them cannot change what
        // gets saved.
        name.value = ""
        details.value = ""
        signedAt.value = ""
        scope.launch {
            withContext(Dispatchers.IO) {
                viewModel.add(kind, trimmedName, text, trimmedSignedAt, session)
            }
        }
    }
}
