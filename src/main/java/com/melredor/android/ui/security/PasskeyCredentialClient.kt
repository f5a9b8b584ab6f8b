/*
 * Runs passkey registration and sign-in through Android Credential Manager and turns each result
 * into one sealed Outcome. createPasskey and signInWithPasskey first return Unsupported on devices
 * below API 28. Otherwise they build WebAuthn request JSON with creationJson or assertionJson and
 * hand it to the platform. The returned JSON is parsed by attestationFrom or assertionFrom.
 * Cancellation, missing credentials and platform credential errors are caught and mapped to
 * Cancelled, NoCredential or Failed instead of being thrown. The object keeps no mutable state,
 * and each call creates its own CredentialManager from the given context.
 */
package com.melredor.android.ui.security

import android.content.Context
import android.os.Build
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.CreateCredentialCancellationException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.melredor.android.feature.passkeys.PasskeyAssertionOptions
import com.melredor.android.feature.passkeys.PasskeyRegistrationOptions
import org.json.JSONArray
import org.json.JSONObject

/**
 * Thin adapter over Credential Manager for passkeys. It serializes the given
 * ceremony options into WebAuthn request JSON and maps the WebAuthn response
 * JSON back into a typed [Outcome].
 */
object PasskeyCredentialClient {
    /** Whether the device can run the Credential Manager passkey surface at all. */
    val isSupportedDevice: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    /**
     * Each ceremony ends in exactly one of these cases; only Attestation and Assertion carry data,
     * and their fields are strings copied from the platform's response JSON.
     */
    sealed interface Outcome {
        /**
         * Produced only by attestationFrom, once both fields are present and non-blank.
         */
        data class Attestation(
            val attestationObject: String,
            val clientDataJson: String,
        ) : Outcome

        /**
         * Produced only by assertionFrom; credentialId falls back to rawId, and userHandle is null
         * when the response omits it or it is blank.
         */
        data class Assertion(
            val credentialId: String,
            val authenticatorData: String,
            val clientDataJson: String,
            val signature: String,
            val userHandle: String?,
        ) : Outcome

        /** The user dismissed the sheet (a deliberate non-error). */
        object Cancelled : Outcome

        /** The platform surfaced no usable key offer for the request. */
        object NoCredential : Outcome

        /** This API level cannot run the ceremony (below API 28). */
        object Unsupported : Outcome

        /**
         * In the shown code the message is never blank: it is either the platform's error text or
         * a fixed fallback sentence.
         */
        data class Failed(
            val message: String,
        ) : Outcome
    }

    /**
     * Suspends while the platform handles the request; only the credential exception types caught
     * below are mapped to an Outcome, so any other exception reaches the caller.
     */
    suspend fun createPasskey(
        activityContext: Context,
        options: PasskeyRegistrationOptions,
    ): Outcome {
        // Checked before any JSON is built or CredentialManager is created, so an old device gets
        // Unsupported without a platform call.
        if (!isSupportedDevice) {
            return Outcome.Unsupported
        }
        val request = CreatePublicKeyCredentialRequest(requestJson = creationJson(options))
        return try {
            val manager = CredentialManager.create(activityContext)
            // A successful call can still return a different response subclass, which is why the
            // cast below is guarded.
            val response = manager.createCredential(activityContext, request)
            // The early return leaves the function with Failed instead of going on to parsing.
            val publicKeyResponse =
                response as? CreatePublicKeyCredentialResponse
                    ?: return Outcome.Failed("The device returned an unsupported credential type.")
            // Unreadable or incomplete JSON comes back as Failed from attestationFrom rather than
            // as an exception.
            attestationFrom(publicKeyResponse.registrationResponseJson)
        } catch (error: CreateCredentialCancellationException) {
            // The cancellation catch must stay above the general CreateCredentialException catch;
            // it is a subtype and would otherwise never be reached.
            Outcome.Cancelled
        } catch (error: CreateCredentialException) {
            // A null or blank platform message falls back to the fixed sentence; for example, a
            // null errorMessage gives "The passkey could not be created."
            Outcome.Failed(error.errorMessage?.toString().orEmpty().ifBlank {
                "The passkey could not be created."
            })
        }
    }

    /**
     * Mirrors createPasskey step for step but adds the NoCredential case.
     */
    suspend fun signInWithPasskey(
        activityContext: Context,
        options: PasskeyAssertionOptions,
    ): Outcome {
        if (!isSupportedDevice) {
            return Outcome.Unsupported
        }
        val option = GetPublicKeyCredentialOption(requestJson = assertionJson(options))
        // The request carries only the one public-key option, so the platform is asked for
        // passkeys alone.
        val request = GetCredentialRequest(listOf(option))
        return try {
            val manager = CredentialManager.create(activityContext)
            val response = manager.getCredential(activityContext, request)
            val credential =
                response.credential as? PublicKeyCredential
                    ?: return Outcome.Failed("The device returned an unsupported credential type.")
            assertionFrom(credential.authenticationResponseJson)
        } catch (error: GetCredentialCancellationException) {
            // The specific subtypes are caught first; moving them below GetCredentialException
            // would turn Cancelled and NoCredential into Failed.
            Outcome.Cancelled
        } catch (error: NoCredentialException) {
            Outcome.NoCredential
        } catch (error: GetCredentialException) {
            Outcome.Failed(error.errorMessage?.toString().orEmpty().ifBlank {
                "The passkey could not be used."
            })
        }
    }

    /** WebAuthn `PublicKeyCredentialRequestOptions` JSON from the given request options. */
    internal fun assertionJson(options: PasskeyAssertionOptions): String {
        // Blank ids are dropped. If none remain, the array is empty, which in WebAuthn lets the
        // authenticator offer any discoverable credential for rpId.
        val allowCredentials =
            JSONArray().apply {
                options.allowCredentialIds
                    .filter { it.isNotBlank() }
                    .forEach { id ->
                        put(
                            JSONObject()
                                .put("type", "public-key")
                                .put("id", id),
                        )
                    }
            }
        // A timeout of zero or below is replaced by the default. For example, timeoutMs = 0 puts
        // 60000, while 30000 is kept. allowCredentials is always written, even when it is empty.
        return JSONObject()
            .put("challenge", options.challenge)
            .put("rpId", options.rpId)
            .put("timeout", options.timeoutMs.takeIf { it > 0L } ?: DEFAULT_TIMEOUT_MS)
            .put("allowCredentials", allowCredentials)
            // The assertion must verify the local user, not just user presence.
            .put("userVerification", "required")
            .toString()
    }

    /** The assertion response the platform returned, as typed assertion fields. */
    internal fun assertionFrom(authenticationResponseJson: String): Outcome =
        runCatching {
            // Malformed text or a missing response object throws, which jumps to getOrElse and
            // yields the could-not-read Failed.
            val root = JSONObject(authenticationResponseJson)
            val response = root.getJSONObject("response")
            // optString returns an empty string for an absent key, so a missing id tries rawId,
            // and missing fields show up as blank instead of throwing.
            val credentialId = root.optString("id").ifBlank { root.optString("rawId") }
            val authenticatorData = response.optString("authenticatorData")
            val clientDataJson = response.optString("clientDataJSON")
            val signature = response.optString("signature")
            // All four fields are required; only userHandle is optional.
            if (credentialId.isBlank() ||
                authenticatorData.isBlank() ||
                clientDataJson.isBlank() ||
                signature.isBlank()
            ) {
                // runCatching is inline, so this return leaves assertionFrom directly and
                // getOrElse never sees it.
                return Outcome.Failed("The device returned an incomplete assertion.")
            }
            Outcome.Assertion(
                credentialId = credentialId,
                authenticatorData = authenticatorData,
                clientDataJson = clientDataJson,
                signature = signature,
                userHandle =
                    response
                        .optString("userHandle")
                        .takeIf { value -> value.isNotBlank() },
            )
        }.getOrElse {
            Outcome.Failed("The device returned an assertion this app could not read.")
        }

    /** WebAuthn `PublicKeyCredentialCreationOptions` JSON from the given registration options. */
    internal fun creationJson(options: PasskeyRegistrationOptions): String {
        // pubKeyCredParams lists COSE algorithms in WebAuthn preference order, with ES256 before
        // RS256.
        val algorithms =
            JSONArray().apply {
                for (algorithm in listOf(ALGORITHM_ES256, ALGORITHM_RS256)) {
                    put(
                        JSONObject()
                            .put("type", "public-key")
                            .put("alg", algorithm),
                    )
                }
            }
        // Built like allowCredentials: blank ids are dropped, and an empty list yields an empty
        // array.
        val excludeCredentials =
            JSONArray().apply {
                options.excludeCredentialIds
                    .filter { it.isNotBlank() }
                    .forEach { id ->
                        put(
                            JSONObject()
                                .put("type", "public-key")
                                .put("id", id),
                        )
                    }
            }
        // Each name falls back when it is null or blank: the rp name falls back to rpId, and the
        // user name falls back to userHandle.
        val relyingPartyName = options.rpName?.takeIf { it.isNotBlank() } ?: options.rpId
        val userName = options.userName?.takeIf { it.isNotBlank() } ?: options.userHandle
        // Tries three sources in order. For example, displayName "" with userName "ana" gives
        // "ana"; if both are null, the result is userHandle.
        val userDisplayName =
            options.userDisplayName?.takeIf { it.isNotBlank() }
                ?: options.userName?.takeIf { it.isNotBlank() }
                ?: options.userHandle
        // userHandle is sent as user.id, which WebAuthn returns as the userHandle of later
        // assertions. residentKey preferred asks for a discoverable credential without requiring
        // one, and attestation none requests no attestation statement.
        return JSONObject()
            .put("challenge", options.challenge)
            .put(
                "rp",
                JSONObject()
                    .put("id", options.rpId)
                    .put("name", relyingPartyName),
            ).put(
                "user",
                JSONObject()
                    .put("id", options.userHandle)
                    .put("name", userName)
                    .put("displayName", userDisplayName),
            ).put("pubKeyCredParams", algorithms)
            .put("timeout", options.timeoutMs.takeIf { it > 0L } ?: DEFAULT_TIMEOUT_MS)
            .put("excludeCredentials", excludeCredentials)
            .put(
                "authenticatorSelection",
                JSONObject()
                    .put("residentKey", "preferred")
                    // The local user must verify the registration.
                    .put("userVerification", "required"),
            ).put("attestation", "none")
            .toString()
    }

    /** The registration response the platform returned, as typed attestation fields. */
    internal fun attestationFrom(registrationResponseJson: String): Outcome =
        runCatching {
            // Unlike assertionFrom, this uses getString, which throws on a missing key. An absent
            // field therefore gives the could-not-read Failed, while a present but empty field
            // gives the incomplete Failed.
            val response = JSONObject(registrationResponseJson).getJSONObject("response")
            val attestationObject = response.getString("attestationObject")
            val clientDataJson = response.getString("clientDataJSON")
            if (attestationObject.isBlank() || clientDataJson.isBlank()) {
                // This is the same inline non-local return as in assertionFrom, so getOrElse is
                // bypassed.
                return Outcome.Failed("The device returned an incomplete attestation.")
            }
            Outcome.Attestation(
                attestationObject = attestationObject,
                clientDataJson = clientDataJson,
            )
        }.getOrElse {
            Outcome.Failed("The device returned an attestation this app could not read.")
        }

    /**
     * COSE identifier for ECDSA with SHA-256.
     */
    private const val ALGORITHM_ES256 = -7

    /**
     * COSE identifier for RSASSA-PKCS1-v1_5 with SHA-256.
     */
    private const val ALGORITHM_RS256 = -257

    /**
     * Used in both request builders whenever the supplied timeoutMs is zero or negative.
     */
    private const val DEFAULT_TIMEOUT_MS = 60_000L

    /** Minimum API level for passkey ceremonies (API 28). */
    const val MINIMUM_SDK = 28
}
