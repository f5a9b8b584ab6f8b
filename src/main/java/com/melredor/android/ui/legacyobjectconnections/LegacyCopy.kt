/*
 * Fixed notice strings for the connections screen's sections, held as compile-time constants.
 * Links, documents, relationships and deliveries each have one text for a failed load and one for
 * a load that returned nothing. Every failure text states that it is not the same as having none.
 */
package com.melredor.android.ui.legacyobjectconnections

/** Fixed copy for the connections screen's section notices. */
internal object LegacyCopy {
    const val LINKS_UNAVAILABLE = "We couldn't load the linked records. This is not the same as having none."
    const val LINKS_EMPTY = "This record isn't linked to any other record yet."
    /**
     * The graph section has a text for a cut-off result instead of one for a failed load.
     */
    const val GRAPH_TRUNCATED = "There is more beyond this. Only the nearest records are shown."
    const val GRAPH_EMPTY = "Nothing else is reachable from this record."
    const val DOCUMENTS_UNAVAILABLE = "We couldn't load the attached documents. This is not the same as having none."
    const val DOCUMENTS_EMPTY = "No documents are attached to this record."
    const val RELATIONSHIPS_UNAVAILABLE = "We couldn't load the people named on this. This is not the same as having none."
    const val RELATIONSHIPS_EMPTY = "Nobody is named on this record yet."
    const val DELIVERIES_UNAVAILABLE = "We couldn't load the message deliveries. This is not the same as having none."
    const val DELIVERIES_EMPTY = "No messages are waiting to be delivered for this record."
}
