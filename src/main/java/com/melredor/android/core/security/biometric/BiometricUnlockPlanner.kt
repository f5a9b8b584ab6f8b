/*
 * Turns a BiometricUnlockContext into a BiometricUnlockPlan, and turns a prompt result into the
 * next plan. plan() runs ordered gate checks: travel shield, owner session, security setup, local
 * secret and opt-in. The first failing gate returns a fallback plan; if all pass, the sensor
 * availability decides between launching a prompt and a fallback. transition() maps a
 * BiometricPromptResult back into plans; lockout results re-enter plan() with the availability
 * overridden. The object holds no state, and every plan except a successful transition carries
 * SuspendEncryptedPersistence.
 */
package com.melredor.android.core.security.biometric

import com.melredor.android.core.appgate.AppGateEffect

object BiometricUnlockPlanner {
    /**
     * Check order decides the fallback. With travel shield on and no owner session, the result
     * uses the purpose's manual fallback, not OwnerLogin, because the travel check returns first.
     */
    fun plan(context: BiometricUnlockContext): BiometricUnlockPlan {
        if (context.travelShieldActive) {
            return fallbackPlan(
                fallback = context.purpose.getManualFallback(),
                reason = "Travel mode is on for this device; biometric unlock is unavailable until it is turned off.",
            )
        }

        // The session gate runs before setup, so a missing session always yields OwnerLogin, even
        // when setup is also incomplete.
        if (!context.ownerSessionAvailable) {
            return fallbackPlan(
                fallback = BiometricFallback.OwnerLogin,
                reason = "Biometric unlock requires an active owner session; portal or missing sessions cannot unlock owner vault state.",
            )
        }

        if (!context.securitySetupComplete) {
            return fallbackPlan(
                fallback = BiometricFallback.SecuritySetup,
                reason = "Biometric unlock is unavailable until the owner finishes local security setup.",
            )
        }

        // Only VaultUnlock and SessionResume need the wrapped secret. StepUp passes this gate even
        // when no local secret exists.
        if (!context.localSecretAvailable && context.purpose.requiresLocalSecret()) {
            return fallbackPlan(
                fallback = BiometricFallback.RecoveryPhrase,
                reason = "No wrapped local secret is available, so the owner must recover or manually unlock before encrypted persistence resumes.",
            )
        }

        // Opt-in is checked after the prerequisites, so an owner who has not opted in and has no
        // setup gets SecuritySetup rather than the manual fallback.
        if (!context.biometricOptedIn) {
            return fallbackPlan(
                fallback = context.purpose.getManualFallback(),
                reason = "The owner has not opted in to biometric unlock on this device.",
            )
        }

        // This when is a returned expression with no else branch, so a new availability value will
        // not compile until it gets a branch here.
        return when (context.availability) {
            BiometricAvailability.Ready -> promptPlan(
                context = context,
                allowedAuthenticators = if (context.allowDeviceCredentialFallback) {
                    // With device-credential fallback allowed, the prompt accepts either a Class 3
                    // biometric or the device credential.
                    setOf(
                        BiometricAuthenticator.Class3Biometric,
                        BiometricAuthenticator.DeviceCredential,
                    )
                } else {
                    setOf(BiometricAuthenticator.Class3Biometric)
                },
                fallback = context.purpose.getManualFallback(),
                reason = "BiometricPrompt can gate ${context.purpose.getDisplayLabel()} before protected state is released.",
            )

            // Unknown is grouped with hardware faults, so an unrecognised sensor state never
            // launches a prompt.
            BiometricAvailability.NoHardware,
            BiometricAvailability.HardwareUnavailable,
            BiometricAvailability.SecurityUpdateRequired,
            BiometricAvailability.Unknown -> fallbackPlan(
                fallback = context.purpose.getManualFallback(),
                reason = "Biometric hardware is not currently trusted for this unlock attempt.",
            )

            // Enrolment is a setup problem, so this branch ignores the purpose and always points
            // to SecuritySetup.
            BiometricAvailability.NotEnrolled -> fallbackPlan(
                fallback = BiometricFallback.SecuritySetup,
                reason = "No biometric factor is enrolled, so the owner must finish security setup before using biometric unlock.",
            )

            // During a temporary lockout the prompt is narrowed to the device credential alone,
            // and the plan's fallback becomes DeviceCredential rather than the purpose's manual
            // fallback.
            BiometricAvailability.TemporaryLockout -> if (context.allowDeviceCredentialFallback) {
                promptPlan(
                    context = context,
                    allowedAuthenticators = setOf(BiometricAuthenticator.DeviceCredential),
                    fallback = BiometricFallback.DeviceCredential,
                    reason = "Biometric sensors are temporarily locked; Android device credential is the only allowed local fallback.",
                )
            } else {
                fallbackPlan(
                    fallback = context.purpose.getManualFallback(),
                    reason = "Biometric sensors are temporarily locked and device credential fallback is disabled.",
                )
            }

            BiometricAvailability.PermanentLockout -> fallbackPlan(
                fallback = context.purpose.getManualFallback(),
                reason = "Biometric authentication is permanently locked until the owner completes a stronger fallback.",
            )
        }
    }

    /**
     * Maps a prompt result to the next plan. unlockSucceeded is true only for Success.
     */
    fun transition(
        context: BiometricUnlockContext,
        result: BiometricPromptResult,
    ): BiometricUnlockTransition {
        // A Success plan is NoOp with a null prompt and a null fallback, which satisfies the
        // plan's init checks. Its effects come from the purpose.
        val nextPlan = when (result) {
            BiometricPromptResult.Success -> BiometricUnlockPlan(
                action = BiometricUnlockAction.NoOp,
                prompt = null,
                fallback = null,
                effects = context.purpose.getSuccessEffects(),
                reason = context.purpose.getSuccessReason(),
            )

            BiometricPromptResult.Cancelled,
            BiometricPromptResult.Failed -> fallbackPlan(
                fallback = context.purpose.getManualFallback(),
                reason = "BiometricPrompt did not complete successfully; keep protected state suspended and use an explicit fallback.",
            )

            // Re-running plan() reapplies every earlier gate. For example, a TemporaryLockout
            // result with allowDeviceCredentialFallback true yields a new device-credential-only
            // prompt plan.
            BiometricPromptResult.TemporaryLockout -> plan(
                context = context.copy(availability = BiometricAvailability.TemporaryLockout),
            )

            BiometricPromptResult.PermanentLockout -> plan(
                context = context.copy(availability = BiometricAvailability.PermanentLockout),
            )
        }

        // unlockSucceeded is false for lockouts even when the next plan launches another prompt.
        return BiometricUnlockTransition(
            plan = nextPlan,
            unlockSucceeded = result == BiometricPromptResult.Success,
        )
    }

    /**
     * Prompt plans keep encrypted persistence suspended; only a Success transition can return a
     * resume effect.
     */
    private fun promptPlan(
        context: BiometricUnlockContext,
        allowedAuthenticators: Set<BiometricAuthenticator>,
        fallback: BiometricFallback,
        reason: String,
    ): BiometricUnlockPlan = BiometricUnlockPlan(
        action = BiometricUnlockAction.LaunchPrompt,
        prompt = BiometricPromptSpec(
            title = context.purpose.getPromptTitle(),
            subtitle = context.purpose.getPromptSubtitle(),
            negativeActionLabel = PromptFallbackLabel,
            allowedAuthenticators = allowedAuthenticators,
        ),
        fallback = fallback,
        effects = setOf(AppGateEffect.SuspendEncryptedPersistence),
        reason = reason,
    )

    /**
     * A non-null fallback is required here because UseFallback plans fail the plan's init check
     * without one.
     */
    private fun fallbackPlan(
        fallback: BiometricFallback,
        reason: String,
    ): BiometricUnlockPlan = BiometricUnlockPlan(
        action = BiometricUnlockAction.UseFallback,
        prompt = null,
        fallback = fallback,
        effects = setOf(AppGateEffect.SuspendEncryptedPersistence),
        reason = reason,
    )

    /**
     * Controls whether a missing wrapped local secret blocks the attempt with RecoveryPhrase.
     */
    private fun BiometricUnlockPurpose.requiresLocalSecret(): Boolean = when (this) {
        BiometricUnlockPurpose.VaultUnlock,
        BiometricUnlockPurpose.SessionResume -> true

        BiometricUnlockPurpose.StepUp -> false
    }

    /**
     * StepUp success returns no effects, so a step-up never resumes encrypted persistence.
     */
    private fun BiometricUnlockPurpose.getSuccessEffects(): Set<AppGateEffect> = when (this) {
        BiometricUnlockPurpose.VaultUnlock,
        BiometricUnlockPurpose.SessionResume -> setOf(AppGateEffect.ResumeEncryptedPersistence)

        BiometricUnlockPurpose.StepUp -> emptySet()
    }

    private fun BiometricUnlockPurpose.getSuccessReason(): String = when (this) {
        BiometricUnlockPurpose.VaultUnlock -> "BiometricPrompt succeeded, so encrypted vault persistence can resume."
        BiometricUnlockPurpose.SessionResume -> "BiometricPrompt succeeded, so protected local session state can resume."
        BiometricUnlockPurpose.StepUp -> "BiometricPrompt succeeded for local step-up; backend step-up still requires its own token flow."
    }

    /**
     * Shared by most fallback branches. SessionResume falls back to OwnerLogin, the same value
     * used when no owner session exists.
     */
    private fun BiometricUnlockPurpose.getManualFallback(): BiometricFallback = when (this) {
        BiometricUnlockPurpose.VaultUnlock -> BiometricFallback.ManualVaultUnlock
        BiometricUnlockPurpose.SessionResume -> BiometricFallback.OwnerLogin
        BiometricUnlockPurpose.StepUp -> BiometricFallback.ManualStepUp
    }

    /**
     * Interpolated only into the reason of the Ready branch.
     */
    private fun BiometricUnlockPurpose.getDisplayLabel(): String = when (this) {
        BiometricUnlockPurpose.VaultUnlock -> "vault unlock"
        BiometricUnlockPurpose.SessionResume -> "session resume"
        BiometricUnlockPurpose.StepUp -> "step-up authentication"
    }

    /**
     * Title shown on the prompt, one per purpose.
     */
    private fun BiometricUnlockPurpose.getPromptTitle(): String = when (this) {
        BiometricUnlockPurpose.VaultUnlock -> "Unlock your MelreDor vault"
        BiometricUnlockPurpose.SessionResume -> "Resume your MelreDor session"
        BiometricUnlockPurpose.StepUp -> "Confirm this sensitive action"
    }

    private fun BiometricUnlockPurpose.getPromptSubtitle(): String = when (this) {
        BiometricUnlockPurpose.VaultUnlock -> "Confirm it is you before encrypted vault data resumes."
        BiometricUnlockPurpose.SessionResume -> "Confirm it is you before MelreDor restores protected local state."
        BiometricUnlockPurpose.StepUp -> "Confirm it is you before MelreDor continues this protected action."
    }

    /**
     * Every prompt spec uses this label for its negative action.
     */
    private const val PromptFallbackLabel: String = "Use another method"
}
