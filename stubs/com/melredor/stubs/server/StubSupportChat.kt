// Stands in for the MelreDor REST server the app talks to: support tickets' comments and attachments, and the
// messages of chat and support conversations. Ticket comments and attachments are numbered rows of their ticket;
// a conversation's opening text becomes its first message; each message the owner sends is theirs (authorType
// USER), numbered in order and reflected in the conversation's count, time and preview; a poll lists the messages
// after the given seq; a reaction is counted on its message; a rating is kept on its conversation, and reading or
// typing leaves its status as it was.
package com.melredor.stubs.server

import java.util.Base64

internal class StubSupportChat(private val store: StubStore, private val resources: StubResources) {
    fun handle(call: StubCall): StubResult? {
        val p = call.route.pattern
        return when {
            call.method == "POST" && (p == "/api/support/tickets/{}/comments" || p == "/api/support/tickets/{}/attachments") -> {
                store.find(call.namespace, "/api/support/tickets", call.params[0]) ?: notFound("Ticket")
                val fields = if (p.endsWith("/comments")) {
                    call.json + ("authorId" to call.ownerSub)
                } else {
                    val size = call.json.str("contentBase64")?.let { runCatching { Base64.getDecoder().decode(it).size.toLong() }.getOrNull() }
                    call.json + mapOf("sizeBytes" to size, "uploadedBy" to call.ownerSub)
                }
                StubResult.Json(resources.newRecord(call, call.segments, call.route.segments, fields, IdKind.LONG), 201)
            }
            call.is_("POST", "/api/chat/conversations") -> start(call, "initialMessage")
            call.is_("POST", "/api/support/conversations") -> start(call, "message")
            call.method == "POST" && p in MESSAGES -> {
                val conversation = store.find(call.namespace, key(call.segments.dropLast(2)), call.params[0]) ?: notFound("Conversation")
                StubResult.Json(send(call, conversation, call.json), 201)
            }
            call.method == "GET" && p in MESSAGES.map { "$it/poll" } -> {
                val after = call.query["afterSeq"]?.toLongOrNull() ?: 0
                StubResult.Json(store.records(call.namespace, key(call.segments.dropLast(1))).values.filter { (it.long("seq") ?: 0) > after })
            }
            call.is_("POST", "/api/chat/conversations/{}/messages/{}/reactions") -> {
                val message = store.find(call.namespace, key(call.segments.dropLast(2)), call.params[1]) ?: notFound("Message")
                val emoji = call.require("emoji")
                @Suppress("UNCHECKED_CAST")
                val reactions = (message["reactions"] as? List<Map<String, Any?>>).orEmpty().toMutableList()
                val i = reactions.indexOfFirst { it["emoji"] == emoji }
                if (i < 0) reactions += mapOf("emoji" to emoji, "count" to 1L, "mine" to true)
                else if (reactions[i]["mine"] != true) reactions[i] = reactions[i] + mapOf("count" to (reactions[i].long("count") ?: 0) + 1, "mine" to true)
                message["reactions"] = reactions
                StubResult.Json(message)
            }
            // Reading a conversation clears its unread count and typing tells the agent side; neither changes its status.
            call.is_("POST", "/api/support/conversations/{}/read") || call.is_("POST", "/api/support/conversations/{}/typing") -> {
                val conversation = store.find(call.namespace, "/api/support/conversations", call.params[0]) ?: notFound("Conversation")
                if (p.endsWith("/read")) conversation["unread"] = 0L
                StubResult.Json(conversation)
            }
            call.is_("POST", "/api/support/conversations/{}/csat") -> {
                val conversation = store.find(call.namespace, "/api/support/conversations", call.params[0]) ?: notFound("Conversation")
                conversation["csatRating"] = call.json.long("rating") ?: throw StubError(422, "VALIDATION_FAILED", "rating is required")
                conversation["csatComment"] = call.json.str("comment")
                conversation["updatedAt"] = nowIso()
                StubResult.Json(conversation)
            }
            else -> null
        }
    }

    /** A new conversation from the request, its opening text ([opening]) its first message. */
    private fun start(call: StubCall, opening: String): StubResult {
        val text = call.json.str(opening)
        val conversation = resources.newRecord(call, call.segments, call.route.segments, call.json - opening)
        if (text != null) send(call, conversation, mapOf("body" to text))
        return StubResult.Json(conversation, 201)
    }

    /** The owner's message [fields] as the next message of [conversation], which then counts and previews it. */
    private fun send(call: StubCall, conversation: StubRecord, fields: Map<String, Any?>): StubRecord {
        val base = call.route.segments.take(3)
        val path = base + conversation["id"].toString() + "messages"
        val message = resources.newRecord(call, path, base + listOf("{}", "messages"),
            fields + mapOf("authorType" to "USER", "authorId" to call.ownerSub))
        conversation["messageCount"] = store.records(call.namespace, key(path)).size.toLong()
        conversation["lastMessageAt"] = message["createdAt"]
        conversation["lastMessagePreview"] = message.str("body")?.take(PREVIEW)
        conversation["updatedAt"] = message["createdAt"]
        return message
    }

    private fun key(path: List<String>) = StubResources.key(path)

    private companion object {
        val MESSAGES = setOf("/api/chat/conversations/{}/messages", "/api/support/conversations/{}/messages")
        const val PREVIEW = 120
    }
}
