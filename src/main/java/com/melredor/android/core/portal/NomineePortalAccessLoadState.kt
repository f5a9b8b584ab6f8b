/*
 * Lists the five load phases for portal access data, from Idle through Error.
 */
package com.melredor.android.core.portal

enum class NomineePortalAccessLoadState {
    Idle,
    Loading,
    Content,
    Empty,
    Error,
}
