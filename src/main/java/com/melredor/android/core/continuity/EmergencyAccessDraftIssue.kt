/*
 * Problems that validateEmergencyAccessDraft can report, in the order it checks them.
 */
package com.melredor.android.core.continuity

enum class EmergencyAccessDraftIssue {
    BlankContactName,
    ContactEmailInvalid,
    MissingScope,
    ScopeContainsPathSeparator,
    MissingBreakGlassCodeHash,
    MissingWrappedKeys,
}
