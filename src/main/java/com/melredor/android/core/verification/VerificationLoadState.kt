/*
 * Screen load phases; the enum defines no order of transitions between them.
 */
package com.melredor.android.core.verification

enum class VerificationLoadState {
    Idle,
    Loading,
    Content,
    Empty,
    Error,
}
