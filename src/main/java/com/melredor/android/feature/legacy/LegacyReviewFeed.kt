package com.melredor.android.feature.legacy

import com.melredor.android.feature.assethealth.AssetHealthAlert
import com.melredor.android.feature.assethealth.AssetHealthIssue
import com.melredor.android.feature.assethealth.AssetHealthItem
import com.melredor.android.feature.assethealth.AssetHealthSeverity
import com.melredor.android.feature.assethealth.AssetHealthTriage
import com.melredor.android.feature.assets.AssetResponse
import com.melredor.android.feature.documents.DocumentDuplicateGroup
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.legacyinbox.LegacyInboxItem
import com.melredor.android.feature.portal.DocumentAccessRequestDTO
import java.time.LocalDate

/**
 * The 'what needs you' feed behind the legacy companion.
 *
 * Merges the companion's review items with the triage output of the sub-vault
 * lists and the other pending sources, so that a single surface answers 'what
 * needs my attention today'.
 *
 * No data means no entry. If a list could not be loaded we add nothing for it,
 * and we say out loud that it was not loaded, so the feed never claims 'all
 * clear' when a source could not be checked.
 *
 * This object performs no network request. It folds in data the caller
 * already holds.
 */
object LegacyReviewFeed {

    /** A renewal approaching inside this many days is worth a line today. */
    private const val RENEWAL_HORIZON_DAYS: Long = 90

    /** One row in the feed. */
    data class Entry(
        val id: String,
        val title: String,
        /** The object, or the legacy type, as a human phrase. */
        val subtitle: String,
        /** The exact thing to do, in the MelreDor voice. Never a vague nudge. */
        val advice: String,
        val severity: LegacyReviewCentre.Severity,
        val lane: Lane,
        /** WHERE this came from, in plain words. */
        val provenance: String? = null,
        /**
         * The sub-vault this entry IS the fix for, if tapping it should take
         * the user somewhere other than here.
         *
         * A row with no route is one the user can only read: there is no place
         * to act from here.
         */
        val route: String? = null,
        /** The companion object this entry confirms, when it confirms one. */
        val objectId: String? = null,
        /** The discovered account this entry confirms or rejects, when it is one. */
        val pendingAssetId: Long? = null,
        /**
         * The access request this entry is answered through.
         *
         * Null once the request is already decided, so only requests still
         * awaiting the owner carry it.
         */
        val documentAccessRequestId: String? = null,
        /**
         * The reason a nominee attached to a request still to decide, or the
         * reason given for a denial. Null when none was given.
         */
        val quotedReason: String? = null,
    )

    /** Which lane a row belongs to. CONFIRM rows are sorted first. */
    enum class Lane {
        /**
         * Sorting uses ordinal, so CONFIRM must stay declared before MAINTAIN. Reordering these
         * constants reorders the whole feed.
         */
        CONFIRM,
        MAINTAIN,
    }

    /**
     * The raw lists the feed is built from.
     *
     * A null list means NOT LOADED, which is different from empty. Empty is a
     * true statement ('you have no insurance policies'); null is an absence of
     * knowledge ('we could not check'). The builder treats the two completely
     * differently.
     */
    data class Sources(
        val subVaultItems: List<AssetHealthItem>? = null,
        /** Why each failed sub-vault load failed, in words, for the disclosure line. */
        val subVaultFailures: List<String> = emptyList(),
        val pendingAssets: List<AssetResponse>? = null,
        val documentsNeedingReview: List<DocumentSummary>? = null,
        /** Duplicate groups. The feed shows only groups of 2+. */
        val duplicateGroups: List<DocumentDuplicateGroup>? = null,
        /** The connected-mailbox legacy inbox. Optional: the user may not use it. */
        val inboxItems: List<LegacyInboxItem>? = null,
        val inboxConnected: Boolean = false,
        /**
         * Nominee access requests for this owner.
         *
         * Null is again 'we could not check', never 'you have no requests'.
         */
        val documentAccessRequests: List<com.melredor.android.feature.portal.DocumentAccessRequestDTO>? = null,
    )

    data class Feed(
        val entries: List<Entry>,
        val criticalCount: Int,
        val warningCount: Int,
        val infoCount: Int,
        /** Number of rows in the CONFIRM lane. */
        val awaitingConfirmation: Int,
        /** Families the companion review reports as uncovered. */
        val uncoveredFamilies: List<String>,
        /** Human sentences for sources that could not be checked. Shown, never hidden. */
        val unavailableSources: List<String>,
        /** Nominee requests already DECIDED, kept aside from [entries]. */
        val decidedAccessRequests: List<Entry> = emptyList(),
    ) {
        /**
         * True only when every source loaded AND nothing needs attention.
         *
         * An empty feed with an unavailable source is NOT all clear.
         */
        val allClear: Boolean
            get() = entries.isEmpty() && unavailableSources.isEmpty()
    }

    /** Builds the feed from the companion review and the loaded sources. */
    fun build(legacy: LegacyReviewCentre.Review?, sources: Sources, today: LocalDate = LocalDate.now()): Feed {
        val unavailable = mutableListOf<String>()
        val entries = mutableListOf<Entry>()

        // With no review, uncoveredFamilies below falls back to an empty list.
        if (legacy == null) unavailable += "your legacy records"
        else legacy.items.forEach { entries += fromLegacy(it) }

        // Named sub-vault failures are appended whether or not the list loaded, so a partial load
        // is still disclosed.
        if (sources.subVaultItems == null) {
            unavailable += "your older vault sections"
        } else {
            // Triage uses the same today as the renewal check, so both agree on which day it is.
            val triage = AssetHealthTriage.evaluate(sources.subVaultItems, today)
            triage.alerts.forEach { entries += fromTriage(it) }

            // Items without a triage alert still get a line when a renewal is near.
            val alerted = triage.alerts.mapTo(LinkedHashSet()) { it.itemId }
            // Items that already have a triage alert are skipped, so no item gets both an alert
            // and a renewal line. For example, an item with no alert that expires in 60 days gets
            // one INFO renewal row.
            sources.subVaultItems
                .filter { it.id !in alerted }
                .forEach { item -> renewalAhead(item, today)?.let { entries += it } }
        }
        // A section that did not load is named, not silently dropped.
        unavailable += sources.subVaultFailures

        if (sources.pendingAssets == null) {
            unavailable += "discovered accounts"
        } else {
            sources.pendingAssets.forEach { entries += fromPendingAsset(it) }
        }

        if (sources.documentsNeedingReview == null) {
            unavailable += "documents awaiting review"
        } else {
            sources.documentsNeedingReview.forEach { entries += fromExtractedDocument(it) }
        }

        if (sources.duplicateGroups == null) {
            unavailable += "duplicate detection"
        } else {
            // A group of one document is not a duplicate, so it gets no row. fromDuplicates can
            // therefore rely on at least two copies.
            sources.duplicateGroups.filter { it.documents.size > 1 }.forEach { entries += fromDuplicates(it) }
        }

        // When no inbox is connected, nothing is added and nothing is reported unavailable, even
        // if inboxItems is null. A user who does not use the inbox can still be all clear.
        if (sources.inboxConnected) {
            if (sources.inboxItems == null) {
                unavailable += "your legacy inbox"
            } else {
                // Only PENDING inbox items need an answer. Any other status is dropped.
                sources.inboxItems.filter { it.status == "PENDING" }.forEach { entries += fromInbox(it) }
            }
        }

        // Any request whose state is not a known final one awaits the owner and
        // goes into the feed; decided ones are kept apart.
        val decided = mutableListOf<Entry>()
        if (sources.documentAccessRequests == null) {
            unavailable += "requests from your nominees"
        } else {
            sources.documentAccessRequests.forEach { dto ->
                val entry = fromDocumentAccess(dto)
                // Decided requests go only to decidedAccessRequests. They never reach entries, so
                // they do not affect the counts, the sort or allClear.
                if (awaitsOwnerDecision(dto.state)) entries += entry else decided += entry
            }
        }

        // CONFIRM first, then by severity, then by title.
        val ordered = entries.sortedWith(
            compareBy(
                { it.lane.ordinal },
                { it.severity.ordinal },
                { it.title.lowercase() },
            ),
        )

        // Counts are taken over the sorted entries only. distinct() keeps one copy of an
        // unavailable phrase reported twice, such as the same failure text from two sections.
        return Feed(
            entries = ordered,
            criticalCount = ordered.count { it.severity == LegacyReviewCentre.Severity.CRITICAL },
            warningCount = ordered.count { it.severity == LegacyReviewCentre.Severity.WARNING },
            infoCount = ordered.count { it.severity == LegacyReviewCentre.Severity.INFO },
            awaitingConfirmation = ordered.count { it.lane == Lane.CONFIRM },
            uncoveredFamilies = legacy?.uncoveredFamilies ?: emptyList(),
            unavailableSources = unavailable.distinct(),
            decidedAccessRequests = decided,
        )
    }

    /** States in which the owner has nothing left to decide. */
    private val DECIDED_ACCESS_STATES: Set<String> =
        setOf("RULE_APPROVED", "ACCESS_GRANTED", "KEY_RELEASED", "DENIED", "REVOKED", "EXPIRED")

    /**
     * Null and any state not listed in DECIDED_ACCESS_STATES both count as awaiting the owner, so
     * an unrecognised state shows up as a CRITICAL row rather than being filed away as decided.
     */
    private fun awaitsOwnerDecision(state: String?): Boolean =
        state == null || state !in DECIDED_ACCESS_STATES

    private fun fromDocumentAccess(dto: DocumentAccessRequestDTO): Entry {
        // Decided flips severity from CRITICAL to INFO and clears documentAccessRequestId, so an
        // answered request cannot be answered again from this row.
        val decided = !awaitsOwnerDecision(dto.state)
        // The object is usually a document. When the server did not return one
        // we refer to the asset the request is about.
        val what = dto.documentId?.takeIf { it.isNotBlank() }?.let { "Document $it" } ?: "Item ${dto.assetId}"
        // When the state is null it is left out, so the subtitle is just the object with no
        // trailing separator.
        val state = dto.state?.let(LegacyTaxonomy::humanise)
        return Entry(
            // Keyed by the request's own id rather than the object's: two
            // requests about one document must not collapse into a single row.
            id = "access:${dto.id}",
            title = "A nominee asked to open something in your vault",
            subtitle = listOfNotNull(what, state).joinToString(" · "),
            advice = when {
                // DENIED must be tested before the general decided branch, because DENIED is
                // itself a decided state and would otherwise get the generic text.
                dto.state == "DENIED" -> "You declined this."
                decided -> "Already decided. Nothing to do."
                else -> "Approve it or decline it. Until you answer, they are waiting."
            },
            severity = if (decided) LegacyReviewCentre.Severity.INFO else LegacyReviewCentre.Severity.CRITICAL,
            lane = Lane.CONFIRM,
            provenance = listOfNotNull(
                dto.nomineeId?.let { "Raised by nominee $it" } ?: "Raised by one of your nominees",
                dto.requestedAt?.let { "on ${it.substringBefore('T')}" },
            ).joinToString(" "),
            // The request id, NOT the document id, and only while the request
            // still awaits the owner.
            documentAccessRequestId = dto.id.takeIf { !decided },
            // A denial quotes the owner's stated reason from deniedReason; an
            // open request quotes the nominee's note. Blank reasons count as none.
            quotedReason = when {
                // The same ordering applies here. A denial quotes deniedReason, any other decided
                // state quotes nothing, and an open request quotes the nominee's reason.
                dto.state == "DENIED" -> dto.deniedReason?.takeIf { it.isNotBlank() }?.let { "Reason given: $it" }
                decided -> null
                else -> dto.reason?.takeIf { it.isNotBlank() }?.let { "They said: “$it”" }
            },
        )
    }

    /**
     * The id joins objectId and finding, so several findings on one object stay separate rows.
     */
    private fun fromLegacy(item: LegacyReviewCentre.ReviewItem): Entry = Entry(
        id = "legacy:${item.objectId}:${item.finding}",
        title = item.title,
        subtitle = "${item.typeLabel} · ${LegacyTaxonomy.familyLabel(item.family)}",
        advice = item.advice,
        severity = item.severity,
        lane = Lane.MAINTAIN,
        objectId = item.objectId,
    )

    /**
     * triageRoute returns null for an unknown prefix, which makes the row read-only.
     */
    private fun fromTriage(alert: AssetHealthAlert): Entry = Entry(
        // Keyed by item and issue, so one item can carry several alerts.
        id = "triage:${alert.itemId}:${alert.issue}",
        title = alert.name,
        subtitle = LegacyTaxonomy.humanise(alert.category),
        advice = triageAdvice(alert.issue),
        severity = severityOf(alert.severity),
        lane = Lane.MAINTAIN,
        route = triageRoute(alert.itemId),
    )

    /**
     * The sub-vault route for an item id of the form `prefix:...`, or null when
     * the prefix is not one this screen knows.
     */
    private fun triageRoute(itemId: String): String? = when (itemId.substringBefore(':')) {
        "insurance" -> "insurance"
        "asset" -> "assets"
        "document" -> "documents"
        else -> null
    }

    /**
     * This when has no else branch, so adding an AssetHealthIssue value stops compilation until it
     * gets its own advice text.
     */
    private fun triageAdvice(issue: AssetHealthIssue): String = when (issue) {
        AssetHealthIssue.EXPIRED -> "This has expired. Renew it or close the record."
        AssetHealthIssue.EXPIRING -> "This expires within a month. Decide now, not then."
        AssetHealthIssue.MATURED -> "This has matured. Claim it or record what happened to it."
        AssetHealthIssue.NO_NOMINEE -> "Nobody is named on this. Add who inherits it."
        AssetHealthIssue.STALE -> "Untouched for over a year. Check it is still true."
    }

    /** A renewal due between today and the horizon, surfaced as information. */
    private fun renewalAhead(item: AssetHealthItem, today: LocalDate): Entry? {
        val expiry = item.expiryDate ?: return null
        // Both ends are inclusive. Expiry on today or on today + 90 days is shown, while expiry
        // yesterday or at 91 days returns null.
        if (expiry.isBefore(today) || expiry.isAfter(today.plusDays(RENEWAL_HORIZON_DAYS))) return null
        return Entry(
            id = "renewal:${item.id}",
            title = item.name,
            subtitle = LegacyTaxonomy.humanise(item.category),
            advice = "Comes up on $expiry.",
            severity = LegacyReviewCentre.Severity.INFO,
            lane = Lane.MAINTAIN,
            route = triageRoute(item.id),
        )
    }

    /**
     * This is exhaustive for the same reason, so a new AssetHealthSeverity value must be mapped
     * here.
     */
    private fun severityOf(severity: AssetHealthSeverity): LegacyReviewCentre.Severity =
        when (severity) {
            AssetHealthSeverity.CRITICAL -> LegacyReviewCentre.Severity.CRITICAL
            AssetHealthSeverity.WARNING -> LegacyReviewCentre.Severity.WARNING
            AssetHealthSeverity.INFO -> LegacyReviewCentre.Severity.INFO
        }

    /**
     * A blank providerName falls back to "Found automatically". substringBefore('T') keeps the
     * date part of a timestamp, and returns the whole string when there is no 'T'.
     */
    private fun fromPendingAsset(asset: AssetResponse): Entry = Entry(
        id = "asset:${asset.id}",
        title = asset.displayName ?: LegacyTaxonomy.humanise(asset.assetType),
        subtitle = LegacyTaxonomy.humanise(asset.assetType),
        advice = "Confirm this is yours, or reject it. Until you do it is not part of your vault.",
        severity = LegacyReviewCentre.Severity.WARNING,
        lane = Lane.CONFIRM,
        provenance = listOfNotNull(
            asset.providerName?.takeIf { it.isNotBlank() }?.let { "Found at $it" } ?: "Found automatically",
            asset.detectedAt?.let { "on ${it.substringBefore('T')}" },
        ).joinToString(" "),
        pendingAssetId = asset.id,
    )

    private fun fromExtractedDocument(document: DocumentSummary): Entry = Entry(
        id = "document:${document.documentId}",
        title = document.title,
        subtitle = document.docType?.let(LegacyTaxonomy::humanise) ?: "Document",
        advice = "Check the dates and details that were read for you, then confirm them.",
        severity = LegacyReviewCentre.Severity.WARNING,
        lane = Lane.CONFIRM,
        provenance = "Read from the document itself, not typed by you",
        route = "documents",
    )

    /**
     * The id is the content fingerprint, so one group yields one row however many copies it has.
     */
    private fun fromDuplicates(group: DocumentDuplicateGroup): Entry = Entry(
        id = "duplicate:${group.contentFingerprint}",
        title = group.documents.firstOrNull()?.title ?: "Duplicate documents",
        subtitle = "${group.documents.size} copies of the same file",
        advice = "Same contents stored ${group.documents.size} times. Keep one and delete the rest yourself.",
        severity = LegacyReviewCentre.Severity.INFO,
        lane = Lane.CONFIRM,
        provenance = "Matched by content fingerprint — MelreDor cannot read either copy",
        route = "documents",
    )

    /**
     * If both sender and date are missing, the joined text is blank and the mailbox fallback is
     * used instead.
     */
    private fun fromInbox(item: LegacyInboxItem): Entry = Entry(
        id = "inbox:${item.id}",
        title = item.subject?.takeIf { it.isNotBlank() } ?: "(no subject)",
        subtitle = "Waiting in your legacy inbox",
        advice = "Keep it or dismiss it.",
        severity = LegacyReviewCentre.Severity.INFO,
        lane = Lane.CONFIRM,
        provenance = listOfNotNull(
            item.fromAddress?.let { "From $it" },
            item.receivedAt?.let { "on ${it.substringBefore('T')}" },
        ).joinToString(" ").ifBlank { "From your connected mailbox" },
        route = "legacyinbox",
    )
}
