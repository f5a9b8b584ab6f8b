package com.melredor.android.feature.estatereport

/** A source record's content fields. `encryptedLabel` is decrypted via an injectable
 *  [LabelDecryptor]; null means the row has no encrypted label. */
data class EstateSourceItem(
    val type: String,
    val encryptedLabel: String?,
    val routing: String?,
    val date: String?,
    /** Encrypted secret fields. The report carries ONLY
        `encryptedLabel`/`routing`/`date`; these are not used by it. Default null. */
    val encryptedSecret: String? = null,
    val encryptedNotes: String? = null,
)
