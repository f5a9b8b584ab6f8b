/*
 * Holds the label, category and icon shown for one audit event type.
 */
package com.melredor.android.core.audit

import com.melredor.android.ui.icons.MelreDorIcon

data class AuditEventDisplay(
    val label: String,
    val category: AuditEventCategory,
    val icon: MelreDorIcon,
)
