package com.melredor.android.core.network

object MelreDorEndpointCatalog {
    /**
     * Fixed paths are built once into private vals, and the public getters below hand back that
     * same instance on every read. Endpoints whose path holds an id are functions instead and
     * build a new spec on each call.
     */
    object Auth {
        /**
         * Specs given a seventh argument are marked ContractVerification.Verified. Those built
         * without it take whatever default endpoint applies.
         */
        private val Register = endpoint(HttpMethod.POST, "/auth/register", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val VerifyEmail = endpoint(HttpMethod.GET, "/auth/verify-email", AuthScope.Unauthenticated, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val ResendVerification = endpoint(HttpMethod.POST, "/auth/resend-verification", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val Login = endpoint(HttpMethod.POST, "/auth/login", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val GoogleSignIn = endpoint(HttpMethod.POST, "/auth/google", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val VerifyMfa = endpoint(HttpMethod.POST, "/auth/mfa/verify", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val RequestOtp = endpoint(HttpMethod.POST, "/auth/otp/request", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        /**
         * Creating a recovery phrase requires OwnerBearer, but the challenge and verify steps
         * below are Unauthenticated.
         */
        private val CreateRecoveryPhrase = endpoint(HttpMethod.POST, "/auth/recovery-phrase", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val RecoveryPhraseChallenge = endpoint(HttpMethod.POST, "/auth/recovery-phrase/challenge", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val VerifyRecoveryPhrase = endpoint(HttpMethod.POST, "/auth/recovery-phrase/verify", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val EnrollBiometric = endpoint(HttpMethod.POST, "/auth/biometric/enroll", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val BiometricChallenge = endpoint(HttpMethod.POST, "/auth/biometric/challenge", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val BiometricLogin = endpoint(HttpMethod.POST, "/auth/biometric/login", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        /**
         * Refresh is marked Unauthenticated, so its spec does not ask for the owner bearer scope
         * even though it sits among session calls.
         */
        private val Refresh = endpoint(HttpMethod.POST, "/auth/refresh", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val Logout = endpoint(HttpMethod.POST, "/auth/logout", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        /**
         * PasswordReset, RequestPasswordReset and ConfirmPasswordReset are three distinct paths.
         * Of the three, only ConfirmPasswordReset is marked Verified.
         */
        private val PasswordReset = endpoint(HttpMethod.POST, "/auth/password-reset", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val RequestPasswordReset = endpoint(HttpMethod.POST, "/auth/password-reset/request", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val ConfirmPasswordReset = endpoint(HttpMethod.POST, "/auth/password-reset/confirm", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val Devices = endpoint(HttpMethod.GET, "/auth/devices", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        /**
         * This removes every device other than the caller's in one DELETE with no body and no id
         * in the path.
         */
        private val SignOutOtherDevices = endpoint(HttpMethod.DELETE, "/auth/devices/others", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val StepUp = endpoint(HttpMethod.POST, "/auth/step-up", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        /**
         * This shares its path with StepUp, and only the HTTP method tells the two apart. Anything
         * keyed by path alone would treat them as one endpoint.
         */
        private val ClearStepUp = endpoint(HttpMethod.DELETE, "/auth/step-up", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val TotpStatus = endpoint(HttpMethod.GET, "/auth/totp/status", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        /**
         * This is a POST declared with BodyKind.None, so the method does not imply a body.
         * DuressChallenge, WebAuthnRegisterOptions and Backups.restore follow the same pattern.
         */
        private val TotpEnroll = endpoint(HttpMethod.POST, "/auth/totp/enroll", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val TotpConfirm = endpoint(HttpMethod.POST, "/auth/totp/confirm", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val TotpDisable = endpoint(HttpMethod.POST, "/auth/totp/disable", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val BindDuressVerifier = endpoint(HttpMethod.POST, "/auth/duress/verifier", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        /**
         * This shares its path with BindDuressVerifier, and only DELETE versus POST separates
         * them.
         */
        private val ClearDuressVerifier = endpoint(HttpMethod.DELETE, "/auth/duress/verifier", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val DuressChallenge = endpoint(HttpMethod.POST, "/auth/duress/challenge", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val DuressSignal = endpoint(HttpMethod.POST, "/auth/duress/signal", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val WebAuthnRegisterOptions = endpoint(HttpMethod.POST, "/auth/webauthn/register/options", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val WebAuthnRegister = endpoint(HttpMethod.POST, "/auth/webauthn/register", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val VerificationMethods = endpoint(HttpMethod.GET, "/auth/verification-methods", AuthScope.Unauthenticated, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val WebAuthnLoginOptions = endpoint(HttpMethod.POST, "/auth/webauthn/login/options", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val WebAuthnLogin = endpoint(HttpMethod.POST, "/auth/webauthn/login", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val WebAuthnCredentials = endpoint(HttpMethod.GET, "/auth/webauthn/credentials", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)

        val register: EndpointSpec
            get() = Register
        val verifyEmail: EndpointSpec
            get() = VerifyEmail
        val resendVerification: EndpointSpec
            get() = ResendVerification
        val login: EndpointSpec
            get() = Login
        val googleSignIn: EndpointSpec
            get() = GoogleSignIn
        val verifyMfa: EndpointSpec
            get() = VerifyMfa
        val requestOtp: EndpointSpec
            get() = RequestOtp
        val createRecoveryPhrase: EndpointSpec
            get() = CreateRecoveryPhrase
        val recoveryPhraseChallenge: EndpointSpec
            get() = RecoveryPhraseChallenge
        val verifyRecoveryPhrase: EndpointSpec
            get() = VerifyRecoveryPhrase
        val enrollBiometric: EndpointSpec
            get() = EnrollBiometric
        val biometricChallenge: EndpointSpec
            get() = BiometricChallenge
        val biometricLogin: EndpointSpec
            get() = BiometricLogin
        /**
         * The device id goes through safePathSegment before it enters the path, and the first
         * argument is a label for that id. This path is /auth/biometric/{id}, separate from the
         * /auth/device/{id} path that deleteDevice builds.
         */
        fun deleteBiometric(deviceId: String): EndpointSpec = endpoint(HttpMethod.DELETE, "/auth/biometric/${safePathSegment("Biometric device id", deviceId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        val refresh: EndpointSpec
            get() = Refresh
        val logout: EndpointSpec
            get() = Logout
        val passwordReset: EndpointSpec
            get() = PasswordReset
        val requestPasswordReset: EndpointSpec
            get() = RequestPasswordReset
        val confirmPasswordReset: EndpointSpec
            get() = ConfirmPasswordReset
        val devices: EndpointSpec
            get() = Devices
        /**
         * This is marked Verified, unlike deleteBiometric. Its path uses the singular
         * /auth/device/{id}, while the list endpoint uses /auth/devices, so keep the two strings
         * apart when editing.
         */
        fun deleteDevice(deviceId: String): EndpointSpec = endpoint(HttpMethod.DELETE, "/auth/device/${safePathSegment("Auth device id", deviceId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        val signOutOtherDevices: EndpointSpec
            get() = SignOutOtherDevices
        val stepUp: EndpointSpec
            get() = StepUp
        val clearStepUp: EndpointSpec
            get() = ClearStepUp
        val totpStatus: EndpointSpec
            get() = TotpStatus
        val totpEnroll: EndpointSpec
            get() = TotpEnroll
        val totpConfirm: EndpointSpec
            get() = TotpConfirm
        val totpDisable: EndpointSpec
            get() = TotpDisable
        val bindDuressVerifier: EndpointSpec
            get() = BindDuressVerifier
        val clearDuressVerifier: EndpointSpec
            get() = ClearDuressVerifier
        val duressChallenge: EndpointSpec
            get() = DuressChallenge
        val duressSignal: EndpointSpec
            get() = DuressSignal
        val webAuthnRegisterOptions: EndpointSpec
            get() = WebAuthnRegisterOptions
        val webAuthnRegister: EndpointSpec
            get() = WebAuthnRegister
        val verificationMethods: EndpointSpec
            get() = VerificationMethods
        val webAuthnLoginOptions: EndpointSpec
            get() = WebAuthnLoginOptions
        val webAuthnLogin: EndpointSpec
            get() = WebAuthnLogin
        val webAuthnCredentials: EndpointSpec
            get() = WebAuthnCredentials
        /**
         * The credential id passes through safePathSegment under the label "Passkey id" before it
         * becomes the last path segment.
         */
        fun revokeWebAuthnCredential(credentialId: String): EndpointSpec = endpoint(HttpMethod.DELETE, "/auth/webauthn/credentials/${safePathSegment("Passkey id", credentialId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)
    }

    /**
     * Backup paths nest under /users/{userId}, sit in EndpointFamily.OwnerProfile rather than a
     * family of their own, and all require OwnerBearer.
     */
    object Backups {
        fun list(userId: String): EndpointSpec = endpoint(HttpMethod.GET, "/users/${safePathSegment("Owner id", userId)}/backups", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        fun create(userId: String): EndpointSpec = endpoint(HttpMethod.POST, "/users/${safePathSegment("Owner id", userId)}/backups", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        /**
         * Each id is passed through safePathSegment on its own. Restore is a POST with no body, so
         * the backup is chosen by the path alone.
         */
        fun restore(userId: String, backupId: String): EndpointSpec = endpoint(HttpMethod.POST, "/users/${safePathSegment("Owner id", userId)}/backups/${safePathSegment("Backup id", backupId)}/restore", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        /**
         * This uses the same path as restore without the trailing /restore, and only the method
         * and suffix separate deleting a backup from restoring it.
         */
        fun delete(userId: String, backupId: String): EndpointSpec = endpoint(HttpMethod.DELETE, "/users/${safePathSegment("Owner id", userId)}/backups/${safePathSegment("Backup id", backupId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
    }
}
