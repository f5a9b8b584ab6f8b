package com.melredor.android.ui.security

import com.melredor.android.feature.kms.NomineeShareCode

/**
 * Toggle handler that adds/removes a share index from the set of
 * handed-over shares.
 */
internal class HandoverToggle(
    private val code: NomineeShareCode,
    private val handedOver: androidx.compose.runtime.MutableState<Set<Int>>,
) : (Boolean) -> Unit {
    /**
     * Assigning a new set triggers recomposition. Adding an index already present, or removing one
     * that is absent, leaves the set unchanged.
     */
    override fun invoke(on: Boolean) {
        handedOver.value = if (on) handedOver.value + code.shareIndex
        else handedOver.value - code.shareIndex
    }
}
