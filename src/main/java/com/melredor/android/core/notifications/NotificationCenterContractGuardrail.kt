/*
 * Names contract rules that notification center endpoint plans carry; a plan's guardrails default
 * to the planner's common set.
 */
package com.melredor.android.core.notifications

enum class NotificationCenterContractGuardrail {
    OwnerBearerRequired,
    JwtSubjectScoped,
    DoNotSendUserIdForMeRoutes,
    ApiEnvelopeRequired,
    NoJsonBodyForReadDelete,
    KeepLocalDateTimeAsDisplayString,
    RedactNotificationBodyFromLogs,
    LocalPaginationUntilBackendPageContractExists,
    PushDeviceManagementHandledOutsideNotificationCenter,
    RemoteNotificationPayloadDtosRemainBlocked,
}
