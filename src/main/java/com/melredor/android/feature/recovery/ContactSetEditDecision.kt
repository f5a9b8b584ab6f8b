package com.melredor.android.feature.recovery

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.LoadState
import com.melredor.android.core.network.toLoadState

/**
 * The contact-set editor's answer to one proposed contact set.
 *
 * @property savePermitted whether the proposed set may be saved.
 * @property reArmConfirmationRequired whether saving needs the user to confirm re-arming.
 * @property armedCount how many contacts are armed, or `null` when unknown or none.
 */
data class ContactSetEditDecision(
    val savePermitted: Boolean,
    val reArmConfirmationRequired: Boolean,
    val armedCount: Int?,
)

/**
 * Only a Ready load carries a count; Loading, Failed and GateClosed all give the same false, true,
 * null decision.
 */
internal fun contactSetEditDecision(
    loaded: ApiResult<RecoveryContactsResponse>,
): ContactSetEditDecision = when (val state = loaded.toLoadState()) {
    is LoadState.Loading,
    is LoadState.Failed,
    is LoadState.GateClosed -> ContactSetEditDecision(
        false,
        true,
        null,
    )

    is LoadState.Ready -> {
        // The server-reported count wins when it exceeds the contacts listed as share holders.
        val listedArmed = state.value.contacts.count { contact -> contact.holdsRecoveryShare }
        // For example, two listed share holders and a server count of 3 give 3, and a server count
        // of 0 still gives 2.
        val armedCount = maxOf(listedArmed, state.value.armedCount)
        ContactSetEditDecision(
            true,
            armedCount > 0,
            armedCount,
        )
    }
}
