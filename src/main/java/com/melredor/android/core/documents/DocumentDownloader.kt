package com.melredor.android.core.documents

import com.melredor.android.core.crypto.ClientBase64
import com.melredor.android.core.crypto.VaultCrypto
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentsRepository
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Single-file and bulk native document download.
 *
 * Both paths use the same per-document unwrap + decrypt crypto (native `VaultCrypto`, in-process).
 * The bulk path first resolves one manifest per chunk of up to 200 selected IDs and then hands each
 * decrypted document to the caller's writer one at a time, zeroing the plaintext afterwards.
 */
class DocumentDownloader(
    private val repository: DocumentsRepository,
    private val httpClient: OkHttpClient = OkHttpClient(),
) {
    /** Download + decrypt a single document, returning the plaintext bytes. */
    fun downloadDecrypted(documentId: String, masterPassword: String): ApiResult<ByteArray> =
        when (val slot = repository.getDownloadUrl(documentId)) {
            is ApiResult.Success -> fetchAndDecrypt(
                downloadUrl = slot.value.downloadUrl,
                encryptedDocumentKey = slot.value.encryptedDocumentKey,
                encryptionSalt = slot.value.encryptionSalt,
                masterPassword = masterPassword,
            )
            is ApiResult.Failure -> slot
        }

    /**
     * Download, unwrap, and decrypt the selected documents using one manifest
     * request per chunk of up to 200 IDs. Each plaintext ByteArray is delivered
     * to [onEach] and zeroed once it returns.
     *
     * A missing manifest entry, a download or decrypt failure, or [onEach]
     * returning false records that ID in `failed`.
     */
    fun downloadManyDecrypted(
        documentIds: List<String>,
        masterPassword: String,
        onEach: (DownloadedDocument) -> Boolean,
    ): ApiResult<BulkDownloadReport> {
        // Counts build up across chunks. A failed manifest for a later chunk returns only that
        // failure, and earlier saves are not reported.
        var saved = 0
        val failed = mutableListOf<String>()
        // One manifest call per chunk of up to 200 IDs.
        for (chunk in documentIds.distinct().chunked(200)) {
            when (val manifest = repository.downloadManifest(chunk)) {
                is ApiResult.Success -> {
                    // If the manifest repeats an ID, associateBy keeps the last entry. Entries for
                    // IDs outside the chunk are never looked up.
                    val byId = manifest.value.entries.associateBy { it.documentId }
                    for (id in chunk) {
                        val slot = byId[id]
                        // An ID the manifest omits is marked failed without any download.
                        if (slot == null) {
                            failed.add(id)
                            continue
                        }
                        when (
                            val plain = fetchAndDecrypt(
                                slot.downloadUrl,
                                slot.encryptedDocumentKey,
                                slot.encryptionSalt,
                                masterPassword,
                            )
                        ) {
                            is ApiResult.Success -> {
                                // The title falls back to the ID when the manifest has none.
                                val saveSucceeded = onEach(
                                    DownloadedDocument(
                                        documentId = id,
                                        title = slot.title ?: id,
                                        mimeType = slot.mimeType,
                                        bytes = plain.value,
                                    ),
                                )
                                if (saveSucceeded) saved += 1 else failed.add(id)
                                // The plaintext is zeroed as soon as onEach returns, so the writer
                                // must copy any bytes it keeps.
                                plain.value.fill(0)
                            }
                            is ApiResult.Failure -> failed.add(id)
                        }
                    }
                }
                is ApiResult.Failure -> return manifest
            }
        }
        return ApiResult.Success(BulkDownloadReport(saved = saved, failed = failed))
    }

    private fun fetchAndDecrypt(
        downloadUrl: String,
        encryptedDocumentKey: String,
        encryptionSalt: String?,
        masterPassword: String,
    ): ApiResult<ByteArray> {
        // Checked before fetching, so a document without a salt costs no network call.
        if (encryptionSalt.isNullOrBlank()) {
            return ApiResult.Failure("This document has no stored salt, so it cannot be opened.")
        }
        return when (val bytes = fetchCiphertext(downloadUrl)) {
            is ApiResult.Success ->
                try {
                    // Any exception from key derivation, unwrap, decrypt or Base64 decode gives
                    // the same passphrase message, so a wrong passphrase and corrupt data look
                    // alike.
                    val kek = VaultCrypto.deriveKek(masterPassword, encryptionSalt)
                    val dek = VaultCrypto.unwrapDek(encryptedDocumentKey, kek)
                    // The body is read as UTF-8 ciphertext text. The decrypted result is Base64,
                    // which is decoded to raw bytes.
                    ApiResult.Success(
                        ClientBase64.decode(VaultCrypto.decrypt(bytes.value.toString(Charsets.UTF_8), dek)),
                    )
                } catch (_: Exception) {
                    ApiResult.Failure("That document couldn't be opened with your passphrase.")
                }
            is ApiResult.Failure -> bytes
        }
    }

    /** GETs the download URL and returns the ciphertext bytes. */
    private fun fetchCiphertext(url: String): ApiResult<ByteArray> {
        // Built outside the try, so an IllegalArgumentException for a malformed URL reaches the
        // caller instead of becoming a Failure.
        val request = Request.Builder().url(url).get().build()
        return try {
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    // Returning from inside use still closes the response.
                    return ApiResult.Failure("Couldn't fetch that document (${response.code}).")
                }
                // A null body becomes an empty array here, not a Failure.
                ApiResult.Success(response.body?.bytes() ?: ByteArray(0))
            }
        } catch (_: IOException) {
            ApiResult.Failure("Couldn't reach the document store.")
        }
    }
}
