/*
 * Wraps the support server endpoints for live conversations, FAQs, system status, contact settings
 * and tickets. Each public method builds one MelreDorApiRequest from a MelreDorEndpointCatalog
 * endpoint, a response class and optionally a query map or a JSON body. It passes that request to
 * apiClient.execute and returns the ApiResult unchanged. The only state is the list types and
 * Moshi adapters set up at construction, so calls need no particular order. The conversation
 * methods trim text and drop blank optional values, while most help and ticket methods forward
 * their arguments as given.
 */
package com.melredor.android.feature.support

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The default Moshi adds KotlinJsonAdapterFactory so the Kotlin request classes can be serialized
 * by reflection; a caller-supplied Moshi decides how every request body below is written.
 * createTicket fulfils SupportTicketCreateGateway.
 */
class SupportRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) : SupportTicketCreateGateway {
    /**
     * Erasure means List::class.java alone carries no element class, so these parameterized types
     * go in responseParameterizedType next to List::class.java to say what each element decodes
     * into.
     */
    private val faqListType = Types.newParameterizedType(List::class.java, FaqEntry::class.java)
    private val commentListType = Types.newParameterizedType(List::class.java, SupportComment::class.java)
    private val attachmentListType = Types.newParameterizedType(List::class.java, SupportAttachment::class.java)
    /**
     * Adapters are looked up once per repository and reused by every call that sends a body,
     * rather than resolved per request.
     */
    private val createTicketAdapter = moshi.adapter(CreateTicketRequest::class.java)
    private val addCommentAdapter = moshi.adapter(AddCommentRequest::class.java)
    private val addAttachmentAdapter = moshi.adapter(AddAttachmentRequest::class.java)
    private val conversationAdapter = moshi.adapter(CreateSupportConversationRequest::class.java)
    private val sendMessageAdapter = moshi.adapter(SendSupportMessageRequest::class.java)
    private val csatAdapter = moshi.adapter(SupportCsatRequest::class.java)
    /**
     * Used only by pollConversationMessages, which returns a bare list instead of a page wrapper.
     */
    private val messageListType =
        Types.newParameterizedType(List::class.java, SupportMessageDto::class.java)

    /**
     * message is trimmed but sent even when that leaves it empty, while subject, category and
     * traceId become null when blank: subject "  " becomes null, " Billing " becomes "Billing".
     * With Moshi's default settings those null fields are left out of the JSON.
     */
    fun startConversation(
        message: String,
        subject: String?,
        category: String?,
        traceId: String?,
    ): ApiResult<SupportConversationDto> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.SupportConversations.create,
                responseType = SupportConversationDto::class.java,
                bodyJson = conversationAdapter.toJson(
                    CreateSupportConversationRequest(
                        message = message.trim(),
                        subject = subject?.trim()?.takeIf { it.isNotEmpty() },
                        category = category?.trim()?.takeIf { it.isNotEmpty() },
                        traceId = traceId?.trim()?.takeIf { it.isNotEmpty() },
                    ),
                ),
            ),
        )

    /**
     * Only non-null arguments reach the query map, and a blank query is dropped. For example,
     * page=0, size=null, query="  " gives {"page"="0"}, so the server's own defaults apply to the
     * rest.
     */
    fun listConversations(
        page: Int? = null,
        size: Int? = null,
        query: String? = null,
    ): ApiResult<SupportConversationPage> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.SupportConversations.list,
                responseType = SupportConversationPage::class.java,
                queryParameters = buildMap {
                    page?.let { put("page", it.toString()) }
                    size?.let { put("size", it.toString()) }
                    query?.trim()?.takeIf { it.isNotEmpty() }?.let { put("query", it) }
                },
            ),
        )

    /**
     * conversationId is not checked or trimmed here; the catalog turns it into the detail path.
     */
    fun conversation(conversationId: String): ApiResult<SupportConversationDto> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.SupportConversations.detail(conversationId),
                responseType = SupportConversationDto::class.java,
            ),
        )

    /**
     * Paging works the same way as listConversations, but there is no search text.
     */
    fun conversationMessages(
        conversationId: String,
        page: Int? = null,
        size: Int? = null,
    ): ApiResult<SupportMessagePage> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.SupportConversations.messages(conversationId),
                responseType = SupportMessagePage::class.java,
                queryParameters = buildMap {
                    page?.let { put("page", it.toString()) }
                    size?.let { put("size", it.toString()) }
                },
            ),
        )

    /**
     * A negative afterSeq is clamped to zero before it is sent, so -5 goes out as "0". The result
     * decodes through messageListType into List<SupportMessageDto>.
     */
    fun pollConversationMessages(
        conversationId: String,
        afterSeq: Long,
    ): ApiResult<List<SupportMessageDto>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.SupportConversations.pollMessages(conversationId),
                responseType = List::class.java,
                responseParameterizedType = messageListType,
                queryParameters = mapOf("afterSeq" to afterSeq.coerceAtLeast(0L).toString()),
            ),
        )

    /**
     * The query is trimmed but always sent, even when empty. listConversations drops a blank query
     * instead.
     */
    fun searchConversationMessages(conversationId: String, query: String): ApiResult<SupportMessagePage> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.SupportConversations.searchMessages(conversationId),
                responseType = SupportMessagePage::class.java,
                queryParameters = mapOf("query" to query.trim()),
            ),
        )

    /**
     * The body is trimmed before it is wrapped in SendSupportMessageRequest. A blank input is sent
     * as an empty string.
     */
    fun sendConversationMessage(conversationId: String, body: String): ApiResult<SupportMessageDto> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.SupportConversations.sendMessage(conversationId),
                responseType = SupportMessageDto::class.java,
                bodyJson = sendMessageAdapter.toJson(SendSupportMessageRequest(body = body.trim())),
            ),
        )

    /**
     * A Unit response type means callers learn only success or failure from the ApiResult, with no
     * payload.
     */
    fun markConversationRead(conversationId: String): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.SupportConversations.markRead(conversationId),
                responseType = Unit::class.java,
            ),
        )

    /**
     * Sends no body or query; the conversation id in the endpoint path is all it carries.
     */
    fun reportTyping(conversationId: String): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.SupportConversations.reportTyping(conversationId),
                responseType = Unit::class.java,
            ),
        )

    /**
     * Reads the agent's typing state as a SupportAgentTypingDto for the given conversation.
     */
    fun agentTyping(conversationId: String): ApiResult<SupportAgentTypingDto> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.SupportConversations.agentTyping(conversationId),
                responseType = SupportAgentTypingDto::class.java,
            ),
        )

    /**
     * rating is forwarded unchanged, and comment is trimmed and turned to null when blank. The
     * response is the updated SupportConversationDto.
     */
    fun rateConversation(
        conversationId: String,
        rating: Int,
        comment: String? = null,
    ): ApiResult<SupportConversationDto> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.SupportConversations.rate(conversationId),
                responseType = SupportConversationDto::class.java,
                bodyJson = csatAdapter.toJson(
                    SupportCsatRequest(
                        rating = rating,
                        comment = comment?.trim()?.takeIf { it.isNotEmpty() },
                    ),
                ),
            ),
        )

    /**
     * A null category sends no query parameter. A non-null one, even "", is sent untrimmed as
     * "category".
     */
    fun faqs(category: String? = null): ApiResult<List<FaqEntry>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.SupportHelp.faqList,
            responseType = List::class.java,
            responseParameterizedType = faqListType,
            queryParameters = category?.let { mapOf("category" to it) } ?: emptyMap(),
        ),
    )

    /**
     * Uses the key "q" and sends the query untrimmed, unlike the conversation searches, which use
     * "query".
     */
    fun searchFaqs(query: String): ApiResult<List<FaqEntry>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.SupportHelp.faqSearch,
            responseType = List::class.java,
            responseParameterizedType = faqListType,
            queryParameters = mapOf("q" to query),
        ),
    )

    /**
     * Both helpful endpoints carry only the FAQ id in the path and return Unit.
     */
    fun markFaqHelpful(faqId: String): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.SupportHelp.markFaqHelpful(faqId),
            responseType = Unit::class.java,
        ),
    )

    fun markFaqNotHelpful(faqId: String): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.SupportHelp.markFaqNotHelpful(faqId),
            responseType = Unit::class.java,
        ),
    )

    /**
     * A plain read with no parameters, decoded into SystemStatus.
     */
    fun systemStatus(): ApiResult<SystemStatus> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.SupportHelp.systemStatus,
            responseType = SystemStatus::class.java,
        ),
    )

    /**
     * Returns the SupportContactConfig from the help contact endpoint, with no inputs.
     */
    fun contactConfig(): ApiResult<SupportContactConfig> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.SupportHelp.contact,
            responseType = SupportContactConfig::class.java,
        ),
    )

    /**
     * Serializes the caller's CreateTicketRequest exactly as given, with no trimming.
     */
    override fun createTicket(request: CreateTicketRequest): ApiResult<SupportTicket> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.SupportHelp.createTicket,
            responseType = SupportTicket::class.java,
            bodyJson = createTicketAdapter.toJson(request),
        ),
    )

    /**
     * Same null-skipping paging map as the conversation lists; with both arguments null the map is
     * empty.
     */
    fun listTickets(page: Int? = null, size: Int? = null): ApiResult<TicketPage> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.SupportHelp.listTickets,
            responseType = TicketPage::class.java,
            queryParameters = buildMap {
                page?.let { put("page", it.toString()) }
                size?.let { put("size", it.toString()) }
            },
        ),
    )

    fun getTicket(ticketId: String): ApiResult<SupportTicket> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.SupportHelp.ticketDetail(ticketId),
            responseType = SupportTicket::class.java,
        ),
    )

    /**
     * Comments decode through commentListType into a typed list.
     */
    fun ticketComments(ticketId: String): ApiResult<List<SupportComment>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.SupportHelp.ticketComments(ticketId),
            responseType = List::class.java,
            responseParameterizedType = commentListType,
        ),
    )

    /**
     * The comment body is wrapped without trimming, so surrounding whitespace reaches the server.
     */
    fun addComment(ticketId: String, body: String): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.SupportHelp.addTicketComment(ticketId),
            responseType = Unit::class.java,
            bodyJson = addCommentAdapter.toJson(AddCommentRequest(body = body)),
        ),
    )

    fun ticketAttachments(ticketId: String): ApiResult<List<SupportAttachment>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.SupportHelp.ticketAttachments(ticketId),
            responseType = List::class.java,
            responseParameterizedType = attachmentListType,
        ),
    )

    /**
     * The whole file travels inline as a base64 string inside the JSON body, so the caller must
     * encode it first. All three fields are passed through unchanged.
     */
    fun addAttachment(
        ticketId: String,
        fileName: String,
        contentType: String,
        contentBase64: String,
    ): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.SupportHelp.addTicketAttachment(ticketId),
            responseType = Unit::class.java,
            bodyJson = addAttachmentAdapter.toJson(
                AddAttachmentRequest(
                    fileName = fileName,
                    contentType = contentType,
                    contentBase64 = contentBase64,
                ),
            ),
        ),
    )
}
