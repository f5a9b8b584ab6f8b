/*
 * Pairs each failure kind with a dotted resource key for looking up localised copy. Authentication
 * is split into three session-expired keys, one each for owner, portal and executor sessions, plus
 * a challenge failure.
 */
package com.melredor.android.core.network

/** Localisable message resources. */
enum class ErrorCopyKey(val resourceKey: String) {
    OwnerSessionExpired("error.auth.owner_session_expired"),
    PortalSessionExpired("error.auth.portal_session_expired"),
    ExecutorSessionExpired("error.auth.executor_session_expired"),
    AuthChallengeFailed("error.auth.challenge_failed"),
    PermissionDenied("error.permission.denied"),
    PaymentRequired("error.payment.required"),
    ValidationFailed("error.validation.failed"),
    ConflictDetected("error.conflict.detected"),
    PendingSecondApproval("error.approval.pending_second"),
    RateLimited("error.rate_limited"),
    FlowPaused("error.flow.paused"),
    FeatureUnavailable("error.feature.unavailable"),
    Offline("error.network.offline"),
    ServerFailure("error.server.failure"),
    UnknownFailure("error.unknown.failure"),
}
