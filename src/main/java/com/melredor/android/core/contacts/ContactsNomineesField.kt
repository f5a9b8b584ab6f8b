package com.melredor.android.core.contacts

/**
 * wireName is the JSON body key; ContactPriority goes out as "priority" and
 * NomineeVerificationStatus as "verificationStatus". maxLength bounds the trimmed text where a
 * field has one.
 */
enum class ContactsNomineesField(
    val wireName: String,
    val maxLength: Int? = null,
) {
    Name("name", 100),
    Relationship("relationship", 50),
    Phone("phone", 20),
    Email("email", 255),
    ContactPriority("priority"),
    NomineeVerificationStatus("verificationStatus"),
}
