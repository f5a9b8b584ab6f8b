package com.melredor.android.ui.legacyobjectconnections

/** A removal awaiting confirmation: a record link or a document link, by its link id. */
internal sealed interface PendingRemoval {
    data class Link(val id: String) : PendingRemoval

    data class Document(val id: String) : PendingRemoval
}
