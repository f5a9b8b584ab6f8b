package com.melredor.android.feature.legacy

import com.melredor.android.feature.revealrules.CategoryRevealRule
import com.melredor.android.feature.revealrules.RevealRules
import java.time.LocalDate
import java.util.Locale

/**
 * Pure edge derivation for the Legacy Graph.
 *
 * This object does no I/O: it classifies rows that were already fetched into
 * typed edges with labels, dates and verification states.
 */
object LegacyGraph {

    enum class EdgeKind { PERSON, DOCUMENT, INSTITUTION, OBJECT, MESSAGE, RULE, EVENT }

    /** Severity of an edge's state. */
    enum class EdgeSeverity { NONE, ATTENTION, PROBLEM }

    /**
     * One relationship of one vault node.
     *
     * @property relation short human label, e.g. "Eldest son · 50%".
     * @property detail  optional second line, e.g. date window and scope.
     * @property verification the explicit trust state of a person edge, or null
     *   for non-person edges.
     */
    data class Edge(
        val kind: EdgeKind,
        val title: String,
        val relation: String,
        val detail: String? = null,
        val verification: String? = null,
        val severity: EdgeSeverity = EdgeSeverity.NONE,
        /** Set for OBJECT edges: the id of the neighbouring object. */
        val targetObjectId: String? = null,
    )

    /** A person as the directory knows them, to match against a relationship. */
    data class PartySnapshot(
        val ref: String,
        val name: String,
        val verificationStatus: String?,
    )

    /** An institution on file, by id, for an INSTITUTION edge. */
    data class InstitutionSnapshot(
        val id: String,
        val name: String,
        val category: String?,
    )

    /** A neighbouring vault object, for an OBJECT edge. */
    data class NeighbourObject(
        val id: String,
        val title: String,
        val typeLabel: String,
        val via: String,
    )

    /**
     * Every edge of [row]. All inputs but [row] and [definition] have defaults,
     * so missing data yields a smaller set of edges.
     */
    fun edges(
        row: LegacyObjectResponse,
        definition: LegacyTypeDefinitionDto?,
        relationships: List<LegacyRelationshipResponse> = emptyList(),
        parties: List<PartySnapshot> = emptyList(),
        documentLinks: List<LegacyDocumentLinkResponse> = emptyList(),
        missingDocumentRoles: List<DocumentRoleDto> = emptyList(),
        institutions: List<InstitutionSnapshot> = emptyList(),
        neighbours: List<NeighbourObject> = emptyList(),
        deliveries: List<LegacyMessageDeliveryResponse> = emptyList(),
        revealRules: List<CategoryRevealRule> = emptyList(),
        today: LocalDate = LocalDate.now(),
    ): List<Edge> = buildList {
        /**
         * Edges are grouped by kind in this order: people, documents, institution, objects,
         * messages, rules, events.
         */
        addAll(personEdges(relationships, parties))
        addAll(documentEdges(documentLinks, missingDocumentRoles, definition))
        addAll(institutionEdges(row, institutions))
        addAll(neighbours.map {
            Edge(EdgeKind.OBJECT, it.title, it.typeLabel, detail = "Shares ${it.via}", targetObjectId = it.id)
        })
        addAll(messageEdges(deliveries, parties))
        addAll(ruleEdges(definition, revealRules))
        addAll(eventEdges(row, definition, today))
    }

    /** One edge per relationship, ordered by priority, then relationship type. */
    private fun personEdges(
        relationships: List<LegacyRelationshipResponse>,
        parties: List<PartySnapshot>,
    ): List<Edge> {
        // On duplicate refs the last party in the list wins.
        val byRef = parties.associateBy { it.ref }
        // A null priority sorts last through Int.MAX_VALUE, and equal priorities fall back to
        // relationship type. Priorities 2, null, 1 come out as 1, 2, null.
        return relationships
            .sortedWith(compareBy<LegacyRelationshipResponse> { it.priority ?: Int.MAX_VALUE }
                .thenBy { it.relationshipType })
            .map { link ->
                val party = byRef[link.partyRef]
                // Fallback order is directory name, then the link's own label, then the raw ref
                // for an EXTERNAL party, else "Unnamed" plus the humanised kind. A party with a
                // blank name still wins over the label.
                val name = party?.name
                    ?: link.partyLabel
                    ?: if (link.partyKind == "EXTERNAL") link.partyRef
                    else "Unnamed ${LegacyTaxonomy.humanise(link.partyKind)}"
                val relation = buildString {
                    append(LegacyTaxonomy.humanise(link.relationshipType))
                    // A blank share adds nothing. A share of "50" gives "Eldest son · 50%".
                    link.sharePercent?.takeIf { it.isNotBlank() }?.let { append(" · $it%") }
                }
                val verification = verificationOf(link, party)
                Edge(
                    kind = EdgeKind.PERSON,
                    title = name,
                    relation = relation,
                    detail = effectiveWindow(link),
                    verification = verification.first,
                    severity = verification.second,
                )
            }
    }

    /**
     * The link's own verification status wins; otherwise the party's. An
     * unconfirmed or unknown state is ATTENTION, a rejection is a PROBLEM and
     * verified is NONE.
     */
    private fun verificationOf(
        link: LegacyRelationshipResponse,
        party: PartySnapshot?,
    ): Pair<String, EdgeSeverity> {
        // A blank link status counts as absent, so the party's status decides instead.
        val status = link.verificationStatus?.takeIf { it.isNotBlank() }
        if (status != null) {
            // Locale.ROOT keeps the case mapping the same on every device locale; a Turkish locale
            // would otherwise turn "i" into a dotted capital and break the match.
            return when (status.uppercase(Locale.ROOT)) {
                "VERIFIED" -> "Verified by Northgate" to EdgeSeverity.NONE
                "REJECTED" -> "Verification was rejected" to EdgeSeverity.PROBLEM
                else -> "${LegacyTaxonomy.humanise(status)} — not yet verified" to EdgeSeverity.ATTENTION
            }
        }
        // A missing party, a null status or any value not listed here all end as ATTENTION, never
        // NONE.
        return when (party?.verificationStatus?.uppercase(Locale.ROOT)) {
            "VERIFIED" -> "This person has confirmed their details" to EdgeSeverity.NONE
            "PENDING" -> "Waiting for this person to confirm" to EdgeSeverity.ATTENTION
            "REJECTED" -> "This person rejected the invitation" to EdgeSeverity.PROBLEM
            else -> "Nobody has verified this link" to EdgeSeverity.ATTENTION
        }
    }

    private fun effectiveWindow(link: LegacyRelationshipResponse): String? {
        val from = link.effectiveFrom?.takeIf { it.isNotBlank() }
        val to = link.effectiveTo?.takeIf { it.isNotBlank() }
        val range = when {
            from != null && to != null -> "From $from until $to"
            from != null -> "From $from"
            to != null -> "Until $to"
            else -> null
        }
        val scope = link.scope?.takeIf { it.isNotBlank() }
        // Date range and scope are joined by " · ", e.g. "From X · scope" when there is no end.
        // With neither present the detail is null, not an empty string.
        return listOfNotNull(range, scope).joinToString(" · ").ifEmpty { null }
    }

    /**
     * Attached documents titled by the definition's role label. Missing roles
     * come first as gaps: PROBLEM when required, ATTENTION when suggested.
     */
    private fun documentEdges(
        links: List<LegacyDocumentLinkResponse>,
        missing: List<DocumentRoleDto>,
        definition: LegacyTypeDefinitionDto?,
    ): List<Edge> {
        // On duplicate roles the last label wins. A role with no label is shown humanised.
        val roleLabels = definition?.documentRoles.orEmpty().associate { it.role to it.label }
        val attached = links.map {
            Edge(
                kind = EdgeKind.DOCUMENT,
                title = roleLabels[it.role] ?: LegacyTaxonomy.humanise(it.role),
                relation = "Attached document",
                detail = it.createdAt?.let { date -> "Linked $date" },
            )
        }
        val absent = missing.map {
            Edge(
                kind = EdgeKind.DOCUMENT,
                title = it.label,
                relation = if (it.required) "Required document — not attached" else "Suggested document — not attached",
                severity = if (it.required) EdgeSeverity.PROBLEM else EdgeSeverity.ATTENTION,
            )
        }
        // Gaps come before attached documents. Attached links are not checked against the missing
        // roles; both lists are used as given.
        return absent + attached
    }

    private fun institutionEdges(
        row: LegacyObjectResponse,
        institutions: List<InstitutionSnapshot>,
    ): List<Edge> {
        // No edge without an institution id. An id with no matching snapshot still yields a
        // placeholder edge.
        val id = row.institutionId ?: return emptyList()
        val institution = institutions.firstOrNull { it.id == id }
        return listOf(
            Edge(
                kind = EdgeKind.INSTITUTION,
                title = institution?.name ?: "Institution on file",
                relation = institution?.category?.let { LegacyTaxonomy.humanise(it) } ?: "Held here",
                detail = row.country,
            ),
        )
    }

    private fun messageEdges(
        deliveries: List<LegacyMessageDeliveryResponse>,
        parties: List<PartySnapshot>,
    ): List<Edge> {
        val byRef = parties.associateBy { it.ref }
        return deliveries.map { delivery ->
            val recipient = byRef[delivery.recipientRef]
            val name = recipient?.name
                ?: delivery.recipientLabel
                ?: "Unnamed ${LegacyTaxonomy.humanise(delivery.recipientKind)}"
            // Acknowledgement takes precedence over delivery. With neither timestamp the message
            // counts as sealed and raises no severity.
            val state = when {
                delivery.acknowledgedAt != null ->
                    "Received ${delivery.acknowledgedAt}" to EdgeSeverity.NONE
                delivery.deliveredAt != null ->
                    "Delivered ${delivery.deliveredAt}, not acknowledged" to EdgeSeverity.ATTENTION
                else -> "Sealed until the condition is met" to EdgeSeverity.NONE
            }
            Edge(
                kind = EdgeKind.MESSAGE,
                title = name,
                relation = "Delivery on ${LegacyTaxonomy.humanise(delivery.conditionType)}",
                detail = listOfNotNull(delivery.scheduledFor?.let { "Scheduled $it" }, state.first)
                    .joinToString(" · "),
                severity = state.second,
            )
        }
    }

    /**
     * The Need-to-Know rules for this object's key category, one edge each.
     * With no matching rule, a single ATTENTION edge names the default.
     */
    private fun ruleEdges(
        definition: LegacyTypeDefinitionDto?,
        revealRules: List<CategoryRevealRule>,
    ): List<Edge> {
        // Without a definition or key category there is no rule edge at all, not even the default
        // one. The category is uppercased so the default edge's title comes from the same form as
        // the match.
        val category = definition?.keyCategory?.uppercase(Locale.ROOT) ?: return emptyList()
        // Rules match the category in any letter case.
        val matching = revealRules.filter { it.category.equals(category, ignoreCase = true) }
        if (matching.isEmpty()) {
            return listOf(
                Edge(
                    kind = EdgeKind.RULE,
                    title = LegacyTaxonomy.humanise(category),
                    relation = "No Need-to-Know rule set",
                    detail = "The default applies: recipients learn this category exists after the event.",
                    severity = EdgeSeverity.ATTENTION,
                ),
            )
        }
        return matching.map { rule ->
            Edge(
                kind = EdgeKind.RULE,
                title = LegacyTaxonomy.humanise(rule.category),
                relation = RevealRules.label(rule.revealRule),
                detail = "Applies to ${RevealRules.roleLabel(rule.knowledgeRole)}",
            )
        }
    }

    /** The reminders planned from the record's filled dates, one edge each. */
    private fun eventEdges(
        row: LegacyObjectResponse,
        definition: LegacyTypeDefinitionDto?,
        today: LocalDate,
    ): List<Edge> {
        // Reminder planning needs the definition, so without one there are no event edges.
        if (definition == null) return emptyList()
        return LegacyReminderPlanner.plan(definition, row.primaryDate, row.secondaryDate, today)
            .map { plan ->
                Edge(
                    kind = EdgeKind.EVENT,
                    title = LegacyTaxonomy.humanise(plan.type),
                    relation = "Due ${plan.dueDate}",
                    detail = "From \"${dateFieldLabel(definition, plan.fromField)}\" on this record",
                )
            }
    }

    /** The printed label of the field a plan was derived from, for the detail line. */
    private fun dateFieldLabel(definition: LegacyTypeDefinitionDto, fromField: String): String {
        // An unknown field name, or a slot the definition leaves unset, falls back to the
        // humanised field name.
        val key = when (fromField) {
            "primaryDate" -> definition.primaryDateField
            "secondaryDate" -> definition.secondaryDateField
            else -> null
        } ?: return LegacyTaxonomy.humanise(fromField)
        // A configured key with no field definition falls back to the humanised key.
        return definition.fields.firstOrNull { it.key == key }?.label ?: LegacyTaxonomy.humanise(key)
    }
}
