/*
 * Requests a Google ID token through the system credential picker, using the server client id from
 * GoogleSignInAvailability. It turns the picker's result and its GetCredentialException failures
 * into one of three Outcome cases. An unconfigured build stops before any request is built.
 */
package com.melredor.android.ui.auth

import android.content.Context
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.melredor.android.feature.auth.GoogleSignInAvailability

/**
 * Launches the system Google account picker (Android Credential Manager) and returns the signed
 * ID-token result. It only obtains a Google credential; verifying it is left to the caller.
 */
internal object GoogleCredentialClient {

    /**
     * Cancelled covers both a dismissed picker and no offerable account, and Failed carries a
     * message meant for the user.
     */
    sealed interface Outcome {
        data class Token(val idToken: String) : Outcome
        object Cancelled : Outcome
        data class Failed(val message: String) : Outcome
    }

    /**
     * The context is passed to both create and getCredential, and the call suspends until the
     * picker finishes.
     */
    suspend fun requestIdToken(activityContext: Context): Outcome {
        if (!GoogleSignInAvailability.isConfigured) {
            return Outcome.Failed("Google sign-in is not configured for this build.")
        }
        val option = GetGoogleIdOption.Builder()
            .setServerClientId(GoogleSignInAvailability.serverClientId)
            .setFilterByAuthorizedAccounts(false) // allow sign-up too, not just returning accounts
            .build()
        val request = GetCredentialRequest.Builder().addCredentialOption(option).build()

        return try {
            val result = CredentialManager.create(activityContext).getCredential(activityContext, request)
            when (val credential = result.credential) {
                is CustomCredential -> {
                    // Only a CustomCredential of the Google ID token type yields a Token; any
                    // other credential becomes Failed.
                    if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                        Outcome.Token(GoogleIdTokenCredential.createFrom(credential.data).idToken)
                    } else {
                        Outcome.Failed("Google returned an unsupported credential type.")
                    }
                }
                else -> Outcome.Failed("Google returned an unsupported credential type.")
            }
        } catch (e: GetCredentialCancellationException) {
            Outcome.Cancelled // user dismissed the picker
        } catch (e: NoCredentialException) {
            Outcome.Cancelled // no account available to offer
        } catch (e: GetCredentialException) {
            // This general catch must come after the two more specific ones, or cancellations
            // would be reported as failures.
            Outcome.Failed("Google sign-in is unavailable right now. Try again, or use your password.")
        }
    }
}
