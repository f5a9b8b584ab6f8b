/*
 * Models the document room screen as exactly one of loading, loaded content or an error.
 */
package com.melredor.android.feature.portal

/**
 * UI state for the document room.
 */
sealed interface DocumentRoomState {
    object Loading : DocumentRoomState

    /**
     * Every field has a default, so Content() is an empty room. rawThread holds the fetched
     * comments and thread holds RenderedComment values beside them.
     */
    data class Content(
        val documents: List<RoomDocumentDTO> = emptyList(),
        val openDocumentId: String? = null,
        val rawThread: List<RoomCommentDTO> = emptyList(),
        val thread: List<RenderedComment> = emptyList(),
        val reviews: List<RoomReviewDTO> = emptyList(),
        val keyEntered: Boolean = false,
        val downloadUrl: String? = null,
        val actionError: String? = null,
    ) : DocumentRoomState

    data class Error(
        val message: String,
        val gateClosed: Boolean = false,
        val offline: Boolean = false,
    ) : DocumentRoomState
}
