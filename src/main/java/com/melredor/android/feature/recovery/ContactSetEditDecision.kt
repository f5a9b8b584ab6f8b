package com.melredor.android.feature.recovery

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
