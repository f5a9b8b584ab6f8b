/*
 * Each getter here returns the receiver's value unchanged and each setter assigns to it, so the
 * field in the name marks intent only; any MutableState<String> works with any of them. Because
 * writes go through MutableState, composables that read the state are notified.
 */
package com.melredor.android.ui.nominees

import androidx.compose.runtime.MutableState

// Getter and setter helpers that read and write the nominee form's state fields.

internal fun MutableState<String>.getNomineeName(): String {
    return value;
}
internal fun MutableState<String>.setNomineeName(value: String) {
    // Assigning value counts as a state write, which is what makes readers recompose.
    this.value = value;
}
internal fun MutableState<String>.getNomineeRelationship(): String {
    return value;
}
internal fun MutableState<String>.setNomineeRelationship(value: String) {
    this.value = value;
}
internal fun MutableState<String>.getNomineePhone(): String {
    return value;
}
internal fun MutableState<String>.setNomineePhone(value: String) {
    this.value = value;
}
internal fun MutableState<String>.getNomineeEmail(): String {
    return value;
}
internal fun MutableState<String>.setNomineeEmail(value: String) {
    this.value = value;
}
internal fun MutableState<String>.getNomineeDob(): String {
    return value;
}
internal fun MutableState<String>.setNomineeDob(value: String) {
    this.value = value;
}
internal fun MutableState<String>.getNomineeStatus(): String {
    return value;
}
internal fun MutableState<String>.setNomineeStatus(value: String) {
    this.value = value;
}
/**
 * The avatar pair alone takes MutableState<String?>, so a missing avatar is null.
 */
internal fun MutableState<String?>.getNomineeAvatar(): String? {
    return value;
}
internal fun MutableState<String?>.setNomineeAvatar(value: String?) {
    // Passing null stores null.
    this.value = value;
}
