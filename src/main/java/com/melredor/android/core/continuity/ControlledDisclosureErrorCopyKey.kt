/*
 * Maps each error case to a string resource key.
 */
package com.melredor.android.core.continuity

/**
 * Every resourceKey is error.controlled_disclosure. followed by the constant name in snake_case.
 * For example, ReadOnlyState gives error.controlled_disclosure.read_only_state.
 */
enum class ControlledDisclosureErrorCopyKey(val resourceKey: String) {
    OwnerSessionRequired("error.controlled_disclosure.owner_session_required"),
    RequestFailed("error.controlled_disclosure.request_failed"),
    ContractBlocked("error.controlled_disclosure.contract_blocked"),
    SelectionRequired("error.controlled_disclosure.selection_required"),
    ReleaseCodeRequired("error.controlled_disclosure.release_code_required"),
    TransferCodeRequired("error.controlled_disclosure.transfer_code_required"),
    TransferPartyCheckRequired("error.controlled_disclosure.transfer_party_check_required"),
    ReadOnlyState("error.controlled_disclosure.read_only_state"),
}
