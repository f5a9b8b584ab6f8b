package com.melredor.android.feature.keyrelease

import com.melredor.android.core.crypto.VaultCategory

/**
 * Per-grant release condition. Restricts which vault categories a nominee can access.
 *
 * DEATH          — all categories.
 * WHILE_ALIVE    — all categories.
 * HOSPITALISATION— only BANKING, INSURANCE, DOCUMENTS, and LEGAL.
 */
enum class GrantReleaseCondition {
    DEATH,
    WHILE_ALIVE,
    HOSPITALISATION;

    fun getReleasableCategories(): Set<VaultCategory> {
        // Any condition other than HOSPITALISATION returns every VaultCategory entry, so
        // categories added later become releasable under DEATH and WHILE_ALIVE automatically.
        return if (this == HOSPITALISATION) HOSPITALISATION_CATEGORIES else VaultCategory.entries.toSet()
    }

    companion object {
        val HOSPITALISATION_CATEGORIES: Set<VaultCategory> = setOf(
            VaultCategory.BANKING,
            VaultCategory.INSURANCE,
            VaultCategory.DOCUMENTS,
            VaultCategory.LEGAL,
        )
    }
}
