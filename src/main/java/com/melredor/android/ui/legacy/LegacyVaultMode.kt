package com.melredor.android.ui.legacy

import com.melredor.android.R

/**
 * Which lens to read the vault through.
 */
enum class LegacyVaultMode(val label: Int) {
    /**
     * label is a string resource id, not the text itself.
     */
    RECORDS(R.string.legacy_vault_mode_records),
    DIGITAL_PLAN(R.string.legacy_vault_mode_digital_plan),
}
