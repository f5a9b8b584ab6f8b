/*
 * Pairs an action kind with its display label and flow status.
 */
package com.melredor.android.core.feature

data class MelreDorFeatureAction(
    val kind: FeatureActionKind,
    val label: String,
    val status: FeatureFlowStatus,
)
