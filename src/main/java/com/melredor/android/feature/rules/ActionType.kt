/*
 * Lists the kinds of action a rule performs; RuleActionJson.type matches these constant names
 * exactly.
 */
package com.melredor.android.feature.rules

enum class ActionType {
    NOTIFY_CONTACT,
    NOTIFY_NOMINEE,
    START_VERIFICATION,
    RELEASE_KEY_SHARE,
    GRANT_VAULT_ACCESS,
    REVOKE_VAULT_ACCESS,
    TRIGGER_ESCALATION,
    SEND_NOTIFICATION,
}
