/*
 * Creates a legacy record from the edited migration form and then marks the source vault row as
 * migrated, off the main thread. A call raises the busy flag, runs the create and the mark on the
 * IO dispatcher inside the given scope, then clears busy. Success clears the failure, sets the
 * notice, closes the editor and bumps the reload counter, while a failure only writes its message.
 */
package com.melredor.android.ui.vault

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.feature.vault.VaultRepository
import com.melredor.android.ui.legacy.buildRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Submits the migrated record: builds and creates the legacy record, then
 * marks the source vault row migrated. The row is only marked after a
 * successful create; a failed create is returned as is.
 */
internal class VaultMigrationSubmit(
    private val dek: ByteArray?,
    private val scope: CoroutineScope,
    private val busyState: MutableState<Boolean>,
    private val migratedMessage: String,
    private val legacyRepository: LegacyObjectRepository,
    private val vaultRepository: VaultRepository,
    private val editing: OpenItem,
    private val failureState: MutableState<String?>,
    private val noticeState: MutableState<String?>,
    private val openState: MutableState<OpenItem?>,
    private val reloadState: MutableIntState,
) : (LegacyTypeDefinitionDto, String, Map<String, Any?>, String, String) -> Unit {
    override fun invoke(
        definition: LegacyTypeDefinitionDto,
        title: String,
        values: Map<String, Any?>,
        country: String,
        notes: String,
    ) {
        val keyBytes = dek
        // Without a vault key nothing is built or sent and busy is never raised, so the call does
        // nothing while the vault is locked.
        if (keyBytes == null) return
        // Busy is set before the launch, so it is already true before any network work starts.
        busyState.value = true
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                // The created record's id is what links the vault row in markMigrated, and the
                // mark's own result becomes the overall result, so a failed mark is reported the
                // same way as a failed create.
                when (val created = legacyRepository.create(buildRequest(definition, country, title, values, keyBytes, notes))) {
                    is ApiResult.Failure -> created
                    is ApiResult.Success -> vaultRepository.markMigrated(editing.itemId, created.value.id)
                }
            }
            // After withContext returns, the code is back on the scope's context, and busy is
            // cleared for both outcomes.
            busyState.value = false
            when (result) {
                is ApiResult.Success -> {
                    failureState.value = null
                    noticeState.value = migratedMessage
                    openState.value = null
                    // The counter bump triggers a fresh fetch, so the counts and list show the
                    // newly migrated row.
                    reloadState.intValue = reloadState.intValue + 1
                }
                is ApiResult.Failure -> failureState.value = result.message
            }
        }
    }
}
