/*
 * A fixed set of audit categories, each pairing a display name with an icon. AuditEventCatalog
 * copies the category icon into every curated display and uses ACTIVITY for unknown event types.
 */
package com.melredor.android.core.audit

import com.melredor.android.ui.icons.MelreDorIcon

enum class AuditEventCategory(val displayName: String, val icon: MelreDorIcon) {
    ACCESS("Access", MelreDorIcon.KEY),
    VAULT("Vault", MelreDorIcon.DATABASE),
    NOMINEES("Nominees", MelreDorIcon.USERS),
    INHERITANCE("Inheritance", MelreDorIcon.GIFT),
    LIFE_CHECK("Life check", MelreDorIcon.HEART),
    RECOVERY("Recovery", MelreDorIcon.REFRESH),
    SECURITY("Security", MelreDorIcon.SHIELD),
    ACCOUNT("Account", MelreDorIcon.USER),
    ACTIVITY("Activity", MelreDorIcon.ACTIVITY),
}
