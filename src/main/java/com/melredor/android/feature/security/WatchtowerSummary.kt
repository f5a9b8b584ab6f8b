package com.melredor.android.feature.security

/**
 * Credential counts summarising a Watchtower scan: how many were scanned or
 * skipped, and how many were found breached, reused, weak or unavailable.
 */
data class WatchtowerSummary(
    val totalCredentials: Int,
    val scannedCredentials: Int,
    val skippedCredentials: Int,
    val breachedCredentials: Int,
    val reusedCredentials: Int,
    val weakCredentials: Int,
    val unavailableCredentials: Int
)
