package com.melredor.android.core.documents

import com.melredor.android.core.crypto.VaultCrypto
import com.melredor.android.core.crypto.VaultKeyHierarchy
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.documents.CompletedPart
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.documents.MultipartUploadInitRequest
import com.melredor.android.feature.documents.SaveDocumentRequest
import com.melredor.android.feature.documents.UpdateDocumentRequest
import com.melredor.android.feature.documents.UploadUrlRequest
import java.io.IOException
import java.security.SecureRandom
import java.util.Base64
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Client-side encrypt-then-upload pipeline. Plaintext never reaches the backend: the file is
 * encrypted on-device via [VaultCrypto], the ciphertext is uploaded via a backend presigned
 * URL — a single PUT for small files, or a resumable multipart for large ones — and only the
 * opaque `storageKey`, the wrapped DEK, the KDF `salt` and uploader-computed `fileSize` are
 * submitted to the backend's registration endpoint.
 *
 * The vault master password never leaves the device and is never sent.
 */
class DocumentUploader(
    private val repository: DocumentsRepository,
    private val httpClient: OkHttpClient = OkHttpClient(),
    private val secureRandom: SecureRandom = SecureRandom(),
    // Ambient vault master key, used to fingerprint the plaintext content.
    private val dekProvider: () -> ByteArray? = { VaultMasterKeyProvider.masterKey() },
    private val configuration: () -> PlatformConfiguration =
        { PlatformConfiguration.safeDefault },
    private val partBytes: Long = DEFAULT_PART_BYTES,
    // Backoff delay between part retries; defaults to a real sleep.
    private val sleep: (Long) -> Unit = { Thread.sleep(it) },
) {
    // These are the identifiers returned once the ciphertext has been stored, and registration
    // uses both.
    data class StoredCiphertext(val documentId: String, val storageKey: String)

    fun uploadEncrypted(
        fileBytes: ByteArray,
        fileName: String,
        mimeType: String,
        masterPassword: String,
        category: String = "OTHER",
        isMemory: Boolean? = null,
        onProgress: ((uploadedBytes: Long, totalBytes: Long) -> Unit)? = null,
    ): ApiResult<DocumentSummary> {
        /**
         * Policy checks run before any encryption or network call, so a rejected file costs no
         * storage slot.
         */
        DocumentRuntimeWritePolicy.requireCreateAllowed(configuration())?.let { return it }
        // Client-side upload policy gate.
        UploadPolicy.assertAllowed(fileBytes, mimeType)?.let { return it }
        val encrypted = encryptForUpload(fileBytes, masterPassword)
        /**
         * The documentId registered here is the one handed out when the storage slot or multipart
         * session was reserved.
         */
        return when (val stored = storeCiphertext(encrypted.bytes, fileName, mimeType, onProgress)) {
            is ApiResult.Failure -> stored
            is ApiResult.Success -> repository.saveDocument(
                SaveDocumentRequest(
                    documentId = stored.value.documentId,
                    title = fileName,
                    category = category,
                    storageKey = stored.value.storageKey,
                    encryptedDocumentKey = encrypted.documentKey,
                    encryptionSalt = encrypted.salt,
                    fileSize = encrypted.fileSize,
                    mimeType = mimeType,
                    contentFingerprint = fingerprint(fileBytes),
                    isMemory = isMemory,
                ),
            )
        }
    }

    // The fingerprint is taken over the plaintext. When dekProvider yields null, it is null and
    // the document is saved without one.
    private fun fingerprint(fileBytes: ByteArray): String? =
        dekProvider()?.let { VaultKeyHierarchy.fingerprintContent(fileBytes, it) }

    fun replaceEncrypted(
        documentId: String,
        fileBytes: ByteArray,
        fileName: String,
        mimeType: String,
        masterPassword: String,
        category: String = "OTHER",
    ): ApiResult<DocumentSummary> {
        DocumentRuntimeWritePolicy.requireCreateAllowed(configuration())?.let { return it }
        // Client-side upload policy gate.
        UploadPolicy.assertAllowed(fileBytes, mimeType)?.let { return it }
        val encrypted = encryptForUpload(fileBytes, masterPassword)
        // This stores a new ciphertext under a new storageKey. The update targets the documentId
        // passed in, not the one returned with the slot.
        return when (val stored = storeCiphertext(encrypted.bytes, fileName, mimeType)) {
            is ApiResult.Failure -> stored
            is ApiResult.Success -> repository.updateDocument(
                documentId,
                UpdateDocumentRequest(
                    title = fileName,
                    category = category,
                    storageKey = stored.value.storageKey,
                    encryptedDocumentKey = encrypted.documentKey,
                    encryptionSalt = encrypted.salt,
                    fileSize = encrypted.fileSize,
                    mimeType = mimeType,
                ),
            )
        }
    }

    private data class EncryptedUploadPayload(
        val bytes: ByteArray,
        val documentKey: String,
        val salt: String,
    ) {
        /**
         * This is the ciphertext length, and it is the size registered with the backend, not the
         * plaintext size.
         */
        val fileSize: Long = bytes.size.toLong()
    }

    // Derive a per-file KEK from the master password and a fresh salt, encrypt the file with a
    // per-file DEK, and wrap that DEK under the KEK. The ciphertext goes to object storage; the
    // wrapped DEK + salt go to the backend.
    private fun encryptForUpload(fileBytes: ByteArray, masterPassword: String): EncryptedUploadPayload {
        // Every upload gets a fresh 16-byte salt, so each upload derives its own KEK. The salt is
        // stored with the document because the KEK cannot be re-derived without it.
        val saltBytes = ByteArray(16).also { secureRandom.nextBytes(it) }
        val saltB64url = b64Url.encodeToString(saltBytes)
        val kek = VaultCrypto.deriveKek(masterPassword, saltB64url)

        // Every file gets a fresh 32-byte DEK. Only its wrapped form under the KEK leaves this
        // method.
        val dek = ByteArray(32).also { secureRandom.nextBytes(it) }
        // The file goes into encryption as base64 text, and the resulting ciphertext string is
        // uploaded as its UTF-8 bytes.
        val b64Plain = b64.encodeToString(fileBytes)
        val ciphertext = VaultCrypto.encrypt(b64Plain, dek).toByteArray(Charsets.UTF_8)
        val wrappedDek = VaultCrypto.wrapDek(dek, kek)

        return EncryptedUploadPayload(bytes = ciphertext, documentKey = wrappedDek, salt = saltB64url)
    }

    // Reserve a storage slot and PUT the ciphertext to object storage. Single PUT up to
    // [partBytes]; resumable multipart (init → sign-part → PUT → complete) above it.
    private fun storeCiphertext(
        bytes: ByteArray,
        fileName: String,
        mimeType: String,
        onProgress: ((Long, Long) -> Unit)? = null,
    ): ApiResult<StoredCiphertext> =
        if (bytes.size > partBytes) {
            storeMultipart(bytes, fileName, mimeType, onProgress)
        } else {
            when (val slot = repository.getUploadUrl(UploadUrlRequest(fileName, mimeType, bytes.size.toLong()))) {
                is ApiResult.Failure -> slot
                is ApiResult.Success -> {
                    when (val put = putCiphertext(slot.value.uploadUrl, bytes, mimeType)) {
                        is ApiResult.Failure -> put
                        is ApiResult.Success -> {
                            // A single PUT reports progress only once, after the whole body has
                            // been accepted.
                            onProgress?.invoke(bytes.size.toLong(), bytes.size.toLong())
                            ApiResult.Success(
                                StoredCiphertext(documentId = slot.value.documentId, storageKey = slot.value.storageKey),
                            )
                        }
                    }
                }
            }
        }

    // Parts are independent presigned URLs, each retried with bounded exponential backoff; a part
    // that still fails (or finishes with no ETag) aborts the multipart upload. On any error before
    // complete, the in-flight multipart session is aborted.
    private fun storeMultipart(
        bytes: ByteArray,
        fileName: String,
        mimeType: String,
        onProgress: ((Long, Long) -> Unit)? = null,
    ): ApiResult<StoredCiphertext> {
        // The backend chooses partCount and partSize for the session. partBytes is sent only as
        // the requested size.
        val session = when (
            val init = repository.initMultipartUpload(
                MultipartUploadInitRequest(fileName, mimeType, bytes.size.toLong(), partBytes),
            )
        ) {
            is ApiResult.Failure -> return init
            is ApiResult.Success -> init.value
        }
        val completedParts = mutableListOf<CompletedPart>()
        for (partNumber in 1..session.partCount) {
            // Offsets use the partSize returned by the backend, not partBytes. For 20 MiB with 8
            // MiB parts, part 3 covers 16–20 MiB, and minOf clips that last part to 4 MiB.
            val start = (partNumber - 1) * session.partSize
            val end = minOf(start + session.partSize, bytes.size.toLong())
            val part = bytes.copyOfRange(start.toInt(), end.toInt())
            when (val put = putPart(session.uploadSessionId, partNumber, part, mimeType)) {
                is ApiResult.Failure -> {
                    // The abort result is ignored, and the caller sees the part failure.
                    repository.abortMultipartUpload(session.uploadSessionId)
                    return put
                }
                is ApiResult.Success -> {
                    completedParts.add(CompletedPart(partNumber, put.value))
                    // Progress is cumulative, reported as the end offset of the last finished part
                    // against the total ciphertext size.
                    onProgress?.invoke(end, bytes.size.toLong())
                }
            }
        }
        return when (val done = repository.completeMultipartUpload(session.uploadSessionId, completedParts)) {
            is ApiResult.Failure -> {
                // The abort result is ignored here as well, and the caller gets the completion
                // failure.
                repository.abortMultipartUpload(session.uploadSessionId)
                done
            }
            is ApiResult.Success -> ApiResult.Success(
                StoredCiphertext(documentId = done.value.documentId, storageKey = done.value.storageKey),
            )
        }
    }

    // Upload one part with up to [PART_ATTEMPTS] tries (exponential backoff via [sleep]); returns
    // the first success (its ETag) or the final failure.
    private fun putPart(
        sessionId: String,
        partNumber: Int,
        part: ByteArray,
        mimeType: String,
    ): ApiResult<String> {
        // This placeholder is returned only if the loop runs zero times. Any attempt replaces it.
        var last: ApiResult<String> = ApiResult.Failure("Upload of part $partNumber failed")
        for (attempt in 0 until PART_ATTEMPTS) {
            // There is no delay before the first try, so with three attempts the only waits are
            // 250 ms and then 500 ms.
            if (attempt > 0) sleep(partRetryDelayMs(attempt))
            last = attemptPart(sessionId, partNumber, part, mimeType)
            if (last is ApiResult.Success) return last
        }
        return last
    }

    // One part attempt: sign a URL, PUT the bytes, and read the per-part ETag (required for
    // completion). A missing ETag is a hard failure — the part cannot be stitched without it.
    private fun attemptPart(
        sessionId: String,
        partNumber: Int,
        part: ByteArray,
        mimeType: String,
    ): ApiResult<String> {
        // Each attempt signs its own part URL, so a retry never reuses the URL from an earlier
        // try.
        val url = when (val slot = repository.multipartPartUrl(sessionId, partNumber)) {
            is ApiResult.Failure -> return slot
            is ApiResult.Success -> slot.value.uploadUrl
        }
        val request = Request.Builder()
            .url(url)
            .put(part.toRequestBody(mimeType.toMediaTypeOrNull()))
            .build()
        return try {
            httpClient.newCall(request).execute().use { response ->
                val etag = response.header("ETag")
                // The status is checked before the ETag, so an error response is reported with its
                // HTTP code even when it carries no ETag.
                when {
                    !response.isSuccessful ->
                        ApiResult.Failure("Upload of part $partNumber failed (HTTP ${response.code})", response.code)
                    etag.isNullOrBlank() ->
                        ApiResult.Failure("Storage returned no ETag for part $partNumber; the upload cannot be completed")
                    else -> ApiResult.Success(etag)
                }
            }
        } catch (e: IOException) {
            ApiResult.Failure("Upload of part $partNumber failed: ${e.message}")
        }
    }

    // PUT the ciphertext directly to a presigned URL, with no headers beyond the content type.
    private fun putCiphertext(url: String, bytes: ByteArray, mimeType: String): ApiResult<Unit> {
        val request = Request.Builder()
            .url(url)
            .put(bytes.toRequestBody(mimeType.toMediaTypeOrNull()))
            .build()
        return try {
            httpClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    ApiResult.Success(Unit)
                } else {
                    ApiResult.Failure("Presigned upload failed (HTTP ${response.code})", response.code)
                }
            }
        } catch (e: Exception) {
            ApiResult.Failure("Presigned upload failed: ${e.message}")
        }
    }

    companion object {
        // Uploads larger than this switch from a single presigned PUT to resumable multipart (8 MiB).
        const val DEFAULT_PART_BYTES: Long = 8L * 1024 * 1024

        /**
         * This counts every try, including the first.
         */
        const val PART_ATTEMPTS = 3
        const val PART_RETRY_BASE_MS = 250L
        const val PART_RETRY_CAP_MS = 4000L

        /**
         * The attempt number must be at least 1, which putPart guarantees by never calling this
         * for attempt 0. Attempt 1 waits 250 ms, attempt 2 waits 500 ms and attempt 3 waits 1000
         * ms, and from attempt 5 the wait stays at the 4000 ms cap.
         */
        fun partRetryDelayMs(attempt: Int): Long = minOf(PART_RETRY_BASE_MS shl (attempt - 1), PART_RETRY_CAP_MS)
    }

    // URL-safe no-padding base64 for the KDF salt; standard base64 for the file bytes fed into
    // encryption.
    private val b64Url = Base64.getUrlEncoder().withoutPadding()
    private val b64 = Base64.getEncoder()
}
