// Stands in for the MelreDor REST server the app talks to, and for the object storage behind it: presigned
// upload and download URLs that point back at this server (/blob/<token>), single and multipart uploads (each
// part answers with an ETag), document registration and versions, download manifests, storage use, multipart
// form uploads, and the PDFs and exports the app fetches as bytes.
package com.melredor.stubs.server

import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

internal class StubFiles(
    private val store: StubStore,
    private val resources: StubResources,
    private val random: SecureRandom,
    private val baseUrl: () -> String,
) {
    private class Blob(val owner: String, val bytes: ByteArray, val mimeType: String?) {
        val etag = "\"" + hex(MessageDigest.getInstance("MD5").digest(bytes)) + "\""
        val checksum = hex(MessageDigest.getInstance("SHA-256").digest(bytes))
    }

    /** A presigned URL: what it may do, to which key, until when. */
    private class Grant(val owner: String, val storageKey: String, val put: Boolean, val expires: Instant, val session: String? = null, val part: Int = 0)

    private class Upload(val owner: String, val documentId: String, val storageKey: String, val fileSize: Long, val partSize: Long, val mimeType: String) {
        val parts = ConcurrentHashMap<Int, Blob>()
        val partCount: Int get() = ((fileSize + partSize - 1) / partSize).toInt().coerceAtLeast(1)
    }

    private val blobs = ConcurrentHashMap<String, Blob>()
    private val grants = ConcurrentHashMap<String, Grant>()
    private val uploads = ConcurrentHashMap<String, Upload>()

    /** PUT or GET on a presigned /blob/<token> URL. No bearer: the token is the permission. */
    fun blob(method: String, token: String, body: ByteArray, contentType: String?): Triple<Int, ByteArray, Map<String, String>> {
        val grant = grants[token]?.takeIf { it.expires.isAfter(Instant.now()) }
            ?: return Triple(403, "Request has expired".toByteArray(), emptyMap())
        return when {
            method == "PUT" && grant.put -> {
                val blob = Blob(grant.owner, body, contentType)
                if (grant.session != null) {
                    val upload = uploads[grant.session] ?: return Triple(404, "No such upload".toByteArray(), emptyMap())
                    upload.parts[grant.part] = blob
                } else {
                    blobs[grant.storageKey] = blob
                }
                // The grant is dropped after its first successful PUT, so each upload URL works
                // only once in this stub. An S3 presigned URL, by contrast, can be reused until it
                // expires. GET grants are not removed here and stay usable until they expire.
                grants.remove(token)
                Triple(200, ByteArray(0), mapOf("ETag" to blob.etag))
            }
            method == "GET" && !grant.put -> {
                val blob = blobs[grant.storageKey] ?: return Triple(404, "No such object".toByteArray(), emptyMap())
                Triple(200, blob.bytes, mapOf("ETag" to blob.etag, "Content-Type" to (blob.mimeType ?: "application/octet-stream")))
            }
            else -> Triple(405, ByteArray(0), emptyMap())
        }
    }

    fun handle(call: StubCall): StubResult? {
        val p = call.route.pattern
        return when {
            call.is_("POST", "/documents/upload-url") -> {
                val owner = call.owner().sub
                val size = call.json.long("fileSize") ?: 0
                if (size <= 0) throw StubError(422, "VALIDATION_FAILED", "fileSize must be positive")
                val documentId = store.nextUuid()
                val storageKey = "documents/$owner/$documentId/${store.nextUuid()}"
                StubResult.Json(
                    mapOf("documentId" to documentId, "uploadUrl" to url(owner, storageKey, put = true), "storageKey" to storageKey,
                        "ttlMinutes" to TTL_MINUTES),
                )
            }
            call.is_("POST", "/documents/multipart-uploads") -> {
                val owner = call.owner().sub
                val size = call.json.long("fileSize") ?: 0
                val partSize = (call.json.long("partSize") ?: MIN_PART).coerceAtLeast(MIN_PART)
                if (size <= 0) throw StubError(422, "VALIDATION_FAILED", "fileSize must be positive")
                val documentId = store.nextUuid()
                val upload = Upload(owner, documentId, "documents/$owner/$documentId/${store.nextUuid()}", size, partSize,
                    call.json.str("mimeType") ?: "application/octet-stream")
                val sessionId = store.nextUuid()
                uploads[sessionId] = upload
                StubResult.Json(
                    mapOf("uploadSessionId" to sessionId, "documentId" to documentId, "storageKey" to upload.storageKey,
                        "fileSize" to size, "partSize" to partSize, "partCount" to upload.partCount, "partUrlTtlMinutes" to TTL_MINUTES,
                        "sessionExpiresAt" to isoOf(Instant.now().plusSeconds(24 * 3600))),
                )
            }
            call.is_("GET", "/documents/multipart-uploads/{}/parts/{}/upload-url") -> {
                val sessionId = call.params[0]
                val upload = ownUpload(call, sessionId)
                val part = call.params[1].toIntOrNull()?.takeIf { it in 1..upload.partCount }
                    ?: throw StubError(422, "VALIDATION_FAILED", "partNumber must be 1..${upload.partCount}")
                val length = minOf(upload.partSize, upload.fileSize - (part - 1) * upload.partSize)
                val token = token()
                grants[token] = Grant(upload.owner, upload.storageKey, true, Instant.now().plusSeconds(TTL_MINUTES * 60L), sessionId, part)
                StubResult.Json(
                    mapOf("uploadSessionId" to sessionId, "partNumber" to part, "contentLength" to length,
                        "uploadUrl" to "${baseUrl()}/blob/$token", "ttlMinutes" to TTL_MINUTES),
                )
            }
            call.is_("POST", "/documents/multipart-uploads/{}/complete") -> {
                val sessionId = call.params[0]
                val upload = ownUpload(call, sessionId)
                val listed = (call.json["parts"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
                    .associate { (it["partNumber"] as? Number)?.toInt() to it["eTag"]?.toString() }
                val out = ByteArrayOutputStream()
                for (n in 1..upload.partCount) {
                    val part = upload.parts[n] ?: throw StubError(409, "PART_MISSING", "Part $n was never uploaded")
                    if (listed[n] != part.etag) throw StubError(409, "ETAG_MISMATCH", "Part $n does not match its ETag")
                    out.write(part.bytes)
                }
                blobs[upload.storageKey] = Blob(upload.owner, out.toByteArray(), upload.mimeType)
                uploads.remove(sessionId)
                StubResult.Json(
                    mapOf("uploadSessionId" to sessionId, "documentId" to upload.documentId, "storageKey" to upload.storageKey,
                        "fileSize" to out.size().toLong()),
                )
            }
            call.is_("DELETE", "/documents/multipart-uploads/{}") -> {
                ownUpload(call, call.params[0])
                uploads.remove(call.params[0])
                StubResult.Json(mapOf("success" to true, "message" to "Upload aborted"))
            }
            call.is_("POST", "/documents") -> {
                val fields = documentFields(call)
                StubResult.Json(resources.newRecord(call, call.segments, call.route.segments, fields), 201)
            }
            call.is_("PUT", "/documents/{}") -> {
                val record = store.find(call.namespace, "/documents", call.params[0]) ?: notFound("Document")
                val fields = documentFields(call)
                if (fields["storageKey"] != record["storageKey"]) {
                    resources.newRecord(call, call.segments + "versions", listOf("documents", "{}", "versions"),
                        record.filterKeys { it in VERSION_FIELDS } + ("versionNumber" to record["versionCount"]))
                    record["versionCount"] = (record.long("versionCount") ?: 1) + 1
                }
                record.putAll(fields)
                record["version"] = (record.long("version") ?: 1) + 1
                record["updatedAt"] = nowIso()
                StubResult.Json(record)
            }
            call.is_("GET", "/documents/{}/download-url") -> {
                val record = store.find(call.namespace, "/documents", call.params[0]) ?: notFound("Document")
                StubResult.Json(downloadEntry(call, record) + ("ttlMinutes" to TTL_MINUTES))
            }
            call.is_("POST", "/documents/download-manifest") -> {
                val ids = (call.json["documentIds"] as? List<*>).orEmpty().map { it.toString() }
                val entries = ids.mapNotNull { id -> store.find(call.namespace, "/documents", id)?.let { downloadEntry(call, it) } }
                StubResult.Json(mapOf("entries" to entries, "totalBytes" to entries.sumOf { (it["fileSize"] as? Long) ?: 0L }, "ttlMinutes" to TTL_MINUTES))
            }
            call.is_("GET", "/documents/storage-usage") || call.is_("GET", "/billing/storage-usage") -> null
            call.is_("GET", "/documents/{}/versions") -> null
            call.route.bodyKind == "Multipart" -> multipart(call)
            call.is_("POST", "/users/{}/data-rights/export") -> {
                val now = Instant.now()
                val record = resources.newRecord(call, call.segments, call.route.segments, mapOf(
                    "status" to "COMPLETED", "format" to "JSON", "requestedAt" to isoOf(now), "completedAt" to isoOf(now),
                    "expiresAt" to isoOf(now.plusSeconds(7 * 24 * 3600L)),
                ))
                record["exportUrl"] = "${baseUrl()}${call.pathKey}/${record["id"]}/download"
                StubResult.Json(record, 201)
            }
            call.is_("GET", "/users/{}/data-rights/export/{}/download") -> {
                store.find(call.namespace, "/" + call.segments.dropLast(2).joinToString("/"), call.params[1]) ?: notFound("Export")
                StubResult.Bytes(export(call.namespace).toByteArray(), "application/json")
            }
            p == "/nominee/claims/{}/kit.pdf" -> {
                val claim = store.find(call.namespace, "/nominee/claims", call.params[0]) ?: notFound("Claim")
                StubResult.Bytes(
                    pdf(listOf("MelreDor claim kit", "Claim ${claim["id"]}", "Status: ${claim["status"]}") +
                        claim.filterKeys { it !in setOf("id", "status") }.map { (k, v) -> "$k: $v" }),
                    "application/pdf",
                )
            }
            else -> null
        }
    }

    /**
     * The owner's data as one JSON file: a section per kind of data, plus a manifest giving each section's
     * size and SHA-256 over its compact text, and the manifest's own digest.
     */
    private fun export(namespace: String): String {
        val (collections, singletons) = store.dump(namespace)
        val sections = linkedMapOf<String, Any?>(
            "exportedAt" to nowIso(),
            "records" to collections.filterKeys { !it.contains("data-rights") }.filterValues { it.isNotEmpty() },
            "settings" to singletons,
        )
        val entries = sections.map { (name, value) ->
            val compact = StubJson.write(value).toByteArray()
            mapOf("section" to name, "sizeBytes" to compact.size, "digest" to hex(MessageDigest.getInstance("SHA-256").digest(compact)))
        }
        val manifest = mapOf("algorithm" to "SHA-256", "entries" to entries)
        val manifestDigest = hex(MessageDigest.getInstance("SHA-256").digest(StubJson.write(manifest).toByteArray()))
        return StubJson.write(sections + mapOf("manifest" to manifest, "manifestDigest" to manifestDigest))
    }

    /** The size and SHA-256 of what [owner] stored under [storageKey], or null when nothing is stored there. */
    fun stored(owner: String, storageKey: String): Pair<Long, String>? =
        blobs[storageKey]?.takeIf { it.owner == owner }?.let { it.bytes.size.toLong() to it.checksum }

    /** A presigned download of what [owner] stored under [storageKey] (a document opened to one of their nominees). */
    fun downloadUrl(owner: String, storageKey: String): String = url(owner, storageKey, put = false)

    /** Bytes of the objects the caller's documents point at. */
    fun usedBytes(owner: String): Long = blobs.values.filter { it.owner == owner }.sumOf { it.bytes.size.toLong() }

    private fun documentFields(call: StubCall): Map<String, Any?> {
        val b = call.json
        val storageKey = call.require("storageKey")
        val blob = blobs[storageKey]?.takeIf { it.owner == call.owner().sub }
            ?: throw StubError(422, "UPLOAD_MISSING", "Nothing was uploaded for that storage key")
        val fields = LinkedHashMap<String, Any?>(b)
        fields["title"] = b.str("title", "fileName") ?: throw StubError(422, "VALIDATION_FAILED", "title is required")
        fields["category"] = b.str("category") ?: "OTHER"
        fields["encryptedDocumentKey"] = b.str("encryptedDocumentKey", "documentKey")
            ?: throw StubError(422, "VALIDATION_FAILED", "encryptedDocumentKey is required")
        fields["encryptionSalt"] = b.str("encryptionSalt", "salt")
        fields["fileSize"] = blob.bytes.size.toLong()
        fields["checksum"] = b.str("checksum") ?: blob.checksum
        fields["mimeType"] = b.str("mimeType") ?: blob.mimeType
        return fields
    }

    private fun downloadEntry(call: StubCall, record: Map<String, Any?>): Map<String, Any?> {
        val key = record["storageKey"]?.toString() ?: notFound("Document content")
        return mapOf(
            "documentId" to record["documentId"], "title" to record["title"], "mimeType" to record["mimeType"],
            "fileSize" to record["fileSize"], "downloadUrl" to url(call.owner().sub, key, put = false),
            "encryptedDocumentKey" to record["encryptedDocumentKey"], "encryptionSalt" to record["encryptionSalt"],
            "checksum" to record["checksum"],
        )
    }

    /** Multipart form uploads: the file is stored, and its record joins the collection the path names. */
    private fun multipart(call: StubCall): StubResult {
        val form = parseMultipart(call.body, call.contentType) ?: throw StubError(400, "MALFORMED_MULTIPART", "Expected multipart/form-data")
        val file = form.files.firstOrNull() ?: throw StubError(422, "FILE_MISSING", "No file was attached")
        val owner = call.ownerSub ?: "public"
        val storageKey = "uploads/$owner/${store.nextUuid()}/${file.fileName}"
        blobs[storageKey] = Blob(owner, file.bytes, file.contentType)
        val fileFields = form.fields + mapOf(
            "fileName" to file.fileName, "mimeType" to file.contentType, "fileSize" to file.bytes.size.toLong(),
            "storageKey" to storageKey, "s3Key" to storageKey, "checksum" to Blob(owner, file.bytes, null).checksum,
            "originalFilename" to file.fileName, "sizeBytes" to file.bytes.size.toLong(), "uploadedAt" to nowIso(),
            "docType" to (form.fields["docType"] ?: form.fields["documentType"] ?: form.fields["type"]),
            "url" to url(owner, storageKey, put = false, ttlSeconds = 7 * 24 * 3600L),
        )
        val pattern = call.route.segments
        return when {
            call.route.pattern.endsWith("/profile-picture") -> {
                store.find(call.namespace, "/users", call.segments[1])?.set("profilePhoto", fileFields["url"])
                store.putSingleton(call.namespace, call.pathKey, LinkedHashMap(mapOf("profilePhotoUrl" to fileFields["url"], "s3Key" to storageKey)))
                StubResult.Json(mapOf("profilePhotoUrl" to fileFields["url"], "s3Key" to storageKey))
            }
            pattern.size >= 3 && pattern[pattern.size - 2] == "{}" -> {
                // parent/{id}/<files>: the file joins the parent's list, which readers of the parent see.
                val parentPath = call.segments.dropLast(2)
                val parent = store.find(call.namespace, "/" + parentPath.joinToString("/"), call.segments[call.segments.size - 2])
                    ?: notFound("Record")
                val record = resources.newRecord(call, call.segments, pattern,
                    fileFields + mapOf("status" to "UPLOADED", "verificationStatus" to "PENDING", "caseId" to parent["id"]),
                    if (call.route.pattern.startsWith("/nominee/claims")) IdKind.UUID else IdKind.LONG) // claim documents are named by UUID
                record["documentId"] = record["id"].toString()
                @Suppress("UNCHECKED_CAST")
                val list = (parent["uploadedDocuments"] as? MutableList<Any?>) ?: ArrayList<Any?>().also { parent["uploadedDocuments"] = it }
                list += record
                parent["updatedAt"] = nowIso()
                StubResult.Json(if (call.route.pattern.startsWith("/verification")) record else parent)
            }
            else -> {
                val record = resources.newRecord(call, call.segments, pattern, fileFields + ("status" to "UPLOADED"), IdKind.LONG)
                StubResult.Json(record["id"].toString())
            }
        }
    }

    private fun ownUpload(call: StubCall, sessionId: String): Upload =
        uploads[sessionId]?.takeIf { it.owner == call.owner().sub } ?: notFound("Upload session")

    private fun url(owner: String, storageKey: String, put: Boolean, ttlSeconds: Long = TTL_MINUTES * 60L): String {
        val token = token()
        grants[token] = Grant(owner, storageKey, put, Instant.now().plusSeconds(ttlSeconds))
        return "${baseUrl()}/blob/$token"
    }

    private fun token() = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(24).also(random::nextBytes))

    private class FormFile(val fileName: String, val contentType: String, val bytes: ByteArray)
    private class Form(val fields: Map<String, String>, val files: List<FormFile>)

    private fun parseMultipart(body: ByteArray, contentType: String?): Form? {
        val boundary = contentType?.substringAfter("boundary=", "")?.trim('"')?.takeIf { it.isNotEmpty() } ?: return null
        val text = String(body, Charsets.ISO_8859_1)
        val fields = LinkedHashMap<String, String>()
        val files = ArrayList<FormFile>()
        for (part in text.split("--$boundary").drop(1)) {
            if (part.startsWith("--")) break
            val headerEnd = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: continue
            val headers = part.substring(0, headerEnd).lines().map { it.trim() }
            val content = part.substring(headerEnd + 4).removeSuffix("\r\n")
            val disposition = headers.firstOrNull { it.startsWith("Content-Disposition", ignoreCase = true) } ?: continue
            val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            val type = headers.firstOrNull { it.startsWith("Content-Type", ignoreCase = true) }?.substringAfter(':')?.trim()
            if (fileName != null) {
                files += FormFile(fileName, type ?: "application/octet-stream", content.toByteArray(Charsets.ISO_8859_1))
            } else {
                fields[name] = String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            }
        }
        return Form(fields, files)
    }

    companion object {
        const val TTL_MINUTES = 15
        private const val MIN_PART = 64L * 1024
        private val VERSION_FIELDS = setOf("documentId", "title", "storageKey", "fileSize", "mimeType", "checksum", "encryptedDocumentKey", "encryptionSalt", "updatedAt")

        private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

        /** A one-page PDF that shows [lines] in Helvetica. */
        fun pdf(lines: List<String>): ByteArray {
            val text = StringBuilder("BT /F1 11 Tf 56 780 Td 14 TL\n")
            lines.forEach { line ->
                val safe = line.filter { it.code in 32..126 }.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
                text.append("($safe) '\n")
            }
            text.append("ET")
            val objects = listOf(
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length ${text.length} >>\nstream\n$text\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            )
            val out = StringBuilder("%PDF-1.4\n")
            val offsets = objects.mapIndexed { i, body ->
                val at = out.length
                out.append("${i + 1} 0 obj\n$body\nendobj\n")
                at
            }
            val xref = out.length
            out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
            offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
            out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
            return out.toString().toByteArray(Charsets.ISO_8859_1)
        }
    }
}
