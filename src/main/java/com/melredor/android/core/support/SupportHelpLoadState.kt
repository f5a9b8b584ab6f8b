/*
 * Names the five load states used for support help data.
 */
package com.melredor.android.core.support

enum class SupportHelpLoadState {
    Idle,
    Loading,
    Content,
    Empty,
    Error,
}
