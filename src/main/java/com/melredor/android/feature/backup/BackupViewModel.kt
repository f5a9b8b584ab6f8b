package com.melredor.android.feature.backup

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OperationResponse
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneOffset

/**
 * Drives the Backup screen: lists, creates, restores and deletes encrypted vault
 * backups. Sealing and restoring need the vault data key from [dekProvider]; when
 * it is unavailable (vault locked) the action fails with [UNLOCK_MESSAGE].
 *
 * Restore only *stages* the decrypted data in [workingSnapshot]; it does not
 * write the local vault.
 *
 * Framework-free (no android.* imports).
 */
class BackupViewModel(
    private val listCall: () -> ApiResult<List<VaultBackupResponse>>,
    private val createCall: (VaultBackupRequest) -> ApiResult<VaultBackupResponse>,
    private val restoreCall: (String) -> ApiResult<VaultBackupContentResponse>,
    private val deleteCall: (String) -> ApiResult<OperationResponse>,
    private val snapshotProvider: () -> BackupPayload,
    private val dekProvider: () -> ByteArray?,
    private val now: () -> Long = { System.currentTimeMillis() },
    private val onStateChange: (BackupState) -> Unit = {},
) {
    var state: BackupState = BackupState.Loading
        private set

    /**
     * The snapshot most recently sealed by [createBackup] or staged by a
     * successful [restore]. Null until one of them produces one.
     */
    var workingSnapshot: BackupPayload? = null
        private set

    fun load() {
        emit(BackupState.Loading)
        // now() is called once per row, not once per list.
        when (val listed = listCall()) {
            is ApiResult.Success ->
                emit(BackupState.Content(listed.value.map { it.toRow(now()) }))
            is ApiResult.Failure -> emit(BackupState.Error(listed.message))
        }
    }

    /**
     * Snapshots the local vault, encrypts it under the current data key and
     * uploads it to the server. Needs the key in hand — a locked vault cannot
     * back up.
     */
    fun createBackup(label: String) {
        // Checked before snapshotting or any network call; a locked vault makes no request.
        val dek = dekProvider()
            ?: return emit(BackupState.Error(UNLOCK_MESSAGE))
        val payload = snapshotProvider()
        // Set before sealing and upload, so it holds this snapshot even when createCall fails.
        workingSnapshot = payload
        val sealed = VaultBackupCodec.seal(payload, dek)
        val request = VaultBackupRequest(
            label = label.ifBlank { "Vault backup" },
            encryptedPayload = sealed.blob,
            sizeBytes = sealed.sizeBytes,
            checksum = sealed.checksum,
        )
        when (val created = createCall(request)) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(BackupState.Error(created.message))
        }
    }

    /**
     * Stages a restored snapshot for the given backup. Never overwrites the local
     * vault — the decoded data is held in [workingSnapshot].
     */
    fun restore(backupId: String) {
        // Checked before fetching, so a locked vault never downloads the backup.
        val dek = dekProvider()
            ?: return emit(BackupState.Error(UNLOCK_MESSAGE))
        when (val fetched = restoreCall(backupId)) {
            is ApiResult.Failure -> emit(BackupState.Error(fetched.message))
            is ApiResult.Success -> {
                val content = fetched.value
                when (val opened = VaultBackupCodec.open(content.encryptedPayload, content.checksum, dek)) {
                    is VaultBackupCodec.Opened.Blocked -> emit(BackupState.Error(opened.reason))
                    is VaultBackupCodec.Opened.Restored -> {
                        // Stage only — the local vault is not written here.
                        workingSnapshot = opened.payload
                        // Runs after staging, so a failed reload shows Error while workingSnapshot
                        // already holds the restored payload.
                        load()
                    }
                }
            }
        }
    }

    // Needs no data key; a locked vault can still delete.
    fun delete(backupId: String) {
        when (val removed = deleteCall(backupId)) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(BackupState.Error(removed.message))
        }
    }

    /** A backup older than [FRESHNESS_DAYS] is flagged stale — a non-blocking nudge. */
    private fun VaultBackupResponse.toRow(nowMs: Long): BackupRow =
        BackupRow(
            id = id,
            label = label,
            status = status,
            createdAt = createdAt,
            sizeBytes = sizeBytes,
            stale = isStale(createdAt, nowMs),
        )

    private fun isStale(createdAt: String?, nowMs: Long): Boolean {
        if (createdAt == null) return false
        val createdMs = runCatching {
            // createdAt must be an ISO-8601 local date-time with no offset, and it is read as UTC;
            // a value carrying an offset such as "Z" fails to parse and the row counts as not
            // stale.
            LocalDateTime.parse(createdAt).toInstant(ZoneOffset.UTC).toEpochMilli()
        }.getOrElse { return false } // unknown / unparseable -> not stale
        // Strictly greater, so a backup exactly FRESHNESS_DAYS old is not yet stale.
        return nowMs - createdMs > FRESHNESS_MS
    }

    private fun emit(next: BackupState) {
        // Assigned before the callback, so a listener reading state sees the new value.
        state = next
        onStateChange(next)
    }

    companion object {
        /** A backup older than this is flagged stale (a freshness nudge). */
        const val FRESHNESS_DAYS = 90L
        /**
         * 90 days × 86,400,000 ms = 7,776,000,000 ms.
         */
        val FRESHNESS_MS = Duration.ofDays(FRESHNESS_DAYS).toMillis()

        /** Message for any seal/restore attempted while the vault is locked. */
        const val UNLOCK_MESSAGE =
            "Unlock your vault with your master password first — backups are encrypted with it"
    }
}
