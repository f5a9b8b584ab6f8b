package com.melredor.android.feature.kms

import com.melredor.android.core.crypto.ShamirSecretSharing
import com.melredor.android.core.crypto.ShamirShareCode
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Shamir key-sharding for the nominee fallback. Splits the vault Data
 * Encryption Key into shares, a threshold number of which reconstruct it.
 *
 * The split and reconstruction happen here, on the device; the server calls
 * below carry only share metadata and key operations.
 */
class KmsRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Only createShares sends a JSON body. rotateKey and revokeKey pass the key id in the endpoint
     * definition instead.
     */
    private val createAdapter = moshi.adapter(CreateSharesRequest::class.java)

    /**
     * Splits [dek] into one code per recipient, any [threshold] of which
     * reconstruct the key. Runs locally; establishes no release policy.
     */
    fun splitDek(
        dek: ByteArray,
        recipients: List<ShareRecipient>,
        threshold: Int,
    ): ShareSplitResult {
        // Both checks run before the split, so bad input throws IllegalArgumentException and no
        // shares are produced.
        require(recipients.size >= 2) {
            "Need at least 2 nominees to split a key"
        }
        // For 3 recipients the threshold may be 2 or 3. A threshold of 1 would let any single code
        // rebuild the key.
        require(threshold in 2..recipients.size) {
            "Threshold must be between 2 and the number of nominees (${recipients.size})"
        }
        val shares = ShamirSecretSharing.split(
            secret = dek,
            n = recipients.size,
            threshold = threshold,
        )
        // Recipients and shares are paired by list position, so each code's shareIndex is the x of
        // the share it encodes.
        val codes = recipients.mapIndexed { index, recipient ->
            NomineeShareCode(
                nomineeId = recipient.publicId,
                nomineeName = recipient.name,
                shareIndex = shares[index].x,
                shareCode = ShamirShareCode.encode(shares[index]),
            )
        }
        // totalShares equals the recipient count because each recipient gets exactly one code.
        return ShareSplitResult(
            threshold = threshold,
            total = recipients.size,
            codes = codes,
        )
    }

    /**
     * Rebuilds the DEK from nominee-supplied [shareCodes]. At least the
     * threshold number of codes is required.
     */
    fun reconstructDek(shareCodes: List<String>): ByteArray {
        // Fewer than two codes throws before any code is decoded.
        require(shareCodes.size >= 2) { "Need at least the threshold number of shares" }
        val shares = shareCodes.map { ShamirShareCode.decode(it) }
        return ShamirSecretSharing.combine(shares)
    }

    // ---- Server metadata ----

    fun createShares(request: CreateSharesRequest): ApiResult<CreateSharesResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Kms.createShares,
                responseType = CreateSharesResponse::class.java,
                bodyJson = createAdapter.toJson(request),
            ),
        )

    fun rotateKey(keyId: String): ApiResult<RotateKeyResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Kms.rotateKey(keyId),
                responseType = RotateKeyResponse::class.java,
            ),
        )

    fun revokeKey(keyId: String): ApiResult<KmsOperationResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Kms.revokeKey(keyId),
                responseType = KmsOperationResponse::class.java,
            ),
        )
}
