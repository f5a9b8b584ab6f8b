/*
 * Describes a stored nominee and checks its values when built, so any instance that exists has
 * already passed these checks.
 */
package com.melredor.android.core.contacts

data class OwnerNomineeSummary(
    val id: Long,
    val name: String,
    val relationship: String,
    val phone: String,
    val email: String? = null,
    val verificationStatus: NomineeVerificationStatus = NomineeVerificationStatus.Pending,
    val publicId: String? = null,
) {
    val displayName: String get() = name.trim()

    init {
        // Construction throws IllegalArgumentException on a zero or negative id, on a blank or
        // whitespace-only name, relationship or phone, or on a publicId that fails isUuid; a null
        // publicId passes.
        require(id > 0) { "Nominee id must be a positive server Long id." }
        require(name.isNotBlank()) { "Nominee name cannot be blank." }
        require(relationship.isNotBlank()) { "Nominee relationship cannot be blank." }
        require(phone.isNotBlank()) { "Nominee phone cannot be blank." }
        require(publicId == null || isUuid(publicId)) {
            "Nominee public id must be a UUID when present."
        }
    }
}
