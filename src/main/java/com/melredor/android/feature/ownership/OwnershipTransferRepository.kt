package com.melredor.android.feature.ownership

import com.melredor.android.core.crypto.VaultCryptoService
import com.melredor.android.core.crypto.VaultKeyHierarchy
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.feature.vault.CreateVaultItemRequest
import com.melredor.android.feature.vault.VaultItemResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.ParameterizedType

/**
 * Ownership Transfer repository — the app side of the `ControlledDisclosure`
 * ownership transfer endpoints.
 *
 * The wrap/unwrap mechanics for the transfer's payload live in [VaultKeyHierarchy];
 * this class only orchestrates the `apiClient` calls and the re-import of an
 * accepted secret into the receiver's own vault.
 *
 * Acceptance is two separate steps: [redeemIntoVault] stores the secret as a new
 * vault item on this device, then [accept] marks the transfer accepted on the backend.
 */
class OwnershipTransferRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Both adapters are built once per repository and reused for every request body.
     */
    private val initiateAdapter = moshi.adapter(InitiateTransferRequest::class.java)
    private val acceptAdapter = moshi.adapter(AcceptTransferRequest::class.java)
    /**
     * List::class.java alone loses the element type, so both list calls pass this type as well,
     * letting each element decode as an OwnershipTransferDTO.
     */
    private val listType: ParameterizedType = Types.newParameterizedType(List::class.java, OwnershipTransferDTO::class.java)

    /**
     * Initiates a transfer: wraps [secretPlaintext] under a freshly generated
     * Transfer Code (see [VaultKeyHierarchy.wrapSecretForTransfer]), then sends the
     * wrapped payload together with its commitment.
     *
     * The returned [TransferInitiation] carries the Transfer Code, which is never sent
     * to the backend itself.
     */
    fun initiate(
        recipientEmail: String,
        assetRef: String,
        assetName: String,
        assetCategory: String,
        secretPlaintext: String,
        note: String? = null,
    ): ApiResult<TransferInitiation> {
        // The Transfer Code stays on this device. Only the payload wrapped under it and the
        // commitment over both are put in the request body.
        val transferCode = VaultKeyHierarchy.generateTransferCode()
        val encryptedPayload = VaultKeyHierarchy.wrapSecretForTransfer(secretPlaintext, transferCode)
        // The commitment covers the exact encrypted string being sent. redeemIntoVault recomputes
        // it from the payload string it receives, so the payload must reach the recipient
        // unchanged for the values to match.
        val commitment = VaultKeyHierarchy.transferPayloadCommitment(encryptedPayload, transferCode)
        // A blank note is sent as null. Moshi omits null fields by default, so the note key is
        // left out.
        val request = MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.initiateOwnershipTransfer,
            responseType = OwnershipTransferDTO::class.java,
            bodyJson = initiateAdapter.toJson(
                InitiateTransferRequest(
                    recipientEmail = recipientEmail,
                    assetRef = assetRef,
                    assetName = assetName,
                    assetCategory = assetCategory,
                    wrappedPayload = encryptedPayload,
                    note = note?.takeIf(String::isNotBlank),
                    payloadCommitment = commitment,
                ),
            ),
        )
        // On failure the new Transfer Code is dropped, so a retry generates a different code and
        // payload.
        return when (val result = apiClient.execute(request)) {
            is ApiResult.Success -> ApiResult.Success(TransferInitiation(result.value, transferCode))
            is ApiResult.Failure -> result
        }
    }

    /**
     * Recipient side of the acceptance flow: unwraps [wrappedPayload] with the
     * Transfer Code and stores the secret as a new item in the receiver's own vault
     * via [createItem]. Makes no network call of its own.
     *
     * Requires the master key to be present. Returns a validation failure, not a
     * crash, if it is absent or the Transfer Code doesn't open [wrappedPayload].
     * On success returns the payload commitment to pass to [accept].
     */
    fun redeemIntoVault(
        wrappedPayload: String,
        itemType: String,
        transferCode: String,
        createItem: (CreateVaultItemRequest) -> ApiResult<VaultItemResponse>,
    ): ApiResult<String> {
        // This is checked before the Transfer Code is tried, so a locked vault fails without
        // unwrapping anything.
        if (VaultMasterKeyProvider.masterKey() == null) {
            return ApiResult.Failure(
                message = "Unlock your vault before accepting, so the asset can be stored under your own key rather than a password you would have to remember separately.",
                category = ErrorCategory.Validation,
            )
        }
        // runCatching turns any throwable from unwrapping into the same wrong-code message,
        // whatever the cause.
        val secretPlaintext = runCatching {
            VaultKeyHierarchy.unwrapTransferredSecret(wrappedPayload, transferCode)
        }.getOrElse {
            return ApiResult.Failure(
                message = "That Transfer Code did not open this asset. Nothing has been accepted \u2014 check the code with the sender and try again.",
                category = ErrorCategory.Validation,
            )
        }

        val item = VaultCryptoService.encryptNewItem(secretPlaintext, "", itemType)
        // The commitment is returned only after the item is stored. A failed createItem returns
        // its own failure, with no commitment to pass to accept.
        return when (val result = createItem(item)) {
            is ApiResult.Success -> ApiResult.Success(VaultKeyHierarchy.transferPayloadCommitment(wrappedPayload, transferCode))
            is ApiResult.Failure -> result
        }
    }

    /**
     * Marks the transfer accepted on the backend, sending [payloadCommitment]
     * (from [redeemIntoVault]) along with it.
     */
    fun accept(transferId: String, payloadCommitment: String?): ApiResult<OwnershipTransferDTO> {
        // If payloadCommitment is null, Moshi skips the field by default, and the body is an empty
        // JSON object.
        val request = MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.acceptOwnershipTransfer(transferId),
            responseType = OwnershipTransferDTO::class.java,
            bodyJson = acceptAdapter.toJson(AcceptTransferRequest(payloadCommitment = payloadCommitment)),
        )
        // Accepting here does not store anything. The vault item already exists if redeemIntoVault
        // succeeded first.
        return apiClient.execute(request)
    }

    /**
     * There is no request body. A Unit response type means no value is decoded.
     */
    fun decline(transferId: String): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ControlledDisclosure.declineOwnershipTransfer(transferId),
                responseType = Unit::class.java,
            ),
        )

    fun cancel(transferId: String): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ControlledDisclosure.cancelOwnershipTransfer(transferId),
                responseType = Unit::class.java,
            ),
        )

    fun listOutgoing(): ApiResult<List<OwnershipTransferDTO>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ControlledDisclosure.outgoingOwnershipTransfers,
                responseType = List::class.java,
                responseParameterizedType = listType,
            ),
        )

    fun listIncoming(): ApiResult<List<OwnershipTransferDTO>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ControlledDisclosure.incomingOwnershipTransfers,
                responseType = List::class.java,
                responseParameterizedType = listType,
            ),
        )

    fun get(transferId: String): ApiResult<OwnershipTransferDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ControlledDisclosure.ownershipTransferDetail(transferId),
                responseType = OwnershipTransferDTO::class.java,
            ),
        )
}
