/*
 * Carries one household member. Role and status stay plain strings, while the linked account,
 * guardian, label and timestamps default to null.
 */
package com.melredor.android.feature.household

data class MemberDTO(
    val id: String,
    val linkedAccountId: String? = null,
    val role: String,
    val status: String,
    val guardianMemberId: String? = null,
    val displayLabel: String? = null,
    val invitedAt: String? = null,
    val activatedAt: String? = null,
)
