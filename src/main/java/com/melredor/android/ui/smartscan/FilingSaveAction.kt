/*
 * Files a smart-scan result into the document the user picked, as a no-argument callback. On the
 * caller's thread it checks the selection, raises the saving flag and clears the old message, then
 * launches a coroutine. Encryption, the lifecycle patch and the AI job run on the IO dispatcher,
 * and the patch result comes back to set the message and lower the flag. All UI state lives in
 * MutableState holders that the caller owns and reads.
 */
package com.melredor.android.ui.smartscan

import android.content.Context
import androidx.compose.runtime.MutableState
import com.melredor.android.R
import com.melredor.android.core.crypto.BankAccountCrypto
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentTypeDef
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.smartscan.SmartScanFiling
import com.melredor.android.feature.smartscan.SmartScanRepository
import com.melredor.android.feature.smartscan.SmartScanResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Named [saveFiling] wrapper.
 *
 * Files the scan into the selected document: patches its lifecycle on the IO
 * dispatcher, queues the AI job on success, and reports the outcome in the
 * save message.
 */
internal class FilingSaveAction(
    private val scope: CoroutineScope,
    private val selectedId: MutableState<String?>,
    private val saving: MutableState<Boolean>,
    private val saveMessage: MutableState<String?>,
    private val context: Context,
    private val dek: ByteArray?,
    private val documentsRepository: DocumentsRepository,
    private val result: SmartScanResult,
    private val typeDef: DocumentTypeDef?,
    private val keptTags: MutableState<Set<String>>,
    private val remind: MutableState<Boolean>,
    private val repository: SmartScanRepository,
) : () -> Unit {
    override fun invoke() {
        // With no document selected the call returns here, so the saving flag, the message and the
        // coroutine are left untouched.
        val target = selectedId.value ?: return
        // Both states are set before the launch, so the UI shows progress and drops any stale
        // message before the network work starts.
        saving.value = true
        saveMessage.value = null
        scope.launch {
            val outcome =
                withContext(Dispatchers.IO) {
                    // The summary and kept tags are sealed with the DEK; without a
                    // DEK the patch is built without the encrypted metadata.
                    val encrypted =
                        dek?.let {
                            BankAccountCrypto.encryptField(
                                SmartScanFiling.metadataPlaintext(result, keptTags.value.toList()),
                                it,
                                VaultCategory.DOCUMENTS.id,
                            )
                        }
                    // The remind flag and kept tags are read when the save runs, not when this
                    // action was created.
                    val patched =
                        documentsRepository.patchLifecycle(
                            target,
                            SmartScanFiling.buildPatch(
                                result = result,
                                typeDef = typeDef,
                                encryptedMetadata = encrypted,
                                remindBeforeExpiry = remind.value,
                            ),
                        )
                    // The AI job is only queued when the patch succeeded.
                    if (patched is ApiResult.Success) {
                        // A missing type definition passes a null group.
                        repository.enqueueAiJob(target, result, typeDef?.group)
                    }
                    // The block yields the patch result, not the enqueue call's result, so the
                    // message reflects only the patch.
                    patched
                }
            // On success the message shows the title from the returned summary. On failure it
            // shows the failure's own message text.
            saveMessage.value =
                when (outcome) {
                    is ApiResult.Success ->
                        context.getString(R.string.smart_scan_saved, outcome.value.title)
                    is ApiResult.Failure -> outcome.message
                }
            // The flag drops only after the message is written, so the progress state spans the
            // whole save.
            saving.value = false
        }
    }
}
