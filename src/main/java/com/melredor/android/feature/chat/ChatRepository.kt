/*
 * Wraps each chat endpoint as a call that builds a MelreDorApiRequest, hands it to
 * apiClient.execute and returns that ApiResult unchanged. Request bodies become JSON strings
 * before the call, through adapters made once from the supplied Moshi. Paged and list responses
 * also carry a prebuilt parameterized type so their elements can be decoded. The repository keeps
 * no state between calls, so its methods need no particular order.
 */
package com.melredor.android.feature.chat

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The default Moshi adds KotlinJsonAdapterFactory so Kotlin data classes, with their default
 * values, are handled by reflection.
 */
class ChatRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * These Types carry the element type that the erased responseType (ChatPage::class.java or
     * List::class.java) cannot express.
     */
    private val conversationPageType = Types.newParameterizedType(ChatPage::class.java, ChatConversation::class.java)
    private val messagePageType = Types.newParameterizedType(ChatPage::class.java, ChatMessage::class.java)
    private val messageListType = Types.newParameterizedType(List::class.java, ChatMessage::class.java)
    /**
     * These adapters are built once per repository and reused on every send, create and react
     * call.
     */
    private val sendAdapter = moshi.adapter(SendChatMessageRequest::class.java)
    private val createAdapter = moshi.adapter(CreateChatConversationRequest::class.java)
    private val reactionAdapter = moshi.adapter(ReactionBody::class.java)

    /**
     * Only a positive page adds a query parameter: page 2 sends page=2, while 0 or a negative
     * number sends none.
     */
    fun listConversations(page: Int = 0): ApiResult<ChatPage<ChatConversation>> =
        apiClient.execute(
            MelreDorApiRequest<ChatPage<ChatConversation>>(
                endpoint = MelreDorEndpointCatalog.Chat.conversations,
                responseType = ChatPage::class.java,
                responseParameterizedType = conversationPageType,
                queryParameters = if (page > 0) mapOf("page" to page.toString()) else emptyMap(),
            )
        )

    /**
     * With Moshi's default behaviour, null optional fields of the request are left out of the JSON
     * body.
     */
    fun createConversation(request: CreateChatConversationRequest): ApiResult<ChatConversation> =
        apiClient.execute(
            MelreDorApiRequest<ChatConversation>(
                endpoint = MelreDorEndpointCatalog.Chat.createConversation,
                responseType = ChatConversation::class.java,
                bodyJson = createAdapter.toJson(request),
            )
        )

    /**
     * Uses the same page rule as listConversations, so the default 0 sends no page parameter.
     */
    fun getMessages(conversationId: String, page: Int = 0): ApiResult<ChatPage<ChatMessage>> =
        apiClient.execute(
            MelreDorApiRequest<ChatPage<ChatMessage>>(
                endpoint = MelreDorEndpointCatalog.Chat.messages(conversationId),
                responseType = ChatPage::class.java,
                responseParameterizedType = messagePageType,
                queryParameters = if (page > 0) mapOf("page" to page.toString()) else emptyMap(),
            )
        )

    /**
     * The conversation id goes only to the endpoint builder, while the request itself becomes the
     * body.
     */
    fun sendMessage(conversationId: String, request: SendChatMessageRequest): ApiResult<ChatMessage> =
        apiClient.execute(
            MelreDorApiRequest<ChatMessage>(
                endpoint = MelreDorEndpointCatalog.Chat.sendMessage(conversationId),
                responseType = ChatMessage::class.java,
                bodyJson = sendAdapter.toJson(request),
            )
        )

    /**
     * Unlike the paged calls, afterSeq is always sent, so the default asks for afterSeq=0 and the
     * result is a plain list.
     */
    fun pollMessages(conversationId: String, afterSeq: Long = 0): ApiResult<List<ChatMessage>> =
        apiClient.execute(
            MelreDorApiRequest<List<ChatMessage>>(
                endpoint = MelreDorEndpointCatalog.Chat.pollMessages(conversationId),
                responseType = List::class.java,
                responseParameterizedType = messageListType,
                queryParameters = mapOf("afterSeq" to afterSeq.toString()),
            )
        )

    /**
     * The emoji travels in a ReactionBody, while both ids only select the endpoint.
     */
    fun react(conversationId: String, messageId: String, emoji: String): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest<Unit>(
                endpoint = MelreDorEndpointCatalog.Chat.react(conversationId, messageId),
                responseType = Unit::class.java,
                bodyJson = reactionAdapter.toJson(ReactionBody(emoji)),
            )
        )

    /**
     * Sends no body and no query parameters.
     */
    fun suggestedReplies(conversationId: String): ApiResult<ChatSuggestedReplies> =
        apiClient.execute(
            MelreDorApiRequest<ChatSuggestedReplies>(
                endpoint = MelreDorEndpointCatalog.Chat.suggestedReplies(conversationId),
                responseType = ChatSuggestedReplies::class.java,
            )
        )

    /**
     * Moshi writes this as an object with a single emoji field, such as {"emoji":"👍"}.
     */
    private data class ReactionBody(val emoji: String)
}
