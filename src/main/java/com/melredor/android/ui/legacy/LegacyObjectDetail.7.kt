package com.melredor.android.ui.legacy

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyDocumentLinkResponse
import com.melredor.android.feature.legacy.LegacyGraph
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyRelationshipResponse
import com.melredor.android.feature.legacy.LegacyTaxonomy

// This file holds a slice of the legacy object detail code: a helper that gathers the
// neighbouring objects reachable from a row through its relationships and linked documents.

// -- Neighbour graph --------------------------------------------------------------

/**
 * A neighbour is reachable either n:m (through a shared party) or via a shared document. Titles
 * come from [titles], falling back to the object's type key when missing or blank.
 */
private fun findNeighbours(
    repository: LegacyObjectRepository,
    row: LegacyObjectResponse,
    relationships: List<LegacyRelationshipResponse>,
    documents: List<LegacyDocumentLinkResponse>,
    allObjects: List<LegacyObjectResponse>,
    titles: Map<String, String>,
    viaPerson: String,
    viaDocument: String,
): List<LegacyGraph.NeighbourObject> {
    // On duplicate ids, associateBy keeps the last object.
    val byId = allObjects.associateBy { it.id }
    val found = LinkedHashMap<String, LegacyGraph.NeighbourObject>()

    fun addNeighbour(o: LegacyObjectResponse, via: String) {
        // putIfAbsent keeps the first path found, so an object reached both ways stays labelled
        // viaPerson, and results keep party-first insertion order.
        found.putIfAbsent(
            o.id,
            LegacyGraph.NeighbourObject(o.id, titles[o.id].orEmpty().ifBlank { o.typeKey }, LegacyTaxonomy.familyLabel(o.family), via),
        )
    }

    // n:m through shared parties.
    for (partyRef in relationships.map { it.partyRef }.distinct()) {
        // A failed lookup counts as no relationships rather than aborting the whole search.
        val others = (repository.relationshipsForParty(partyRef) as? ApiResult.Success)?.value.orEmpty()
        for (r in others) {
            if (r.objectId == row.id) continue
            // Party relationships carry only object ids, so ids absent from allObjects are
            // dropped; document results below are used directly without this check.
            val other = byId[r.objectId] ?: continue
            addNeighbour(other, viaPerson)
        }
    }
    // Shared documents.
    for (documentRef in documents.map { it.documentRef }.distinct()) {
        val others = (repository.objectsForDocument(documentRef) as? ApiResult.Success)?.value.orEmpty()
        for (o in others) {
            if (o.id == row.id) continue
            addNeighbour(o, viaDocument)
        }
    }
    return found.values.toList()
}
