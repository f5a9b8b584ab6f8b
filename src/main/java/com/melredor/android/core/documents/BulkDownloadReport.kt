package com.melredor.android.core.documents

/**
 * After a completed run, saved plus failed.size equals the number of distinct requested IDs.
 */
data class BulkDownloadReport(
    val saved: Int,
    /** Document IDs that could not be downloaded, decrypted or saved. */
    val failed: List<String>,
)
