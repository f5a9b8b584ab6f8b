/*
 * Lists the states a single auth flow step can be in.
 */
package com.melredor.android.core.auth

enum class AuthFlowStepState {
    Complete,
    Current,
    Available,
    BlockedByPrerequisite,
}
