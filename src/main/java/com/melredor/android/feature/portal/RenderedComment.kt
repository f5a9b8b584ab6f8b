/*
 * Pairs a room comment record with a DocumentRoomComposer body value.
 */
package com.melredor.android.feature.portal

data class RenderedComment(
    val comment: RoomCommentDTO,
    val body: DocumentRoomComposer.Body
)
