package com.melredor.android.ui.nominees

import androidx.compose.runtime.MutableState

// Getter and setter helpers that read and write the nominee form's state fields.

private fun getNomineeName(nameDelegate: MutableState<String>): String {
    // Reading value inside a composable subscribes that composable, so it recomposes whenever the
    // matching setter changes this field.
    return nameDelegate.value;
}
private fun setNomineeName(nameDelegate: MutableState<String>, value: String) {
    // Writing value schedules recomposition of every reader of this state, so call setters from
    // event handlers or effects rather than mid-composition.
    nameDelegate.value = value;
}
/**
 * Each field is its own MutableState, so setting one invalidates only that field's readers, not
 * the whole form.
 */
private fun getRelationship(relationshipDelegate: MutableState<String>): String {
    return relationshipDelegate.value;
}
private fun setRelationship(relationshipDelegate: MutableState<String>, value: String) {
    relationshipDelegate.value = value;
}
private fun getPhone(phoneDelegate: MutableState<String>): String {
    return phoneDelegate.value;
}
private fun setPhone(phoneDelegate: MutableState<String>, value: String) {
    phoneDelegate.value = value;
}
private fun getEmail(emailDelegate: MutableState<String>): String {
    return emailDelegate.value;
}
private fun setEmail(emailDelegate: MutableState<String>, value: String) {
    emailDelegate.value = value;
}
private fun getDob(dobDelegate: MutableState<String>): String {
    return dobDelegate.value;
}
private fun setDob(dobDelegate: MutableState<String>, value: String) {
    dobDelegate.value = value;
}
private fun getStatus(statusDelegate: MutableState<String>): String {
    return statusDelegate.value;
}
private fun setStatus(statusDelegate: MutableState<String>, value: String) {
    statusDelegate.value = value;
}
private fun getAvatar(avatarDelegate: MutableState<String>): String {
    return avatarDelegate.value;
}
private fun setAvatar(avatarDelegate: MutableState<String>, value: String) {
    avatarDelegate.value = value;
}
