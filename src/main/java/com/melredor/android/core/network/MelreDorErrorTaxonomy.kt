/*
 * Turns an ApiResult.Failure into a MelreDorUserFacingError by passing its category, and
 * optionally the called endpoint, through four separate when-mappings: copy key, recovery action,
 * retry policy and session directive. Only the Authentication branches read the endpoint's auth
 * scope. A null endpoint or an unlisted scope falls back to the generic auth-challenge key,
 * StartAuthFlow action and StartAuthFlow directive. Each top-level when over ErrorCategory has no
 * else, so a new category must be handled in each mapping.
 */
package com.melredor.android.core.network

/** Maps transport/contract failures into stable UI keys and recovery actions. */
object MelreDorErrorTaxonomy {
    /**
     * Endpoint family and status code are copied through unchanged, and endpointFamily is null
     * when no endpoint is given. For example, an Authentication failure on a PortalBearer endpoint
     * yields PortalSessionExpired, ReauthenticatePortal, RetryAfterUserAction and the
     * ReauthenticatePortal directive.
     */
    fun describe(
        failure: ApiResult.Failure,
        endpoint: EndpointSpec? = null,
    ): MelreDorUserFacingError = MelreDorUserFacingError(
        category = failure.category,
        copyKey = copyKeyFor(failure.category, endpoint),
        recoveryAction = recoveryActionFor(failure.category, endpoint),
        retryPolicy = retryPolicyFor(failure.category),
        sessionDirective = sessionDirectiveFor(failure.category, endpoint),
        endpointFamily = endpoint?.family,
        statusCode = failure.statusCode,
    )

    private fun copyKeyFor(category: ErrorCategory, endpoint: EndpointSpec?): ErrorCopyKey = when (category) {
        // endpoint?.authScope is null when no endpoint is passed, so that case reaches the else
        // branch.
        ErrorCategory.Authentication -> when (endpoint?.authScope) {
            AuthScope.OwnerBearer -> ErrorCopyKey.OwnerSessionExpired
            AuthScope.PortalBearer -> ErrorCopyKey.PortalSessionExpired
            AuthScope.ExecutorBearer -> ErrorCopyKey.ExecutorSessionExpired
            else -> ErrorCopyKey.AuthChallengeFailed
        }
        // StepUpRequired shares the auth-challenge copy with unscoped authentication failures, but
        // sessionDirectiveFor gives it no session directive.
        ErrorCategory.StepUpRequired -> ErrorCopyKey.AuthChallengeFailed
        ErrorCategory.Permission -> ErrorCopyKey.PermissionDenied
        ErrorCategory.PaymentRequired -> ErrorCopyKey.PaymentRequired
        ErrorCategory.Validation -> ErrorCopyKey.ValidationFailed
        ErrorCategory.Conflict -> ErrorCopyKey.ConflictDetected
        ErrorCategory.PendingSecondApproval -> ErrorCopyKey.PendingSecondApproval
        ErrorCategory.RateLimited -> ErrorCopyKey.RateLimited
        ErrorCategory.FlowPaused -> ErrorCopyKey.FlowPaused
        ErrorCategory.FeatureUnavailable -> ErrorCopyKey.FeatureUnavailable
        ErrorCategory.Offline -> ErrorCopyKey.Offline
        ErrorCategory.Server -> ErrorCopyKey.ServerFailure
        ErrorCategory.Unknown -> ErrorCopyKey.UnknownFailure
    }

    private fun recoveryActionFor(category: ErrorCategory, endpoint: EndpointSpec?): ErrorRecoveryAction = when (category) {
        ErrorCategory.Authentication -> when (endpoint?.authScope) {
            AuthScope.OwnerBearer -> ErrorRecoveryAction.ReauthenticateOwner
            AuthScope.PortalBearer -> ErrorRecoveryAction.ReauthenticatePortal
            AuthScope.ExecutorBearer -> ErrorRecoveryAction.ReauthenticateExecutor
            else -> ErrorRecoveryAction.StartAuthFlow
        }
        ErrorCategory.StepUpRequired -> ErrorRecoveryAction.StartAuthFlow
        ErrorCategory.Permission -> ErrorRecoveryAction.RequestAccess
        ErrorCategory.PaymentRequired -> ErrorRecoveryAction.ManageSubscription
        ErrorCategory.Validation -> ErrorRecoveryAction.ReviewInput
        ErrorCategory.Conflict -> ErrorRecoveryAction.ResolveConflict
        ErrorCategory.PendingSecondApproval -> ErrorRecoveryAction.AwaitSecondApproval
        ErrorCategory.RateLimited -> ErrorRecoveryAction.Retry
        ErrorCategory.FlowPaused -> ErrorRecoveryAction.Retry
        ErrorCategory.FeatureUnavailable -> ErrorRecoveryAction.Retry
        ErrorCategory.Offline -> ErrorRecoveryAction.RetryWhenOnline
        ErrorCategory.Server -> ErrorRecoveryAction.Retry
        ErrorCategory.Unknown -> ErrorRecoveryAction.ContactSupport
    }

    /**
     * Only Authentication failures produce a directive; every other category, including
     * StepUpRequired, returns None before the scope is read.
     */
    private fun sessionDirectiveFor(category: ErrorCategory, endpoint: EndpointSpec?): SessionFailureDirective {
        if (category != ErrorCategory.Authentication) return SessionFailureDirective.None
        return when (endpoint?.authScope) {
            AuthScope.OwnerBearer -> SessionFailureDirective.ReauthenticateOwner
            AuthScope.PortalBearer -> SessionFailureDirective.ReauthenticatePortal
            AuthScope.ExecutorBearer -> SessionFailureDirective.ReauthenticateExecutor
            else -> SessionFailureDirective.StartAuthFlow
        }
    }

    /**
     * The retry policy depends on the category alone and never on the endpoint. Server is the only
     * category mapped to plain Retryable, and Offline maps to waiting for connectivity.
     */
    private fun retryPolicyFor(category: ErrorCategory): ErrorRetryPolicy = when (category) {
        ErrorCategory.Authentication,
        ErrorCategory.StepUpRequired,
        ErrorCategory.Permission,
        ErrorCategory.PaymentRequired,
        ErrorCategory.Validation,
        ErrorCategory.Conflict,
        ErrorCategory.Unknown,
        -> ErrorRetryPolicy.RetryAfterUserAction
        ErrorCategory.PendingSecondApproval,
        ErrorCategory.RateLimited,
        ErrorCategory.FlowPaused,
        ErrorCategory.FeatureUnavailable,
        -> ErrorRetryPolicy.NotRetryable
        ErrorCategory.Offline -> ErrorRetryPolicy.RetryWhenOnline
        ErrorCategory.Server -> ErrorRetryPolicy.Retryable
    }
}

/**
 * This is shorthand for describe, so a call site can write failure.toUserFacingError(spec).
 */
fun ApiResult.Failure.toUserFacingError(endpoint: EndpointSpec? = null): MelreDorUserFacingError =
    MelreDorErrorTaxonomy.describe(this, endpoint)
