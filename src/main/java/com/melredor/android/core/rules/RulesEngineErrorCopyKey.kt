/*
 * Ties each rules-engine error kind to a dotted resource key for its user-facing copy; all six
 * keys share the error.rules_engine prefix and are plain literal strings.
 */
package com.melredor.android.core.rules

enum class RulesEngineErrorCopyKey(val resourceKey: String) {
    OwnerSessionRequired("error.rules_engine.owner_session_required"),
    RequestFailed("error.rules_engine.request_failed"),
    RequestInFlight("error.rules_engine.request_in_flight"),
    ContractBlocked("error.rules_engine.contract_blocked"),
    SelectionRequired("error.rules_engine.selection_required"),
    StepUpRequired("error.rules_engine.step_up_required"),
}
