/*
 * Validation problems for contact or nominee drafts: blank or overlong fields, a bad email shape,
 * or a missing or non-positive priority.
 */
package com.melredor.android.core.contacts

enum class ContactsNomineesDraftIssue {
    BlankName,
    NameTooLong,
    BlankRelationship,
    RelationshipTooLong,
    BlankPhone,
    PhoneTooLong,
    EmailTooLong,
    InvalidEmailShape,
    MissingContactPriority,
    NonPositiveContactPriority,
    MissingNomineeVerificationStatus,
}
