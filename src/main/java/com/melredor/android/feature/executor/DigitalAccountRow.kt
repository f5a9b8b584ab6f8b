package com.melredor.android.feature.executor

/**
 * Built by DigitalExecutorViewModel, which sets locked exactly when title is null.
 */
data class DigitalAccountRow(
    val id: String,
    val title: String?, // null → locked row (undecryptable).
    val locked: Boolean,
    val action: String?,
    val executorLabel: String?,
    val recipientLabel: String?,
    val blockers: List<String>,
) {
    // An entry carrying any blocker is not actionable.
    val isActionable: Boolean get() = blockers.isEmpty()
}
