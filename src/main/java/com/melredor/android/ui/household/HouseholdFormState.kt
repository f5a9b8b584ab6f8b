/*
 * Wraps each household form state in a named read or write of its value, so the handler classes
 * never touch the state objects directly. Every setter replaces the value, and Compose then
 * recomposes whatever read it. Some states have only a setter, such as the boolean toggles, and
 * the action error has only a getter.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.household.HouseholdRole

// Reads and writes of the household screen's form states, called by the form handlers beside this file.

internal fun getDisplayLabel(state: MutableState<String>): String = state.value
internal fun setDisplayLabel(state: MutableState<String>, value: String) { state.value = value }
internal fun getGuardianMemberId(state: MutableState<String>): String = state.value
internal fun setGuardianMemberId(state: MutableState<String>, value: String) { state.value = value }
internal fun getLinkedAccountId(state: MutableState<String>): String = state.value
internal fun setLinkedAccountId(state: MutableState<String>, value: String) { state.value = value }
/**
 * Role reads and writes hold the enum itself, not a chip index.
 */
internal fun getRole(state: MutableState<HouseholdRole>): HouseholdRole = state.value
internal fun setRole(state: MutableState<HouseholdRole>, value: HouseholdRole) { state.value = value }
/**
 * The index is stored as given and is not range-checked here; HouseholdScreen clamps it against
 * the member list when it draws the chips.
 */
internal fun getAssigneeIndex(state: MutableState<Int>): Int = state.value
internal fun setAssigneeIndex(state: MutableState<Int>, value: Int) { state.value = value }
internal fun getPlaybookId(state: MutableState<String>): String = state.value
internal fun setPlaybookId(state: MutableState<String>, value: String) { state.value = value }
/**
 * These boolean flags are only written here and are read elsewhere.
 */
internal fun setActive(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setHideAmounts(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setHideNumbers(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setRecordSession(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * Returns null when no action error is stored.
 */
internal fun getActionError(state: MutableState<String?>): String? = state.value
