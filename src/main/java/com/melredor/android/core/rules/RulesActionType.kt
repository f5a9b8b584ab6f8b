/*
 * Enumerates eight rules-engine action types, with no properties or behaviour attached.
 */
package com.melredor.android.core.rules

enum class RulesActionType {
    NotifyContact,
    NotifyNominee,
    StartVerification,
    ReleaseKeyShare,
    GrantVaultAccess,
    RevokeVaultAccess,
    TriggerEscalation,
    SendNotification,
}
