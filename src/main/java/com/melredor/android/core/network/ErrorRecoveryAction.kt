package com.melredor.android.core.network

/** A recovery action suggested for an API error. */
enum class ErrorRecoveryAction {
    /**
     * RetryWhenOnline here is a separate type from the ErrorRetryPolicy value.
     */
    AwaitSecondApproval,
    ReauthenticateOwner,
    ReauthenticatePortal,
    ReauthenticateExecutor,
    StartAuthFlow,
    RequestAccess,
    ManageSubscription,
    ReviewInput,
    ResolveConflict,
    Retry,
    RetryWhenOnline,
    ContactSupport,
}
