/*
 * Wraps the nominee portal's document room calls: each method builds one MelreDorApiRequest from a
 * catalog endpoint, passes it to the shared api client and returns its ApiResult as is. List calls
 * pair the erased List class with a Moshi parameterized type that carries the element type. The
 * two write calls turn a small request object into JSON with an adapter built once in the
 * constructor. The repository holds no mutable state, so its methods can be called in any order.
 */
package com.melredor.android.feature.portal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The default Moshi adds Kotlin reflection adapters, and it is read only here to build the request
 * adapters.
 */
class DocumentRoomRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * List::class.java alone erases the element type, so this Type, built once, tells the parser
     * to build RoomDocumentDTO elements.
     */
    private val documentListType = Types.newParameterizedType(List::class.java, RoomDocumentDTO::class.java)
    private val commentListType = Types.newParameterizedType(List::class.java, RoomCommentDTO::class.java)
    private val commentAdapter = moshi.adapter(RoomCommentRequest::class.java)
    private val reviewListType = Types.newParameterizedType(List::class.java, RoomReviewDTO::class.java)
    private val reviewAdapter = moshi.adapter(RoomReviewRequest::class.java)

    /**
     * The cast only fits the generic signature at compile time, and the real element type reaches
     * the request through documentListType.
     */
    @Suppress("UNCHECKED_CAST")
    fun listDocuments(): ApiResult<List<RoomDocumentDTO>> = apiClient.execute(
        MelreDorApiRequest(
            MelreDorEndpointCatalog.NomineePortal.documentRoom,
            List::class.java as Class<List<RoomDocumentDTO>>,
            documentListType,
        ),
    )

    /**
     * documentId only selects the endpoint path, and no bodyJson is passed.
     */
    fun release(documentId: String): ApiResult<RoomReleaseDTO> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.NomineePortal.releaseRoomDocument(documentId), RoomReleaseDTO::class.java),
    )

    @Suppress("UNCHECKED_CAST")
    fun listComments(documentId: String): ApiResult<List<RoomCommentDTO>> = apiClient.execute(
        MelreDorApiRequest(
            MelreDorEndpointCatalog.NomineePortal.roomComments(documentId),
            List::class.java as Class<List<RoomCommentDTO>>,
            commentListType,
        ),
    )

    /** The ciphertext is sent as given; no encryption happens here. */
    fun addComment(documentId: String, ciphertext: String): ApiResult<RoomCommentDTO> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.NomineePortal.addRoomComment(documentId),
            responseType = RoomCommentDTO::class.java,
            bodyJson = commentAdapter.toJson(RoomCommentRequest(ciphertext)),
        ),
    )

    fun withdrawComment(documentId: String, commentId: String): ApiResult<RoomCommentDTO> = apiClient.execute(
        MelreDorApiRequest(
            MelreDorEndpointCatalog.NomineePortal.withdrawRoomComment(documentId, commentId),
            RoomCommentDTO::class.java,
        ),
    )

    @Suppress("UNCHECKED_CAST")
    fun listReviews(documentId: String): ApiResult<List<RoomReviewDTO>> = apiClient.execute(
        MelreDorApiRequest(
            MelreDorEndpointCatalog.NomineePortal.roomReviews(documentId),
            List::class.java as Class<List<RoomReviewDTO>>,
            reviewListType,
        ),
    )

    /**
     * decision is sent unchecked and note defaults to null, and both go into one JSON body.
     */
    fun addReview(documentId: String, decision: String, note: String? = null): ApiResult<RoomReviewDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.addRoomReview(documentId),
                responseType = RoomReviewDTO::class.java,
                bodyJson = reviewAdapter.toJson(RoomReviewRequest(decision = decision, note = note)),
            ),
        )
}
