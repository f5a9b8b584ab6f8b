// Stands in for the MelreDor REST server the app talks to: the legacy inbox. It keeps the owner's mailbox settings
// (the password never read back), and a scan reads that mailbox for real over IMAP with Jakarta Mail (IMAP over TLS
// on port 993, plain IMAP on any other port): each message not staged before becomes a PENDING item, which the owner
// then keeps or dismisses once. A mailbox that can't be reached answers its error.
package com.melredor.stubs.server

import jakarta.mail.AuthenticationFailedException
import jakarta.mail.Folder
import jakarta.mail.MessagingException
import jakarta.mail.Multipart
import jakarta.mail.Part
import jakarta.mail.Session
import jakarta.mail.internet.InternetAddress
import jakarta.mail.internet.MimeMessage
import java.util.Properties

internal class StubLegacyInbox(private val store: StubStore) {
    fun handle(call: StubCall): StubResult? {
        val p = call.route.pattern
        return when {
            p == CONFIG -> config(call)
            p == "/legacy-inbox/scan" -> scan(call)
            p == ITEMS && call.method == "GET" -> StubResult.Json(items(call.namespace).values.filter { it["status"] == "PENDING" })
            p == "$ITEMS/{}/import" -> decide(call, "IMPORTED")
            p == "$ITEMS/{}/dismiss" -> decide(call, "DISMISSED")
            else -> null
        }
    }

    private fun items(ns: String) = store.records(ns, ITEMS)

    /** The mailbox settings: the password is kept but never read back, only whether one is set. */
    private fun config(call: StubCall): StubResult {
        val config = store.singleton(call.namespace, CONFIG)
            ?: linkedMapOf<String, Any?>("imapHost" to "", "imapPort" to 0L, "username" to "", "enabled" to false).also {
                if (call.method == "GET") notFound("Legacy inbox")
                store.putSingleton(call.namespace, CONFIG, it)
            }
        when (call.method) {
            "PUT" -> {
                listOf("imapHost", "imapPort", "username", "enabled").forEach { k -> call.json[k]?.let { config[k] = it } }
                call.json.str("password")?.let { config["password"] = it }
            }
            "PATCH" -> config["enabled"] = call.json.bool("enabled") ?: throw StubError(422, "VALIDATION_FAILED", "enabled is required")
        }
        return StubResult.Json(config.filterKeys { it != "password" } + ("passwordSet" to (config["password"] != null)))
    }

    /** Logs in to the owner's mailbox, reads its inbox and stages each message it has not staged before. */
    private fun scan(call: StubCall): StubResult {
        val config = store.singleton(call.namespace, CONFIG) ?: throw StubError(422, "NOT_CONNECTED", "Connect a mailbox first")
        val host = config.str("imapHost").orEmpty()
        val port = config.long("imapPort")?.toInt() ?: 0
        val protocol = if (port == 993) "imaps" else "imap"
        val props = Properties().apply {
            listOf("connectiontimeout", "timeout").forEach { setProperty("mail.$protocol.$it", "10000") }
        }
        val items = items(call.namespace)
        val staged = items.values.mapNotNull { it.str("messageId") }.toMutableSet()
        var scanned = 0
        var added = 0
        try {
            Session.getInstance(props).getStore(protocol).use { mailbox ->
                mailbox.connect(host, port, config.str("username"), config.str("password"))
                // Closing the mailbox closes the folder; a read-only folder is never expunged.
                for (message in mailbox.getFolder("INBOX").apply { open(Folder.READ_ONLY) }.messages) {
                    scanned++
                    val key = (message as? MimeMessage)?.messageID ?: "${message.from?.firstOrNull()}|${message.subject}|${message.sentDate?.time}"
                    if (!staged.add(key)) continue
                    val id = store.nextUuid()
                    items[id] = linkedMapOf(
                        "id" to id, "messageId" to key,
                        "fromAddress" to message.from?.firstOrNull()?.let { (it as? InternetAddress)?.address ?: it.toString() },
                        "subject" to message.subject, "receivedAt" to (message.receivedDate ?: message.sentDate)?.toInstant()?.let(::isoOf),
                        "snippet" to text(message)?.replace(Regex("\\s+"), " ")?.trim()?.take(SNIPPET), "status" to "PENDING",
                    )
                    added++
                }
            }
        } catch (e: AuthenticationFailedException) {
            throw StubError(422, "MAILBOX_LOGIN_FAILED", "The mailbox refused the sign-in for ${config.str("username")}")
        } catch (e: MessagingException) {
            throw StubError(502, "MAILBOX_UNREACHABLE", "Could not reach $host:$port")
        }
        config["lastScanAt"] = nowIso()
        return StubResult.Json(mapOf("scanned" to scanned, "added" to added))
    }

    /** The first plain-text part of [part], if it has one. */
    private fun text(part: Part): String? = when {
        part.isMimeType("text/plain") -> part.content?.toString()
        part.isMimeType("multipart/*") -> (part.content as Multipart).let { mp -> (0 until mp.count).firstNotNullOfOrNull { text(mp.getBodyPart(it)) } }
        else -> null
    }

    /** Keep or dismiss: only once, while the item is still pending. */
    private fun decide(call: StubCall, status: String): StubResult {
        val item = store.find(call.namespace, ITEMS, call.params[0]) ?: notFound("Inbox item")
        if (item["status"] != "PENDING") throw StubError(409, "ALREADY_DECIDED", "This message was already ${item.str("status")?.lowercase()}")
        item["status"] = status
        item["decidedAt"] = nowIso()
        return StubResult.Json(item)
    }

    private companion object {
        const val CONFIG = "/legacy-inbox/config"
        const val ITEMS = "/legacy-inbox/items"
        const val SNIPPET = 200
    }
}
