/*
 * A milestone pairs a title and a detail with a readiness flag. The list holds four milestones in
 * fixed order: the first two are ready and the last two are not.
 */
package com.melredor.android.feature.foundation

data class FoundationMilestone(
    val title: String,
    val detail: String,
    val isReady: Boolean,
)

/**
 * Callers see the milestones in the order they are declared here.
 */
val foundationMilestones = listOf(
    FoundationMilestone(
        title = "App identity",
        detail = "MelreDor package, label, and launcher are active.",
        isReady = true,
    ),
    FoundationMilestone(
        title = "Secure client foundation",
        detail = "Config, API envelopes, idempotent transport, session separation, and policy-backed redaction are ready.",
        isReady = true,
    ),
    FoundationMilestone(
        title = "Auth gate",
        detail = "Owner, nominee, and locked-session routing comes next.",
        isReady = false,
    ),
    FoundationMilestone(
        title = "Zero-knowledge vault",
        detail = "Crypto fixtures must pass before vault data is implemented.",
        isReady = false,
    ),
)
