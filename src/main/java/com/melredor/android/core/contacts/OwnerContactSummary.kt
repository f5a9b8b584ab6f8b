/*
 * A stored contact whose constructor throws IllegalArgumentException for a non-positive id or
 * priority, or a blank name, relationship or phone.
 */
package com.melredor.android.core.contacts

data class OwnerContactSummary(
    val id: Long,
    val name: String,
    val relationship: String,
    val phone: String,
    val email: String? = null,
    val priority: Int
) {
    init {
        require(id > 0L) { "Contact id must be a positive server Long id." }
        require(name.isNotBlank()) { "Contact name cannot be blank." }
        require(relationship.isNotBlank()) { "Contact relationship cannot be blank." }
        require(phone.isNotBlank()) { "Contact phone cannot be blank." }
        require(priority > 0) { "Contact priority must be positive." }
    }

    /**
     * Computed on each read; it trims outer whitespace that init still allows, so " Ann " shows as
     * "Ann".
     */
    val displayName: String
        get() = name.trim()
}
