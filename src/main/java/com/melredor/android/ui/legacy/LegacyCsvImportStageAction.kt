/*
 * Bundles everything one staging run needs and, when invoked, forwards it all to the top-level
 * stage function. That happens only when a DEK is present, so with a null DEK the call does
 * nothing and no shared state changes.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyCsvImport
import com.melredor.android.feature.legacy.LegacyObjectImportResult
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import kotlinx.coroutines.CoroutineScope

/** The stage action: stages the parsed plan with the file bytes, only
 *  while a DEK is available. */
internal class LegacyCsvImportStageAction(
    private val dek: ByteArray?,
    private val current: LegacyCsvImport.Plan,
    private val bytes: ByteArray,
    private val scope: CoroutineScope,
    private val staging: MutableState<Boolean>,
    private val stageError: MutableState<String?>,
    private val onChanged: () -> Unit,
    private val definitions: List<LegacyTypeDefinitionDto>,
    private val repository: LegacyObjectRepository,
    private val staged: MutableState<List<LegacyObjectImportResult>>,
    private val drafts: MutableState<List<LegacyObjectResponse>>,
) {
    operator fun invoke() {
        // The non-null key is passed as stage's first argument, and the other constructor values
        // are passed through unchanged in their declared order.
        dek?.let {
            stage(it, current, bytes, scope, staging, stageError, onChanged,
                definitions, repository, staged, drafts)
        }
    }
}
