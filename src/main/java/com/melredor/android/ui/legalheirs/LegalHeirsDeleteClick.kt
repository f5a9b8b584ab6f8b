/*
 * Click handler that deletes one heir by id, launching the call in the supplied scope and running
 * it on the IO dispatcher.
 */
package com.melredor.android.ui.legalheirs

import com.melredor.android.feature.legalheirs.LegalHeirResponse
import com.melredor.android.feature.legalheirs.LegalHeirsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LegalHeirsDeleteClick(
    private val heir: LegalHeirResponse,
    private val scope: CoroutineScope,
    private val viewModel: LegalHeirsViewModel,
) : () -> Unit {
    override fun invoke() {
        // The id is taken from the heir captured at construction, and the click returns at once
        // while the delete runs in the background.
        val id = heir.id
        scope.launch { withContext(Dispatchers.IO) { viewModel.delete(id) } }
    }
}
