/*
 * Bundles dashboard data around two required ids; the counts default to zero and are stored
 * fields, not derived from assets, which defaults to an empty list.
 */
package com.melredor.android.feature.portal

data class NomineeDashboardResponse(
    val nomineeId: String,
    val userId: String,
    val ownerName: String? = null,
    val inheritanceStatus: String? = null,
    val assignedAssetCount: Int = 0,
    val documentsAvailable: Int = 0,
    val pendingAccessRequests: Int = 0,
    val workflow: WorkflowStatusResponse? = null,
    val assets: List<NomineeAssetView> = emptyList(),
)
