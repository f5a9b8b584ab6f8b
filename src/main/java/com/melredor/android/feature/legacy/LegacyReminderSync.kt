package com.melredor.android.feature.legacy

import com.melredor.android.core.crypto.BankAccountCrypto
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.reminders.ReminderRequest
import com.melredor.android.feature.reminders.RemindersRepository

/**
 * Keeps a legacy item's auto-generated reminders in step with its dates.
 *
 * Plans from [LegacyReminderPlanner] (the pure date resolution), then:
 * - **deletes** reminders that the current dates no longer produce;
 * - **creates** the new ones, each title encrypted via [BankAccountCrypto] with
 *   the vault DEK under the documents category, which every reader of reminders uses.
 *
 * Existing reminders come from [RemindersRepository.list], filtered to this item
 * by `sourceObjectId`.
 *
 * Best-effort: cloud/encryption failures just leave the affected reminders
 * untouched for the next sync.
 */
class LegacyReminderSync(
    private val reminders: RemindersRepository,
) {

    data class Result(
        val created: Int,
        val updated: Int,
        val deleted: Int,
        val skipped: Boolean,   // true when cloud list failed or the vault is locked
    ) {
        val changed: Int get() = created + updated + deleted
    }

    /**
     * Reconciles [objectId]'s reminders against [definition]'s rules + the item's
     * dates. [dek] is the unlocked vault key; when null, reminders can't be
     * encrypted, so only stale ones are purged and creation is skipped.
     */
    fun sync(
        definition: LegacyTypeDefinitionDto,
        objectId: String,
        objectTitle: String,
        primaryDate: String?,
        secondaryDate: String?,
        dek: ByteArray?,
    ): Result {
        val planned = LegacyReminderPlanner.plan(definition, primaryDate, secondaryDate)

        // On a failed list, nothing is deleted, because stale reminders can't be told apart
        // without it.
        val listed = reminders.list()
        if (listed !is ApiResult.Success) return Result(0, 0, 0, skipped = true)
        val mine = listed.value.filter { it.sourceObjectId == objectId }
            .map { LegacyReminderPlanner.ReminderSnapshot(it.id, it.type, it.dueDate) }
        // Planning drops past dates, so existing reminders whose due date has passed land in
        // toDeleteIds and are purged here.
        val plan = LegacyReminderPlanner.reconcile(planned, mine)
        // Nothing differs, so this counts as a completed sync, not a skip.
        if (plan.isEmpty) return Result(0, 0, 0, skipped = false)

        // Purge stale first (safe even when locked).
        var deleted = 0
        // A failed delete isn't counted. The reminder stays and is retried on the next sync.
        for (id in plan.toDeleteIds) if (reminders.delete(id) is ApiResult.Success) deleted++

        if (dek == null) return Result(0, 0, deleted, skipped = true)  // can't encrypt new titles

        val keyCategory = VaultCategory.DOCUMENTS.id
        var created = 0
        for (p in plan.toCreate) {
            // A title that fails to encrypt skips only this reminder. It stays missing, so the
            // next sync plans it again.
            val req = request(definition, p, objectId, objectTitle, dek, keyCategory) ?: continue
            if (reminders.create(req) is ApiResult.Success) created++
        }
        return Result(created, 0, deleted, skipped = false)
    }

    /** Builds a ReminderRequest from a [PlannedReminder], encrypting its title. Null if encryption fails. */
    private fun request(
        definition: LegacyTypeDefinitionDto,
        plan: LegacyReminderPlanner.PlannedReminder,
        objectId: String,
        objectTitle: String,
        dek: ByteArray,
        keyCategory: String,
    ): ReminderRequest? {
        val title = LegacyReminderPlanner.titleFor(definition, plan, objectTitle)
        // runCatching turns any encryption exception into a null request.
        val encryptedTitle = runCatching {
            BankAccountCrypto.encryptField(title, dek, keyCategory)
        }.getOrNull() ?: return null
        // Each planned reminder is one-off, and only the encrypted title leaves the device.
        return ReminderRequest(
            type = plan.type,
            dueDate = plan.dueDate,
            recurrence = "NONE",
            encryptedTitle = encryptedTitle,
            sourceObjectId = objectId,
        )
    }
}
