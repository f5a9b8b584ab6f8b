package com.melredor.android.feature.backup

/**
 * A backup bundle: asset / contact / rule items with their declared counts.
 */
data class BackupPayload(
    val assets: List<BackupItem>,
    val contacts: List<BackupItem>,
    val rules: List<BackupItem>,
    val assetCount: Int,
    val contactCount: Int,
    val ruleCount: Int,
    val createdAtEpochMs: Long,
) {
    /** True when the declared per-category counts match the item lists exactly. */
    val countsConsistent: Boolean
        get() = assetCount == assets.size && contactCount == contacts.size && ruleCount == rules.size

    /**
     * Items print through BackupItem.toString, so summaries stay out of this text.
     */
    override fun toString(): String =
        "BackupPayload(assets=$assets, contacts=$contacts, rules=$rules, " +
            "assetCount=$assetCount, contactCount=$contactCount, ruleCount=$ruleCount, " +
            "createdAtEpochMs=$createdAtEpochMs)"

    /**
     * The primary constructor takes any counts, so a payload built with it can fail
     * countsConsistent. of() takes counts from the lists and always passes.
     */
    companion object {
        /** Build a payload whose counts are derived from the lists (always consistent). */
        fun of(
            assets: List<BackupItem>,
            contacts: List<BackupItem>,
            rules: List<BackupItem>,
            createdAtEpochMs: Long,
        ) = BackupPayload(
            assets = assets,
            contacts = contacts,
            rules = rules,
            assetCount = assets.size,
            contactCount = contacts.size,
            ruleCount = rules.size,
            createdAtEpochMs = createdAtEpochMs,
        )
    }
}
