package com.melredor.android.feature.estatereport

import com.melredor.android.core.network.ApiResult

// ── Normalized source data ──────────────────────────────────────────────────────────────

/** Boundary over the per-vault source reads. Each returns the vault's items as
 *  [EstateSourceItem]s; failures stay per-category. */
interface EstateReportProbe {
    /**
     * Return Failure for an unreadable vault. The engine also turns a thrown error into Failure.
     */
    fun items(vault: EstateVault): ApiResult<List<EstateSourceItem>>
}
