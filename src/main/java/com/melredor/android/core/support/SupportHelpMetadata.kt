/*
 * Declares the planned support and FAQ routes as plans that tie an intent to a catalog endpoint
 * and a controller path. It also lists parked paths and sensitive response field names, and builds
 * the two FAQ query maps. validationIssues checks the plans against these sets and against each
 * endpoint's family, response shape, auth scope and body kind. It returns every rule that is
 * broken, so an empty result means the metadata is consistent. Query maps use SupportHelpQueryKey
 * wire names, and those names also form the allowed parameter set.
 */
package com.melredor.android.core.support

import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.ResponseShape

/**
 * Route-level metadata for the Customer Android Support/Help slice.
 *
 * Only the support config and FAQ routes are planned; ticket, conversation,
 * chat, agent and inbound-email routes are parked.
 */
object SupportHelpMetadata {
    const val BacklogId = "AND-SUP-001A"
    const val supportConfigController =
        "platform-bundle/src/main/java/com/example/digitalvault/support/controller/SupportConfigController.java"
    const val faqController =
        "platform-bundle/src/main/java/com/example/digitalvault/support/controller/FaqController.java"

    /**
     * The FAQ detail and feedback endpoints are built from the literal placeholder {faqId}, so
     * their paths are templates compared by exact string against the parked sets. Only FaqList and
     * FaqSearch declare query keys.
     */
    val routePlans: List<SupportHelpRoutePlan> = listOf(
        SupportHelpRoutePlan(
            SupportHelpRouteIntent.ContactConfig,
            MelreDorEndpointCatalog.SupportHelp.contact,
            supportConfigController,
        ),
        SupportHelpRoutePlan(
            SupportHelpRouteIntent.SystemStatus,
            MelreDorEndpointCatalog.SupportHelp.systemStatus,
            supportConfigController,
        ),
        SupportHelpRoutePlan(
            SupportHelpRouteIntent.FaqList,
            MelreDorEndpointCatalog.SupportHelp.faqList,
            faqController,
            setOf(SupportHelpQueryKey.Category),
        ),
        SupportHelpRoutePlan(
            SupportHelpRouteIntent.FaqSearch,
            MelreDorEndpointCatalog.SupportHelp.faqSearch,
            faqController,
            setOf(SupportHelpQueryKey.Query),
        ),
        SupportHelpRoutePlan(
            SupportHelpRouteIntent.FaqDetail,
            MelreDorEndpointCatalog.SupportHelp.faqDetail("{faqId}"),
            faqController,
        ),
        SupportHelpRoutePlan(
            SupportHelpRouteIntent.MarkFaqHelpful,
            MelreDorEndpointCatalog.SupportHelp.markFaqHelpful("{faqId}"),
            faqController,
        ),
        SupportHelpRoutePlan(
            SupportHelpRouteIntent.MarkFaqNotHelpful,
            MelreDorEndpointCatalog.SupportHelp.markFaqNotHelpful("{faqId}"),
            faqController,
        ),
    )

    /**
     * Insertion-ordered wire names of every SupportHelpQueryKey, currently category and q.
     */
    val allowedQueryParameters: Set<String> =
        SupportHelpQueryKey.entries.mapTo(linkedSetOf()) { it.wireName }

    /**
     * These entries are matched by exact string in isParkedRoute and validationIssues, so the **
     * entries are literal text, not patterns: "/ws/chat/x" is not reported as parked.
     */
    val parkedCustomerRoutes: Set<String> = setOf(
        "/api/support/tickets",
        "/api/support/tickets/{ticketId}",
        "/api/support/tickets/{ticketId}/comments",
        "/api/support/tickets/{ticketId}/attachments",
        "/api/support/conversations",
        "/api/support/conversations/{conversationId}",
        "/api/support/conversations/{conversationId}/messages",
        "/api/support/conversations/{conversationId}/messages/poll",
        "/api/support/conversations/{conversationId}/messages/search",
        "/api/support/conversations/{conversationId}/read",
        "/api/support/conversations/{conversationId}/typing",
        "/api/support/conversations/{conversationId}/csat",
        "/ws/chat/**",
    )

    val parkedNonCustomerRoutes: Set<String> = setOf(
        "/api/support/agent/**",
        "/api/support/email/inbound",
    )

    /**
     * Response field names marked as sensitive for this slice, including identifiers such as faqId
     * and requestId as well as contact details.
     */
    val sensitiveResponseFields: Set<String> = setOf(
        "agentEmail",
        "attachmentUrl",
        "contactEmail",
        "contactPhone",
        "conversationId",
        "email",
        "faqId",
        "feedbackId",
        "message",
        "ownerId",
        "phone",
        "requestId",
        "searchQuery",
        "supportEmail",
        "ticketId",
        "userId",
    )

    /**
     * Trims the category. Null, empty or whitespace-only input returns an empty map, so no
     * category parameter is sent. For example, "  Billing " becomes {category=Billing}.
     */
    fun faqListQuery(category: String?): Map<String, String> {
        val normalized = category?.trim().orEmpty()
        return if (normalized.isBlank()) emptyMap() else mapOf(SupportHelpQueryKey.Category.wireName to normalized)
    }

    /**
     * Unlike faqListQuery, a blank query does not return an empty map: require throws
     * IllegalArgumentException instead. For example, " reset pin " becomes {q=reset pin}.
     */
    fun faqSearchQuery(query: String): Map<String, String> {
        val normalized = query.trim()
        require(normalized.isNotBlank()) { "FAQ search query cannot be blank." }
        return mapOf(SupportHelpQueryKey.Query.wireName to normalized)
    }

    /**
     * Tests exact, case-sensitive membership in either parked set, with no trimming or pattern
     * matching.
     */
    fun isParkedRoute(path: String): Boolean =
        path in parkedCustomerRoutes || path in parkedNonCustomerRoutes

    /**
     * Runs each check on its own and collects every failure in insertion order, so one call can
     * report several issues. plannedPaths feeds only the two parked-route checks.
     */
    fun validationIssues(): Set<SupportHelpMetadataValidationIssue> {
        val issues = linkedSetOf<SupportHelpMetadataValidationIssue>()
        val plannedPaths = routePlans.mapTo(linkedSetOf()) { it.endpoint.path }

        // Compares sets of intents, so a duplicate plan is not flagged, but an intent with no plan
        // is.
        if (routePlans.map { it.intent }.toSet() != SupportHelpRouteIntent.entries.toSet()) {
            issues += SupportHelpMetadataValidationIssue.MissingRoutePlan
        }
        if (routePlans.any { it.endpoint.family != EndpointFamily.SupportHelp }) {
            issues += SupportHelpMetadataValidationIssue.WrongEndpointFamily
        }
        if (routePlans.any { it.endpoint.responseShape != ResponseShape.ApiEnvelope }) {
            issues += SupportHelpMetadataValidationIssue.WrongResponseShape
        }
        if (routePlans.any { it.endpoint.authScope != AuthScope.OwnerBearer }) {
            issues += SupportHelpMetadataValidationIssue.MissingOwnerBearer
        }
        // Any endpoint whose body kind is not None is reported as RequestDtosAllowed.
        if (routePlans.any { it.endpoint.bodyKind != BodyKind.None }) {
            issues += SupportHelpMetadataValidationIssue.RequestDtosAllowed
        }
        if (routePlans.any { it.allowsPayloadDtos }) {
            issues += SupportHelpMetadataValidationIssue.PayloadDtosAllowed
        }
        if (routePlans.flatMap { it.queryKeys }.map { it.wireName }.toSet().minus(allowedQueryParameters).isNotEmpty()) {
            issues += SupportHelpMetadataValidationIssue.UnsafeQueryParameterAllowed
        }
        if (parkedCustomerRoutes.any(plannedPaths::contains)) {
            issues += SupportHelpMetadataValidationIssue.ParkedCustomerRouteMapped
        }
        if (parkedNonCustomerRoutes.any(plannedPaths::contains)) {
            issues += SupportHelpMetadataValidationIssue.ParkedNonCustomerRouteMapped
        }
        return issues
    }
}
