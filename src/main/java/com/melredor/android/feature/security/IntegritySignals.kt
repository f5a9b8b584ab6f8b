package com.melredor.android.feature.security

/**
 * Raw integrity signals. [IntegrityHeuristics.evaluate] turns them into a
 * verdict.
 */
data class IntegritySignals(
    val buildTagsContainTestKeys: Boolean = false,
    val suBinaryFound: Boolean = false,
    val rootManagementAppFound: Boolean = false,
    val dangerousPropsFound: Boolean = false,
    val writableSystemPathFound: Boolean = false,
    val debuggerAttached: Boolean = false,
    val emulatorLikely: Boolean = false,
)
