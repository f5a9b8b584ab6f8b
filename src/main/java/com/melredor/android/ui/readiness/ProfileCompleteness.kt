package com.melredor.android.ui.readiness

import com.melredor.android.feature.profile.UserResponse

/** Fraction of the six tracked profile fields the user has actually filled in. */
internal object ProfileCompleteness : (UserResponse) -> Double {
    override fun invoke(user: UserResponse): Double {
        val fields = listOf(user.name, user.email, user.phone, user.dob, user.country, user.address)
        // Blank counts as missing; e.g. four of six filled gives 4 / 6 ≈ 0.667.
        return fields.count { !it.isNullOrBlank() }.toDouble() / fields.size
    }
}
