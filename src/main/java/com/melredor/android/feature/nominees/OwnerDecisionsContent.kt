/*
 * Holds loaded owner-decision data: full claim and access-request lists, their separately stored
 * visible lists, a page count, and status flags.
 */
package com.melredor.android.feature.nominees

import com.melredor.android.feature.portal.ClaimDTO
import com.melredor.android.feature.portal.DocumentAccessRequestDTO

/**
 * With every default, OwnerDecisionsContent() means no items, one page, no message, and every flag
 * false.
 */
data class OwnerDecisionsContent(
    val claims: List<ClaimDTO> = emptyList(),
    val accessRequests: List<DocumentAccessRequestDTO> = emptyList(),
    val accessRequestsUnavailable: Boolean = false,
    val pages: Int = 1,
    val visibleClaims: List<ClaimDTO> = emptyList(),
    val visibleAccessRequests: List<DocumentAccessRequestDTO> = emptyList(),
    val visibleDecidedAccess: List<DocumentAccessRequestDTO> = emptyList(),
    val hasMore: Boolean = false,
    val working: Boolean = false,
    val actionMessage: String? = null,
    val stale: Boolean = false,
) : OwnerDecisionsState
