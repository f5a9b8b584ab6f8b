/*
 * Forwards each call to KmsShareViewModel.split with the key bytes, recipient list and threshold
 * unchanged, so runSplit can take a plain function instead of depending on the view model.
 */
package com.melredor.android.ui.security

import com.melredor.android.feature.kms.KmsShareViewModel
import com.melredor.android.feature.kms.ShareSplitResult

/**
 * Adapts [KmsShareViewModel.split] to the split function [runSplit] expects.
 */
internal class SplitAdapter(
    private val viewModel: KmsShareViewModel,
) : (ByteArray, List<com.melredor.android.feature.kms.ShareRecipient>, Int) -> Result<ShareSplitResult> {
    override fun invoke(
        d: ByteArray,
        r: List<com.melredor.android.feature.kms.ShareRecipient>,
        t: Int,
    ): Result<ShareSplitResult> = viewModel.split(d, r, t)
}
