/*
 * Turns raw form input into a LifeStatusRequest, or into the first validation error when a
 * representative is required but incomplete.
 */
package com.melredor.android.feature.incapacity

import com.melredor.android.feature.lifecheck.LifeStatusRequest

object IncapacityPlan {
    fun buildRequest(
        lifeStatus: IncapacityLifeStatus,
        representativeName: String,
        representativeContact: String,
        representativeRole: RepresentativeRole?,
        reason: String?,
    ): IncapacityFormResult {
        val normalizedRepresentativeName = representativeName.trim()
        val normalizedRepresentativeContact = representativeContact.trim()
        // A representative is needed for INCAPACITATED and MISSING.
        val needsRepresentative = lifeStatus != IncapacityLifeStatus.ALIVE

        // Checks run in the order name, contact, role, so only the first missing field is
        // reported; a whitespace-only name such as "  " trims to empty and fails.
        if (needsRepresentative) {
            if (normalizedRepresentativeName.isEmpty()) {
                return IncapacityFormResult.Invalid(IncapacityFormError.REPRESENTATIVE_NAME_REQUIRED)
            }
            if (normalizedRepresentativeContact.isEmpty()) {
                return IncapacityFormResult.Invalid(IncapacityFormError.REPRESENTATIVE_CONTACT_REQUIRED)
            }
            if (representativeRole == null) {
                return IncapacityFormResult.Invalid(IncapacityFormError.REPRESENTATIVE_ROLE_REQUIRED)
            }
        }

        return IncapacityFormResult.Valid(
            LifeStatusRequest(
                userId = "",
                lifeStatus = lifeStatus.name,
                reason = reason?.trim().takeUnless { it.isNullOrEmpty() },
                setBy = "SELF",
                representativeName = if (needsRepresentative) normalizedRepresentativeName else null,
                representativeContact = if (needsRepresentative) normalizedRepresentativeContact else null,
                representativeRole = if (needsRepresentative) representativeRole?.name else null,
            ),
        )
    }
}
