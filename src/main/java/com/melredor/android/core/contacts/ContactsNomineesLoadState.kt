/*
 * Load phases for contacts or nominees data; Empty separates a loaded-but-empty result from
 * Content.
 */
package com.melredor.android.core.contacts

enum class ContactsNomineesLoadState {
    Idle,
    Loading,
    Content,
    Empty,
    Error,
}
