package com.melredor.android.ui.ownership

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.vault.CreateVaultItemRequest
import com.melredor.android.feature.vault.VaultItemResponse
import com.melredor.android.feature.vault.VaultRepository
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound function reference to VaultRepository.createItem.
private class CreateItemReference(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        VaultRepository::class.java,
        "createItem",
        "createItem(Lcom/melredor/android/feature/vault/CreateVaultItemRequest;)Lcom/melredor/android/core/network/ApiResult;",
        0,
    ),
    (CreateVaultItemRequest) -> ApiResult<VaultItemResponse> {
    /**
     * The receiver must be a VaultRepository, or every call throws ClassCastException. The arity
     * of 1 passed above matches this single request parameter.
     */
    override fun invoke(p1: CreateVaultItemRequest): ApiResult<VaultItemResponse> =
        (receiver as VaultRepository).createItem(p1)
}
