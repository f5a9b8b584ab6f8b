/*
 * Lists the constraints an endpoint plan can carry; the planner's commonGuardrails set is what a
 * plan holds unless another set is given.
 */
package com.melredor.android.core.notifications

enum class NotificationPreferencesGuardrail {
    OwnerBearerRequired,
    JwtSubjectScoped,
    ApiEnvelopeRequired,
    PutUsesPatchSemantics,
    NeverSendUserIdOrRecordId,
    DoNotInventContactVerification,
    PushTokenRegistrationIsSeparate,
    NullableQuietHoursCannotBeClearedByCurrentPutContract,
    KeepPayloadDtosBlocked,
}
