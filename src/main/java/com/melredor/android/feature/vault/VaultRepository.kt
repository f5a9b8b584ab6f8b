/*
 * Turns each Vault operation into a MelreDorApiRequest for apiClient, picking the endpoint from
 * MelreDorEndpointCatalog.Vault, the expected response type and, for writes that carry a payload,
 * a JSON body. Request bodies are serialized with Moshi adapters built once in the constructor,
 * and list responses are described by parameterized types built alongside them; none of these
 * change after construction. Every method returns the client's ApiResult as it arrives, except
 * listVersions, which maps a success into VersionRow values and passes a Failure through. The
 * class keeps no other state, and its methods need no particular calling order.
 */
package com.melredor.android.feature.vault

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.feature.auth.OperationResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Maps the existing Vault endpoints onto [MelreDorApiClient] and parses responses with Moshi.
 */
class VaultRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * List::class.java alone erases the element type, so list calls pass this as
     * responseParameterizedType beside the raw List responseType to describe a List of
     * VaultItemSummary.
     */
    private val summaryListType = Types.newParameterizedType(List::class.java, VaultItemSummary::class.java)
    /**
     * Adapters are built once from the injected Moshi and reused by every call that sends a body;
     * the default Moshi adds KotlinJsonAdapterFactory so Kotlin classes can be handled by
     * reflection.
     */
    private val createAdapter = moshi.adapter(CreateVaultItemRequest::class.java)
    private val updateAdapter = moshi.adapter(UpdateVaultItemRequest::class.java)
    private val permissionListType = Types.newParameterizedType(List::class.java, PermissionResponse::class.java)
    private val permissionAdapter = moshi.adapter(PermissionRequest::class.java)
    private val versionListType = Types.newParameterizedType(List::class.java, VaultItemVersionResponse::class.java)
    /**
     * Only markMigrated uses this adapter, wrapping the bare legacyObjectId in a
     * VaultItemMigrationMarkRequest before serializing it.
     */
    private val migrationMarkAdapter = moshi.adapter(VaultItemMigrationMarkRequest::class.java)

    /**
     * No body is sent, and the ApiResult from apiClient is returned unchanged.
     */
    fun listItems(): ApiResult<List<VaultItemSummary>> =
        apiClient.execute(
            MelreDorApiRequest(endpoint = MelreDorEndpointCatalog.Vault.listItems, responseType = List::class.java, responseParameterizedType = summaryListType),
        )

    /**
     * The item is identified only through the endpoint path, while the request's own fields go
     * into the JSON body through permissionAdapter.
     */
    fun grantPermission(itemId: Long, request: PermissionRequest): ApiResult<PermissionResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Vault.grantItemPermission(itemId),
                responseType = PermissionResponse::class.java,
                bodyJson = permissionAdapter.toJson(request),
            ),
        )

    /**
     * Reads an item's versions and maps them to [VersionRow]s via [VersionHistory.ofVaultItem].
     */
    fun listVersions(itemId: Long): ApiResult<List<VersionRow>> =
        when (val result = apiClient.execute(
            MelreDorApiRequest<List<VaultItemVersionResponse>>(
                endpoint = MelreDorEndpointCatalog.Vault.itemVersions(itemId),
                responseType = List::class.java,
                responseParameterizedType = versionListType,
            ),
        )) {
            is ApiResult.Success -> ApiResult.Success(VersionHistory.ofVaultItem(result.value))
            is ApiResult.Failure -> result
        }

    /**
     * Uses the same pairing of raw List responseType and parameterized type as listItems, here
     * with PermissionResponse elements.
     */
    fun listPermissions(itemId: Long): ApiResult<List<PermissionResponse>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Vault.itemPermissions(itemId),
                responseType = List::class.java,
                responseParameterizedType = permissionListType,
            ),
        )

    /**
     * Both the item and the recipient are encoded in the endpoint, so no body is sent.
     */
    fun approvePermission(itemId: Long, recipientId: String): ApiResult<PermissionResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Vault.approveItemPermission(itemId, recipientId),
                responseType = PermissionResponse::class.java,
            ),
        )

    /**
     * Unit as responseType means the caller learns only success or failure, with no payload.
     */
    fun revokePermission(itemId: Long, recipientId: String): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Vault.revokeItemPermission(itemId, recipientId),
                responseType = Unit::class.java,
            ),
        )

    /** Fetches the server-authored item-level migration report. */
    fun migrationReport(): ApiResult<VaultItemMigrationReport> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Vault.migrationReport,
                responseType = VaultItemMigrationReport::class.java,
            ),
        )

    /**
     * Marks one item as migrated from [legacyObjectId] and returns the server's migration report.
     */
    fun markMigrated(itemId: Long, legacyObjectId: String): ApiResult<VaultItemMigrationReport> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Vault.markMigrated(itemId),
                responseType = VaultItemMigrationReport::class.java,
                bodyJson = migrationMarkAdapter.toJson(VaultItemMigrationMarkRequest(legacyObjectId)),
            ),
        )

    /**
     * The signature matches the getItem parameter of probeVaultPassphrase, so this method can be
     * passed there directly.
     */
    fun getItem(id: Long): ApiResult<VaultItemResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Vault.item(id),
                responseType = VaultItemResponse::class.java,
            ),
        )

    /**
     * The server's answer to a create is parsed as VaultItemResponse, the same shape that getItem
     * returns.
     */
    fun createItem(request: CreateVaultItemRequest): ApiResult<VaultItemResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Vault.createItem,
                responseType = VaultItemResponse::class.java,
                bodyJson = createAdapter.toJson(request),
            ),
        )

    /**
     * Works like createItem but is keyed by id through the endpoint, with the changes serialized
     * by updateAdapter.
     */
    fun updateItem(id: Long, request: UpdateVaultItemRequest): ApiResult<VaultItemResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Vault.updateItem(id),
                responseType = VaultItemResponse::class.java,
                bodyJson = updateAdapter.toJson(request),
            ),
        )

    /** Asks the backend to provision the vault for this account. */
    fun provision(): ApiResult<OperationResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Vault.provision,
                responseType = OperationResponse::class.java,
            ),
        )

    /**
     * Deletion returns the generic OperationResponse also used by provision, not the deleted item.
     */
    fun deleteItem(id: Long): ApiResult<OperationResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Vault.deleteItem(id),
                responseType = OperationResponse::class.java,
            ),
        )
}
