package com.melredor.android.feature.legacy

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.assethealth.AssetHealthItem
import com.melredor.android.feature.assethealth.toHealthItem
import com.melredor.android.feature.assets.AssetResponse
import com.melredor.android.feature.documents.DocumentDuplicateGroup
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.insurance.InsurancePolicyResponse
import com.melredor.android.feature.legacyinbox.LegacyInboxConfig
import com.melredor.android.feature.legacyinbox.LegacyInboxItem
import com.melredor.android.feature.portal.DocumentAccessRequestDTO
import java.time.LocalDate

/**
 * The Review Feed's orchestrator.
 *
 * Every source call is mapped through `valueOrNull()`, not `getOrThrow()`: a single
 * unavailable source simply contributes no terms/signals rather than failing the whole
 * feed — each source is independent and the feed degrades to whatever did load.
 * Object titles are opened client-side through `decryptTitle`, which is threaded in
 * as a constructor parameter.
 */
class LegacyReviewFeedViewModel(
    private val definitionsCall: () -> ApiResult<List<LegacyTypeDefinitionDto>>,
    private val objectsCall: () -> ApiResult<List<LegacyObjectResponse>>,
    private val relationshipsCall: (objectId: String) -> ApiResult<List<LegacyRelationshipResponse>>,
    private val missingDocumentsCall: (objectId: String) -> ApiResult<List<DocumentRoleDto>>,
    private val assetsCall: () -> ApiResult<List<AssetResponse>>,
    private val pendingAssetsCall: () -> ApiResult<List<AssetResponse>>,
    private val insuranceCall: () -> ApiResult<List<InsurancePolicyResponse>>,
    /** Two independent reads: the expiring list is capped at [RENEWAL_WINDOW_DAYS]
     * ahead, and the two are deduplicated by documentId in [load]. */
    private val expiredDocumentsCall: () -> ApiResult<List<DocumentSummary>>,
    private val expiringDocumentsCall: (withinDays: Int) -> ApiResult<List<DocumentSummary>>,
    private val documentsNeedingReviewCall: () -> ApiResult<List<DocumentSummary>>,
    private val duplicatesCall: () -> ApiResult<List<DocumentDuplicateGroup>>,
    /** `inboxItemsCall` is only called once this config is known to be enabled. */
    private val inboxConfigCall: () -> ApiResult<LegacyInboxConfig>,
    private val inboxItemsCall: () -> ApiResult<List<LegacyInboxItem>>,
    /** Defaulted to an empty success, so a wiring without it simply sees no
     * access-request terms. */
    private val documentAccessRequestsCall: () -> ApiResult<List<DocumentAccessRequestDTO>> = { ApiResult.Success(emptyList()) },
    private val decryptTitle: (LegacyObjectResponse, LegacyTypeDefinitionDto?) -> String? = { _, _ -> null },
    private val today: () -> LocalDate = { LocalDate.now() },
    private val onStateChange: (LegacyReviewFeedState) -> Unit = {},
) {
    var state: LegacyReviewFeedState = LegacyReviewFeedState.Loading
        private set

    fun load() {
        emit(LegacyReviewFeedState.Loading)
        val definitions = definitionsCall().valueOrNull()
        val objects = objectsCall().valueOrNull()
        // Legacy only counts as a source when both of its own reads succeeded.
        val legacy = if (definitions != null && objects != null) {
            val link = linksFor(objects)
            // If two definitions share a typeKey, the later one in the list wins.
            val definitionByKey = definitions.associateBy { it.typeKey }
            val titles = objects.mapNotNull { row ->
                val title = decryptTitle(row, definitionByKey[row.typeKey])
                // Null or blank titles are left out, so such objects have no entry in
                // titles.
                if (title.isNullOrBlank()) null else row.id to title
            }.toMap()
            LegacyReviewCentre.review(
                objects,
                definitions,
                titles = titles,
                relationshipCounts = link.relationshipCounts,
                missingRequiredDocuments = link.missingDocuments,
                today = today(),
            )
        } else null

        // Asset Health (assets/insurance/documents) — null when none of its sources
        // loaded; otherwise the items of the sources that did load, each degrading
        // independently.
        val healthFailed = mutableListOf<String>()
        val assets = assetsCall().valueOrNull()
        if (assets == null) healthFailed.add("your assets")
        val policies = insuranceCall().valueOrNull()
        if (policies == null) healthFailed.add("your insurance policies")
        val expired = expiredDocumentsCall().valueOrNull()
        val expiring = expiringDocumentsCall(RENEWAL_WINDOW_DAYS).valueOrNull()
        // Documents count as failed only when both reads fail. If either loads, its items are
        // shown and no failure is recorded.
        if (expired == null && expiring == null) healthFailed.add("your documents")
        val anyHealthLoaded = assets != null || policies != null || expired != null || expiring != null
        // Health is null only when all four reads failed. Otherwise it is a list, possibly empty.
        val health = if (!anyHealthLoaded) {
            null
        } else {
            // Deduplicated on documentId, so a document in both lists is listed once.
            val documents = buildMap {
                expired.orEmpty().forEach { put(it.documentId, it) }
                // Expiring entries are put after expired ones, so a document in both lists keeps
                // its expiring entry.
                expiring.orEmpty().forEach { put(it.documentId, it) }
            }
            buildList<AssetHealthItem> {
                // Items are ordered as assets, then policies, then documents.
                assets.orEmpty().forEach { add(it.toHealthItem()) }
                policies.orEmpty().forEach { add(it.toHealthItem()) }
                documents.values.forEach { add(it.toHealthItem()) }
            }
        }

        // The legacy inbox is only read when the owner's `LegacyInboxConfig.enabled` is
        // set; a disabled inbox contributes no items rather than reading as a failure.
        val inboxConfig = inboxConfigCall().valueOrNull()
        val pendingAssets = pendingAssetsCall().valueOrNull()
        val needsReview = documentsNeedingReviewCall().valueOrNull()
        val duplicates = duplicatesCall().valueOrNull()
        val inboxEnabled = inboxConfig?.enabled == true
        // A failed config read leaves inboxEnabled false, so it shows as a disabled inbox with no
        // items. When the inbox is enabled but its item read fails, the value is null rather than
        // empty.
        val inboxItems = if (inboxEnabled) inboxItemsCall().valueOrNull() else emptyList()

        val accessRequests = documentAccessRequestsCall().valueOrNull()

        val feed = LegacyReviewFeed.build(
            legacy = legacy,
            sources = LegacyReviewFeed.Sources(
                health,
                healthFailed,
                pendingAssets,
                needsReview,
                duplicates,
                inboxItems,
                inboxEnabled,
                accessRequests,
            ),
            today = today(),
        )
        // Content is emitted even when every source failed. Failure shows up only through a null
        // legacy or health value and the healthFailed names.
        emit(LegacyReviewFeedState.Content(feed))
    }

    /** Per-object reads for the active (not archived or closed) objects. A failed read
     * is not a reason to fail the whole feed. Only [MAX_LINK_FETCHES] active objects
     * are fetched so one huge inventory does not become unbounded call volume; the
     * rest simply contribute no link/document signal. */
    private fun linksFor(objects: List<LegacyObjectResponse>): Links {
        val relationshipCounts = mutableMapOf<String, Int>()
        val missingDocuments = mutableMapOf<String, List<DocumentRoleDto>>()
        // The cap applies after filtering, so the first MAX_LINK_FETCHES active objects in list
        // order are fetched, and inactive objects use none of the budget. Each fetched object
        // makes two calls, so at most 120 calls in total.
        objects
            .filter { it.status != "ARCHIVED" && it.status != "CLOSED" }
            .take(MAX_LINK_FETCHES)
            .forEach { row ->
                relationshipsCall(row.id).valueOrNull()?.let { relationshipCounts[row.id] = it.size }
                // A failed read leaves no entry for that object. An object with no relationship
                // entry has no count at all, which is not the same as a count of zero.
                missingDocumentsCall(row.id).valueOrNull()?.let { missingDocuments[row.id] = it }
            }
        return Links(relationshipCounts, missingDocuments)
    }

    private data class Links(
        val relationshipCounts: Map<String, Int>,
        val missingDocuments: Map<String, List<DocumentRoleDto>>,
    )

    private fun emit(next: LegacyReviewFeedState) {
        /**
         * State is assigned before the callback runs, so a callback that reads state sees the new
         * value.
         */
        state = next
        onStateChange(next)
    }

    private companion object {
        /**
         * Every result that is not Success maps to null.
         */
        fun <T> ApiResult<T>.valueOrNull(): T? = (this as? ApiResult.Success)?.value

        /** Bounds per-object enrichment call volume against a large inventory — see
         * [linksFor]. */
        const val MAX_LINK_FETCHES = 60

        /** The expiring-document window, in days. */
        const val RENEWAL_WINDOW_DAYS = 90
    }
}
