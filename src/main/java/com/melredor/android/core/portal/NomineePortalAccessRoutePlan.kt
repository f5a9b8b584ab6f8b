/*
 * Describes one portal route as plain data: its intent, surface, feature id and endpoint spec,
 * plus the path parameters, body fields, guardrails and blocked payload names it declares.
 */
package com.melredor.android.core.portal

import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.EndpointSpec

data class NomineePortalAccessRoutePlan(
    val intent: NomineePortalAccessRouteIntent,
    val surface: NomineePortalAccessSurface,
    val featureId: MelreDorFeatureId,
    val endpoint: EndpointSpec,
    val pathParameters: Set<NomineePortalPathParameter>,
    val bodyFields: Set<NomineePortalBodyField>,
    val guardrails: Set<NomineePortalAccessGuardrail>,
    val blockedPayloads: Set<String>,
)
