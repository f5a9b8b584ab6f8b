/*
 * Pins the audit timeline to one catalog endpoint and records which query parameters, routes and
 * response fields are allowed, parked or sensitive. validationIssues compares that endpoint and
 * the whole audit timeline family in MelreDorEndpointCatalog against fixed expectations and
 * returns every mismatch; an empty set means all checks passed. isParkedRouteSignature matches a
 * "METHOD /path" string against the parked set.
 */
package com.melredor.android.core.audit

import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.ResponseShape

object AuditTimelineMetadata {
    const val SourceScreen = "Digital-Vault-Guardian/artifacts/safevault/app/settings/activity.tsx"
    const val SourceService = "Digital-Vault-Guardian/artifacts/safevault/services/audit.service.ts"
    const val BackendController = "digitalvaultbe/platform-bundle/src/main/java/com/example/digitalvault/audit/controller/AuditController.java"
    const val BacklogId = "AND-SHELL-005A"

    /**
     * Read once when the object initializes, so validationIssues checks this stored value rather
     * than a fresh catalog lookup.
     */
    val endpoint: EndpointSpec = MelreDorEndpointCatalog.AuditTimeline.mine
    val allowedQueryParameters: Set<String> = setOf("eventType", "page", "size")
    val blockedQueryParameters: Set<String> = setOf("userId", "status", "from", "to", "format", "limit")
    val parkedRouteSignatures: Set<String> = setOf(
        "GET /audit/logs",
        "GET /audit/security-events",
        "GET /audit/key-usage",
        "GET /audit/inheritance-events",
        "GET /audit/export",
    )
    val sensitiveResponseFields: Set<String> = setOf(
        "id",
        "userId",
        "actorId",
        "resourceId",
        "ipAddress",
        "deviceId",
        "location",
        "metadata",
        "riskScore",
        "hash",
        "previousHash",
    )

    /**
     * Only outer whitespace is trimmed; case and inner spacing must match exactly, so "get
     * /audit/logs" returns false.
     */
    fun isParkedRouteSignature(signature: String): Boolean {
        return signature.trim() in parkedRouteSignatures
    }

    fun validationIssues(): Set<AuditTimelineValidationIssue> {
        val issues = mutableSetOf<AuditTimelineValidationIssue>()

        if (endpoint.path != "/audit/me") issues += AuditTimelineValidationIssue.WrongEndpointPath
        if (endpoint.family != EndpointFamily.AuditTimeline) {
            issues += AuditTimelineValidationIssue.WrongEndpointFamily
        }
        if (endpoint.authScope != AuthScope.OwnerBearer) {
            issues += AuditTimelineValidationIssue.MissingOwnerBearer
        }
        if (endpoint.bodyKind != BodyKind.None) {
            issues += AuditTimelineValidationIssue.BodyDtosAllowed
        }
        if (endpoint.responseShape != ResponseShape.PlainJson) {
            issues += AuditTimelineValidationIssue.WrongResponseShape
        }

        // Flags drift if the endpoint is missing from the family, if the family's paths are not
        // exactly /audit/me and /audit/verify (an extra or missing path both count), or if any
        // member lacks owner bearer auth or carries a body.
        val familyEndpoints = MelreDorEndpointCatalog.auditTimeline
        if (
            endpoint !in familyEndpoints ||
            familyEndpoints.map { it.path }.toSet() != setOf("/audit/me", "/audit/verify") ||
            familyEndpoints.any {
                it.authScope != AuthScope.OwnerBearer || it.bodyKind != BodyKind.None
            }
        ) {
            issues += AuditTimelineValidationIssue.RouteCatalogDrift
        }

        // Any name present in both sets, for example adding "status" to the allowed set, raises
        // this issue.
        if (blockedQueryParameters.any { it in allowedQueryParameters }) {
            issues += AuditTimelineValidationIssue.UnsafeQueryParameterAllowed
        }

        // Only these eight names are required; "id", "location" and "riskScore" could leave the
        // sensitive set without triggering the issue.
        if (!sensitiveResponseFields.containsAll(
                setOf("userId", "actorId", "resourceId", "ipAddress", "deviceId", "metadata", "hash", "previousHash"),
            )
        ) {
            issues += AuditTimelineValidationIssue.MissingSensitiveRedaction
        }

        // Issues accumulate in a set, so each appears at most once and several can be returned
        // together.
        return issues
    }
}
