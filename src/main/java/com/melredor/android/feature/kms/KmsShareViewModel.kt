/*
 * Passes nominee loading to the nominees repository and key splitting to the KMS repository;
 * reissuing and exclusion both run through split, which returns any thrown error as a failed
 * Result instead of throwing.
 */
package com.melredor.android.feature.kms

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository

class KmsShareViewModel(
    private val kmsRepository: KmsRepository,
    private val nomineesRepository: NomineesRepository,
) {
    fun loadNominees(): ApiResult<List<NomineeResponse>> =
        nomineesRepository.listCurrentOwnerNominees()

    fun split(dek: ByteArray, recipients: List<ShareRecipient>, threshold: Int): Result<ShareSplitResult> = runCatching {
        kmsRepository.splitDek(dek, recipients, threshold)
    }

    fun reissueCodes(dek: ByteArray, recipients: List<ShareRecipient>, threshold: Int): Result<ShareSplitResult> =
        split(dek, recipients, threshold)

    fun reissueExcluding(
        dek: ByteArray,
        recipients: List<ShareRecipient>,
        threshold: Int,
        excludedId: String,
    ): Result<ShareSplitResult> {
        // Drops every recipient whose publicId matches, so duplicate entries all go.
        val remaining = recipients.filterNot { it.publicId == excludedId }
        // Threshold 3 with 3 recipients, one excluded, leaves 2 and becomes 2; an unmatched id
        // leaves both unchanged.
        val newThreshold = threshold.coerceAtMost(remaining.size)
        return split(dek, remaining, newThreshold)
    }
}
