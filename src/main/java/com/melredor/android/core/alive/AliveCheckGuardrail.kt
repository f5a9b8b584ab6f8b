/*
 * Names the rules an alive-check endpoint plan can carry; AliveCheckEndpointPlan holds a set of
 * them.
 */
package com.melredor.android.core.alive

enum class AliveCheckGuardrail {
    OwnerBearerRequired,
    JwtSubjectScoped,
    PathUserMustMatchJwtSubject,
    PlainJsonResponseRequired,
    UserIdDerivedFromSession,
    FullSettingsPutRequired,
    NoPartialSettingsPatch,
    VacationDaysOneToNinety,
    DeterministicEscalationNotConfidenceBased,
    DoNotExposeOpsDispatch,
    WelfareContactsRemainSeparate,
    PassiveSignalsRequireExplicitConsent,
    LifeStatusWorkflowSeparate,
    KeepPayloadDtosBlocked,
    RedactRepresentativeAndSignalMetadata,
}
