package com.melredor.android.core.security

import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.HttpMethod
import com.melredor.android.feature.security.IntegrityLevel

/**
 * Pure, transport-agnostic evaluation of when a device-integrity signal should
 * constrain a flow. Free of OkHttp, Play, and Android types so the full
 * decision table is unit-testable, and so any transport can decide through the
 * same code instead of forking the policy.
 */
object DeviceIntegrityPolicy {

    /**
     * An attestation verdict older than this is as useful as no verdict. The
     * constant is owned here, not by whatever reported the age — the reporter
     * reports facts, policy owns judgment.
     */
    const val MaxVerdictAgeMinutes: Long = 24 * 60

    /**
     * The attestation state this evaluation should act on, first applying the
     * staleness rule: a positive verdict older than [MaxVerdictAgeMinutes] — or
     * one whose age is unknown — is treated as [DeviceAttestationState.Unverified],
     * never as a stale "trusted".
     */
    fun effectiveState(
        state: DeviceAttestationState,
        verdictAgeMinutes: Long?,
    ): DeviceAttestationState = if (
        state == DeviceAttestationState.Trusted &&
        (verdictAgeMinutes == null || verdictAgeMinutes > MaxVerdictAgeMinutes)
    ) DeviceAttestationState.Unverified else state

    fun evaluate(context: DeviceIntegrityContext): DeviceIntegrityDecision {
        // Staleness is applied before every rule below. A Trusted verdict aged 1441 minutes
        // becomes Unverified, while one aged exactly 1440 stays Trusted.
        val state = effectiveState(context.attestation, context.verdictAgeMinutes)

        // 1. Nominee / executor access is never constrained by this gate.
        if (context.flow == IntegritySensitiveFlow.NomineeRelease) {
            // This check runs before the high-risk check, so a HighRisk NomineeRelease still
            // proceeds.
            return DeviceIntegrityDecision(
                requirement = IntegrityRequirement.Proceed,
                effectiveAttestation = state,
                reason = "Nominee and executor access is never gated on device integrity; the release gate is server-side and already fails closed.",
            )
        }

        // 2. A high-risk verdict requires a fresh step-up for key release and
        //    billing; recovery only warns.
        if (state == DeviceAttestationState.HighRisk) {
            // An exhaustive enum when with no else branch, so adding a flow will not compile until
            // it is routed here.
            return when (context.flow) {
                IntegritySensitiveFlow.KeyRelease, IntegritySensitiveFlow.Billing ->
                    DeviceIntegrityDecision(
                        requirement = IntegrityRequirement.RequireStepUp,
                        effectiveAttestation = state,
                        reason = "The backend flagged this device high-risk, so ${context.flow.label()} needs a fresh step-up code before it continues.",
                    )

                // Recovery must stay reachable: warning is the floor.
                IntegritySensitiveFlow.Recovery ->
                    DeviceIntegrityDecision(
                        requirement = IntegrityRequirement.WarnAndProceed,
                        effectiveAttestation = state,
                        reason = "The backend flagged this device high-risk, but recovery must stay reachable — the owner may have lost the device that holds their MFA factor.",
                    )

                // Unreachable because of the early return above; it exists only to keep the when
                // exhaustive.
                IntegritySensitiveFlow.NomineeRelease -> error("Handled above.")
            }
        }

        // 3. Local heuristics are advisory. They warn; they never gate, unless a
        //    fresh trusted verdict outweighs them.
        if (context.localSignals != IntegrityLevel.OK && state != DeviceAttestationState.Trusted) {
            // Reached only when the state is not Trusted. A fresh Trusted verdict suppresses even
            // this warning, while a stale one has already become Unverified and so still warns.
            return DeviceIntegrityDecision(
                requirement = IntegrityRequirement.WarnAndProceed,
                effectiveAttestation = state,
                reason = "Local root/tamper heuristics reported ${context.localSignals}; warn the owner, but these signals are advisory and never gate a flow.",
            )
        }

        // 4. No usable adverse evidence: the flow proceeds as if the gate did
        //    not exist.
        return DeviceIntegrityDecision(
            requirement = IntegrityRequirement.Proceed,
            effectiveAttestation = state,
            reason = "No usable adverse verdict for this device, so ${context.flow.label()} proceeds exactly as it would on any other handset.",
        )
    }

    /**
     * Map a wire [EndpointFamily] + its [AuthScope] to the user-facing flow this
     * gate protects, or null when the family carries no integrity-sensitive
     * flow.
     *
     * [AuthScope.PortalBearer] always resolves to
     * [IntegritySensitiveFlow.NomineeRelease], whatever the family, so nominee
     * requests are never gated as owner flows.
     */
    fun flowFor(family: EndpointFamily, authScope: AuthScope): IntegritySensitiveFlow? = when {
        // Scope is checked before family, so a PortalBearer request to CryptoKeyRelease still maps
        // to NomineeRelease and always proceeds.
        authScope == AuthScope.PortalBearer -> IntegritySensitiveFlow.NomineeRelease
        family == EndpointFamily.NomineePortal -> IntegritySensitiveFlow.NomineeRelease
        family == EndpointFamily.CryptoKeyRelease -> IntegritySensitiveFlow.KeyRelease
        family == EndpointFamily.Recovery -> IntegritySensitiveFlow.Recovery
        family == EndpointFamily.BillingEntitlements -> IntegritySensitiveFlow.Billing
        else -> null
    }

    /**
     * The transport projection of [evaluate]: what the transport must do for a
     * request to this family/scope/method, given only the coarse attestation.
     *
     * Read-only (GET) requests always proceed.
     */
    fun transportRequirement(
        family: EndpointFamily,
        authScope: AuthScope,
        method: HttpMethod,
        attestation: DeviceAttestationState,
        verdictAgeMinutes: Long? = null,
    ): IntegrityRequirement {
        // GET returns before flowFor and evaluate, so even a HighRisk device proceeds on reads.
        if (method == HttpMethod.GET) return IntegrityRequirement.Proceed
        // Families with no sensitive flow are never gated.
        val flow = flowFor(family, authScope) ?: return IntegrityRequirement.Proceed
        // Only the requirement reaches the transport; the decision's reason is dropped here.
        return evaluate(
            DeviceIntegrityContext(
                flow = flow,
                attestation = attestation,
                verdictAgeMinutes = verdictAgeMinutes,
            ),
        ).requirement
    }

    /**
     * The label is interpolated into reasons, for example "releasing vault keys needs a fresh
     * step-up code".
     */
    private fun IntegritySensitiveFlow.label(): String = when (this) {
        IntegritySensitiveFlow.KeyRelease -> "releasing vault keys"
        IntegritySensitiveFlow.Recovery -> "vault recovery"
        IntegritySensitiveFlow.NomineeRelease -> "nominee access"
        IntegritySensitiveFlow.Billing -> "this purchase"
    }
}
