/*
 * Defines the owner authentication flow as a fixed list of screen specs and works out, from a gate
 * snapshot, which screen is current and what state every other screen is in. routePlan first picks
 * the current screen through a fixed order of checks: logout, then the states without a session,
 * then consent, security setup and onboarding. It then turns each spec into a step through
 * stepStateFor, which uses isScreenComplete and the current screen's allowedNextScreens. Every
 * lookup goes through screen, which scans the list by id. The init block checks the feature ids
 * against the catalog when the object is first used.
 */
package com.melredor.android.core.auth

import com.melredor.android.core.appgate.AppGateDestination
import com.melredor.android.core.feature.FeatureContractReadiness
import com.melredor.android.core.feature.MelreDorFeatureCatalog
import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.MelreDorEndpointCatalog

object MelreDorAuthFlowShellPlan {
    /**
     * The order of this list sets the order of routePlan steps, and screen() returns the first
     * spec with a matching id, so ids must stay unique. Three specs share "/auth/verify-otp", so a
     * route alone does not tell which screen is meant. A null AppGateDestination route becomes an
     * empty string through orEmpty.
     */
    val screens: List<AuthFlowScreenSpec> = listOf(
        AuthFlowScreenSpec(
            id = AuthFlowScreenId.Welcome,
            route = AppGateDestination.OwnerAuthWelcome.route.orEmpty(),
            title = "Welcome",
            purpose = "Introduce MelreDor and let owners choose signup, password login, or passwordless OTP.",
            primaryActionTitle = "Create account",
            featureId = MelreDorFeatureId.ONBOARDING,
            sessionScope = AuthFlowSessionScope.LocalOnly,
            readinessGate = FeatureContractReadiness.NativeOnly,
            requiredInputs = emptySet(),
            endpointMetadata = emptyList(),
            localEffects = emptySet(),
            allowedNextScreens = listOf(
                AuthFlowScreenId.Signup,
                AuthFlowScreenId.Login,
                AuthFlowScreenId.PasswordlessOtp,
            ),
        ),
        AuthFlowScreenSpec(
            id = AuthFlowScreenId.Signup,
            route = "/auth/signup",
            title = "Signup",
            purpose = "Collect owner identity and credentials locally before register payload DTOs are verified.",
            primaryActionTitle = "Create secure account",
            featureId = MelreDorFeatureId.ACCOUNT_REGISTRATION,
            sessionScope = AuthFlowSessionScope.Unauthenticated,
            readinessGate = FeatureContractReadiness.SwaggerRequiredBeforeDto,
            requiredInputs = setOf(
                AuthFlowInputKind.DisplayName,
                AuthFlowInputKind.EmailAddress,
                AuthFlowInputKind.PhoneNumber,
                AuthFlowInputKind.Password,
                AuthFlowInputKind.PasswordConfirmation,
            ),
            endpointMetadata = listOf(MelreDorEndpointCatalog.Auth.register),
            localEffects = setOf(AuthFlowLocalEffect.ClearLocalAuthDrafts),
            allowedNextScreens = listOf(AuthFlowScreenId.EmailVerification),
        ),
        AuthFlowScreenSpec(
            id = AuthFlowScreenId.EmailVerification,
            route = "/auth/verify-otp",
            title = "Email verification",
            purpose = "Hold the owner at a verification step while token and resend DTOs remain contract-gated.",
            primaryActionTitle = "Verify email",
            featureId = MelreDorFeatureId.EMAIL_OTP_VERIFICATION,
            sessionScope = AuthFlowSessionScope.Unauthenticated,
            readinessGate = FeatureContractReadiness.SwaggerRequiredBeforeDto,
            requiredInputs = setOf(
                AuthFlowInputKind.EmailAddress,
                AuthFlowInputKind.VerificationToken,
            ),
            endpointMetadata = listOf(
                MelreDorEndpointCatalog.Auth.verifyEmail,
                MelreDorEndpointCatalog.Auth.resendVerification,
            ),
            localEffects = emptySet(),
            allowedNextScreens = listOf(AuthFlowScreenId.Login),
        ),
        AuthFlowScreenSpec(
            id = AuthFlowScreenId.Login,
            route = "/auth/login",
            title = "Login",
            purpose = "Collect email and password locally, then route through MFA when the backend reports a challenge.",
            primaryActionTitle = "Log in",
            featureId = MelreDorFeatureId.OWNER_LOGIN_MFA,
            sessionScope = AuthFlowSessionScope.Unauthenticated,
            readinessGate = FeatureContractReadiness.SwaggerRequiredBeforeDto,
            requiredInputs = setOf(
                AuthFlowInputKind.EmailAddress,
                AuthFlowInputKind.Password,
            ),
            endpointMetadata = listOf(MelreDorEndpointCatalog.Auth.login),
            localEffects = emptySet(),
            allowedNextScreens = listOf(
                AuthFlowScreenId.MfaVerify,
                AuthFlowScreenId.Consent,
                AuthFlowScreenId.SecuritySetup,
                AuthFlowScreenId.Onboarding,
            ),
        ),
        AuthFlowScreenSpec(
            id = AuthFlowScreenId.PasswordlessOtp,
            route = "/auth/verify-otp",
            title = "Passwordless OTP",
            purpose = "Request and verify an owner OTP without assuming final challenge payload names.",
            primaryActionTitle = "Verify OTP",
            featureId = MelreDorFeatureId.OWNER_LOGIN_MFA,
            sessionScope = AuthFlowSessionScope.Unauthenticated,
            readinessGate = FeatureContractReadiness.SwaggerRequiredBeforeDto,
            requiredInputs = setOf(
                AuthFlowInputKind.EmailAddress,
                AuthFlowInputKind.OtpCode,
                AuthFlowInputKind.ChallengeIdentifier,
            ),
            endpointMetadata = listOf(
                MelreDorEndpointCatalog.Auth.requestOtp,
                MelreDorEndpointCatalog.Auth.verifyMfa,
            ),
            localEffects = emptySet(),
            allowedNextScreens = listOf(
                AuthFlowScreenId.Consent,
                AuthFlowScreenId.SecuritySetup,
                AuthFlowScreenId.Onboarding,
            ),
        ),
        AuthFlowScreenSpec(
            id = AuthFlowScreenId.MfaVerify,
            route = "/auth/verify-otp",
            title = "MFA verification",
            purpose = "Verify a six-digit challenge code while token and device response fields remain contract-gated.",
            primaryActionTitle = "Verify code",
            featureId = MelreDorFeatureId.OWNER_LOGIN_MFA,
            sessionScope = AuthFlowSessionScope.Unauthenticated,
            readinessGate = FeatureContractReadiness.SwaggerRequiredBeforeDto,
            requiredInputs = setOf(
                AuthFlowInputKind.OtpCode,
                AuthFlowInputKind.ChallengeIdentifier,
            ),
            endpointMetadata = listOf(MelreDorEndpointCatalog.Auth.verifyMfa),
            localEffects = emptySet(),
            allowedNextScreens = listOf(
                AuthFlowScreenId.Consent,
                AuthFlowScreenId.SecuritySetup,
                AuthFlowScreenId.Onboarding,
            ),
        ),
        AuthFlowScreenSpec(
            id = AuthFlowScreenId.Consent,
            route = AppGateDestination.Consent.route.orEmpty(),
            title = "Consent",
            purpose = "Capture the local consent gate required before security setup and vault access.",
            primaryActionTitle = "Accept and continue",
            featureId = MelreDorFeatureId.LEGAL_CONSENT,
            sessionScope = AuthFlowSessionScope.LocalOnly,
            readinessGate = FeatureContractReadiness.NativeOnly,
            requiredInputs = setOf(AuthFlowInputKind.ConsentAcceptance),
            endpointMetadata = emptyList(),
            localEffects = setOf(AuthFlowLocalEffect.PersistConsentFlag),
            allowedNextScreens = listOf(AuthFlowScreenId.SecuritySetup),
        ),
        AuthFlowScreenSpec(
            id = AuthFlowScreenId.SecuritySetup,
            route = AppGateDestination.SecuritySetup.route.orEmpty(),
            title = "Security setup",
            purpose = "Prepare master password, recovery phrase, biometric preference, and device-trust metadata locally.",
            primaryActionTitle = "Finish security setup",
            featureId = MelreDorFeatureId.SECURITY_SETUP,
            sessionScope = AuthFlowSessionScope.OwnerBearer,
            readinessGate = FeatureContractReadiness.MetadataOnlyNoDto,
            requiredInputs = setOf(
                AuthFlowInputKind.MasterPassword,
                AuthFlowInputKind.PasswordConfirmation,
                AuthFlowInputKind.RecoveryPhrase,
                AuthFlowInputKind.RecoveryPhraseConfirmation,
                AuthFlowInputKind.BiometricPreference,
            ),
            endpointMetadata = listOf(
                MelreDorEndpointCatalog.Auth.createRecoveryPhrase,
                MelreDorEndpointCatalog.Auth.enrollBiometric,
                MelreDorEndpointCatalog.Devices.register,
            ),
            localEffects = setOf(AuthFlowLocalEffect.PersistSecuritySetupFlag),
            allowedNextScreens = listOf(AuthFlowScreenId.Onboarding),
        ),
        AuthFlowScreenSpec(
            id = AuthFlowScreenId.Onboarding,
            route = AppGateDestination.Onboarding.route.orEmpty(),
            title = "Owner onboarding",
            purpose = "Track the local nominee, vault, executor, recovery, and rule setup walkthrough.",
            primaryActionTitle = "Continue to vault",
            featureId = MelreDorFeatureId.ONBOARDING,
            sessionScope = AuthFlowSessionScope.LocalOnly,
            readinessGate = FeatureContractReadiness.NativeOnly,
            requiredInputs = setOf(AuthFlowInputKind.OnboardingProgress),
            endpointMetadata = emptyList(),
            localEffects = setOf(AuthFlowLocalEffect.PersistOnboardingProgress),
            allowedNextScreens = emptyList(),
        ),
        AuthFlowScreenSpec(
            id = AuthFlowScreenId.Logout,
            route = "local://auth/logout",
            title = "Logout",
            purpose = "Clear local owner state immediately; server logout and push-device cleanup stay outside this local shell.",
            primaryActionTitle = "Log out",
            featureId = MelreDorFeatureId.OWNER_LOGIN_MFA,
            sessionScope = AuthFlowSessionScope.OwnerBearer,
            readinessGate = FeatureContractReadiness.SwaggerRequiredBeforeDto,
            requiredInputs = setOf(AuthFlowInputKind.LogoutConfirmation),
            endpointMetadata = listOf(MelreDorEndpointCatalog.Auth.logout),
            localEffects = setOf(
                AuthFlowLocalEffect.ClearOwnerSession,
                AuthFlowLocalEffect.ClearPortalSession,
                AuthFlowLocalEffect.ClearLocalAuthDrafts,
                AuthFlowLocalEffect.SuspendEncryptedPersistence,
            ),
            allowedNextScreens = listOf(AuthFlowScreenId.Welcome),
        ),
    )

    /**
     * Property initializers and init blocks run in source order, so screens is already built here
     * and dtoBlockedScreens is filtered only after this check passes. A failed require throws
     * during object initialization, so the first access to the object fails.
     */
    init {
        // Every screen's feature must be known to the feature catalog.
        val catalogFeatureIds = MelreDorFeatureCatalog.featureIds
        screens.forEach { screen ->
            val featureId = screen.featureId
            // A null featureId passes this check; a non-null id must appear in the catalog's
            // featureIds.
            require(featureId == null || featureId in catalogFeatureIds) {
                "Auth flow screen references a missing catalog feature: $featureId"
            }
        }
    }

    /**
     * Computed once at initialization from each spec's blocksBackendDtos, keeping the order of
     * screens.
     */
    val dtoBlockedScreens: List<AuthFlowScreenSpec> = screens.filter { it.blocksBackendDtos }

    /**
     * Linear scan that returns null when no spec has the id.
     */
    fun screen(id: AuthFlowScreenId): AuthFlowScreenSpec? =
        screens.firstOrNull { it.id == id }

    /**
     * An unknown `after` gives an empty list, and next ids that have no spec are dropped by
     * mapNotNull. For example, after Login this gives the MfaVerify, Consent, SecuritySetup and
     * Onboarding specs in that order; after Onboarding it gives nothing.
     */
    fun nextScreens(after: AuthFlowScreenId): List<AuthFlowScreenSpec> =
        screen(after)?.allowedNextScreens.orEmpty().mapNotNull(::screen)

    /**
     * Example: a session exists, consent is accepted and security setup is incomplete, so the
     * current screen is SecuritySetup and currentRoute is that destination's route. When every
     * gate is satisfied, both currentScreenId and currentRoute are null and every step comes out
     * Complete.
     */
    fun routePlan(snapshot: AuthFlowGateSnapshot): AuthFlowRoutePlan {
        val currentScreenId = resolveCurrentScreen(snapshot)
        // Every id that resolveCurrentScreen can return has a spec in screens, so requireScreen
        // does not throw here.
        val currentRoute = currentScreenId?.let { requireScreen(it).route }
        // There is one step per spec, including screens on other branches such as Logout and
        // PasswordlessOtp.
        val steps = screens.map { screen ->
            AuthFlowRouteStep(
                screen = screen,
                state = stepStateFor(
                    screenId = screen.id,
                    currentScreenId = currentScreenId,
                    snapshot = snapshot,
                ),
            )
        }
        return AuthFlowRoutePlan(
            currentScreenId = currentScreenId,
            currentRoute = currentRoute,
            steps = steps,
        )
    }

    /**
     * The checks go from the highest priority down. Without a session, the consent, security and
     * onboarding flags are never read.
     */
    private fun resolveCurrentScreen(snapshot: AuthFlowGateSnapshot): AuthFlowScreenId? {
        // A logout request wins over every other flag, even when no session exists.
        if (snapshot.logoutRequested) return AuthFlowScreenId.Logout
        if (!snapshot.ownerSessionAvailable) {
            // A pending email verification wins over a pending MFA challenge. For example, when
            // both are pending this returns EmailVerification. Any entry intent not listed here
            // falls through to Login.
            return when {
                snapshot.emailVerificationPending -> AuthFlowScreenId.EmailVerification
                snapshot.mfaChallengePending -> AuthFlowScreenId.MfaVerify
                snapshot.entryIntent == AuthFlowEntryIntent.Welcome -> AuthFlowScreenId.Welcome
                snapshot.entryIntent == AuthFlowEntryIntent.Signup -> AuthFlowScreenId.Signup
                snapshot.entryIntent == AuthFlowEntryIntent.PasswordlessOtp -> AuthFlowScreenId.PasswordlessOtp
                else -> AuthFlowScreenId.Login
            }
        }
        // With a session, the gates are checked in this order: consent, then security setup, then
        // onboarding.
        if (!snapshot.consentAccepted) return AuthFlowScreenId.Consent
        if (!snapshot.securitySetupComplete) return AuthFlowScreenId.SecuritySetup
        if (!snapshot.onboardingComplete) return AuthFlowScreenId.Onboarding
        // Null means every gate is satisfied and there is no current screen.
        return null
    }

    /**
     * The order of branches matters. The current screen is reported as Current even if it counts
     * as complete, and completeness is checked before reachability. Example with no session,
     * nothing pending and intent Login: the current screen is Login, Welcome is Complete,
     * MfaVerify and Consent are Available because Login allows them, and Signup and Logout are
     * BlockedByPrerequisite.
     */
    private fun stepStateFor(
        screenId: AuthFlowScreenId,
        currentScreenId: AuthFlowScreenId?,
        snapshot: AuthFlowGateSnapshot,
    ): AuthFlowStepState = when {
        screenId == currentScreenId -> AuthFlowStepState.Current
        isScreenComplete(screenId, snapshot) -> AuthFlowStepState.Complete
        // This is reached only for screens that are not complete and only when no screen is
        // current, so every remaining step, Logout included, is marked Complete.
        currentScreenId == null -> AuthFlowStepState.Complete
        // currentScreenId is non-null here because of the previous branch. A screen is Available
        // only if the current screen lists it as a next step.
        screenId in requireScreen(currentScreenId).allowedNextScreens -> AuthFlowStepState.Available
        else -> AuthFlowStepState.BlockedByPrerequisite
    }

    /**
     * These are derived purely from snapshot flags, so several screens can count as complete at
     * once.
     */
    private fun isScreenComplete(
        screenId: AuthFlowScreenId,
        snapshot: AuthFlowGateSnapshot,
    ): Boolean = when (screenId) {
        // Welcome counts as done unless there is no session and the entry intent is still Welcome.
        AuthFlowScreenId.Welcome ->
            !(!snapshot.ownerSessionAvailable && snapshot.entryIntent == AuthFlowEntryIntent.Welcome)
        // Signup counts as done while email verification is pending or once a session exists. It
        // is not done only when there is no session and nothing is pending.
        AuthFlowScreenId.Signup -> !(!snapshot.ownerSessionAvailable && !snapshot.emailVerificationPending)
        AuthFlowScreenId.EmailVerification -> snapshot.ownerSessionAvailable && !snapshot.emailVerificationPending
        // Once a session exists, all three sign-in screens count as complete, whichever one was
        // actually used.
        AuthFlowScreenId.Login,
        AuthFlowScreenId.PasswordlessOtp,
        AuthFlowScreenId.MfaVerify -> snapshot.ownerSessionAvailable
        // The later gates need both a session and their own flag, so they go back to incomplete
        // when the session is lost.
        AuthFlowScreenId.Consent -> snapshot.ownerSessionAvailable && snapshot.consentAccepted
        AuthFlowScreenId.SecuritySetup -> snapshot.ownerSessionAvailable && snapshot.securitySetupComplete
        AuthFlowScreenId.Onboarding -> snapshot.ownerSessionAvailable && snapshot.onboardingComplete
        // Logout is never complete, so it is only ever Current, Available or
        // BlockedByPrerequisite, or Complete through the branch for no current screen.
        AuthFlowScreenId.Logout -> false
    }

    /**
     * Throws IllegalArgumentException naming the id when no spec matches.
     */
    private fun requireScreen(id: AuthFlowScreenId): AuthFlowScreenSpec =
        requireNotNull(screen(id)) { "Missing auth flow screen $id." }
}
