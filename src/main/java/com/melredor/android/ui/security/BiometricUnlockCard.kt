/*
 * Shows a settings card that reports whether biometric unlock is on and lets the user seal the
 * vault key behind a biometric prompt or remove it. The card derives a single status from
 * resolveBiometricStatus and picks what to render from it. The status is cached against a tick
 * counter, and each turn-on or turn-off bumps the counter so the status is read again. Turning it
 * on goes through enrollBiometricUnlock. That function prepares a cipher from the key store, shows
 * a BiometricPrompt bound to it, stores the wrapped key once authentication succeeds, and reports
 * back null or a message.
 */
package com.melredor.android.ui.security

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.security.biometric.BiometricVaultKeyStore
import com.melredor.android.core.security.travel.TravelShield
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

// Settings → Security → Biometric unlock.
//
// Seals the vault key in the device keystore behind a biometric prompt. The
// master passphrase stays the primary way in. Travel mode hard-disables this;
// so does "Turn off".

// The trade-offs the user must consent to before turning this on.
private val enrollmentDisclosures = listOf(
    "Your vault key is sealed into this device's hardware keystore and released only by a current fingerprint or face match. It is never uploaded and never leaves this handset.",
    "Adding or removing a fingerprint or face on this device destroys the sealed key automatically. You then unlock with your master passphrase once and can turn this back on.",
    "Your master passphrase is unchanged and never replaced. Biometrics are a second door to the same key — if they fail or you cancel, you get the passphrase field.",
    "Turning on travel mode deletes this sealed key and stops offering biometrics, because a fingerprint can be compelled at a border in a way a passphrase cannot.",
)

// Turning it off is a Danger action and names exactly what gets deleted.
private val disableDisclosures = listOf(
    "The sealed key is deleted from this device's keystore. Nothing is sent to our servers — it never left the device.",
    "Your vault, your data and your master passphrase are untouched. You will type your master passphrase to unlock from now on.",
    "You can turn this back on after any master-passphrase unlock.",
)

/**
 * Only the Offered branch can turn the feature on, and only the Enrolled branch can turn it off.
 * Every other status is informational, and VaultLocked also offers a route to unlock.
 */
@Composable
fun BiometricUnlockCard(
    keyStore: BiometricVaultKeyStore,
    travelShield: TravelShield,
    onOpenRoute: (String) -> Unit,
) {
    // enrollBiometricUnlock needs this context to be a FragmentActivity and otherwise reports a
    // message instead of prompting.
    val context = LocalContext.current
    // Bumped after each change we make so the status is re-read.
    var tick by remember { mutableIntStateOf(0) }
    // Gates the turn-on button. It is reset to false after a successful turn-on and after
    // turn-off, so turning it on again needs fresh consent.
    var consent by remember { mutableStateOf(false) }
    // Holds the last message from enrollBiometricUnlock. It is cleared when each attempt starts
    // and is shown only while the status is Offered.
    var failure by remember { mutableStateOf<String?>(null) }

    // Recomputed only when tick changes or the card re-enters composition. A travel-mode switch or
    // vault lock made elsewhere is not reflected until then.
    val status = remember(tick) { resolveBiometricStatus(context, keyStore, travelShield) }

    MelreDorBlockColumn {
        // Only Enrolled shows "On" with green tones; every other status shows "Off" with a navy
        // icon and a gray value.
        MelreDorRowsCard(
            listOf(
                MelreDorRowItem(
                    title = "Biometric unlock",
                    subtitle = biometricSubtitle(status),
                    icon = MelreDorIcon.FINGER,
                    tone = if (status == BiometricCardStatus.Enrolled) MelreDorTone.Green else MelreDorTone.Navy,
                    showChevron = false,
                    trailingValue = if (status == BiometricCardStatus.Enrolled) "On" else "Off",
                    trailingValueTone = if (status == BiometricCardStatus.Enrolled) MelreDorTone.Green else MelreDorTone.Gray,
                ),
            ),
        )
        when (status) {
            BiometricCardStatus.TravelMode -> {
                MelreDorBanner(
                    title = "Travel mode is on",
                    body = "The sealed key was deleted from this device and biometrics are not " +
                        "offered — a fingerprint can be compelled at a border in a way a " +
                        "passphrase cannot.",
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.GLOBE,
                )
            }
            BiometricCardStatus.Unavailable ->
                MelreDorNote(
                    "This device can't offer fingerprint or face unlock. Your master passphrase is unaffected.",
                    tone = MelreDorTone.Gray,
                )
            BiometricCardStatus.NotEnrolledOnDevice ->
                MelreDorNote(
                    "Set up a fingerprint or face unlock in Android settings first, then come back.",
                    tone = MelreDorTone.Gray,
                )
            // Biometrics work on the device but the vault key is not available, so the user is
            // sent to the "unlock" route first.
            BiometricCardStatus.VaultLocked -> {
                MelreDorNote(
                    "Unlock your vault to turn biometric unlock on.",
                    tone = MelreDorTone.Gray,
                )
                MelreDorButton(
                    label = "Unlock vault",
                    onClick = { onOpenRoute("unlock") },
                    variant = MelreDorButtonVariant.Secondary,
                )
            }
            BiometricCardStatus.Offered -> {
                MelreDorRowsCard(
                    enrollmentDisclosures.map { line ->
                        MelreDorRowItem(title = line, icon = MelreDorIcon.SHIELD_CHECK, tone = MelreDorTone.Navy, showChevron = false)
                    },
                )
                // The consent toggle is the only thing that enables the turn-on button below.
                MelreDorToggleCard(
                    listOf(
                        MelreDorToggleEntry(
                            title = "I've read the above and want to turn this on",
                            checked = consent,
                            onCheckedChange = { consent = it },
                        ),
                    ),
                )
                failure?.let { msg ->
                    MelreDorBanner(title = "Something went wrong", body = msg, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT)
                }
                // The result callback can arrive later on the main thread, after the prompt
                // closes, or at once if a check fails before prompting.
                MelreDorButton(
                    label = "Turn on biometric unlock",
                    onClick = {
                        failure = null
                        enrollBiometricUnlock(context, keyStore) { error ->
                            if (error == null) {
                                // A stored key now makes resolveBiometricStatus return Enrolled,
                                // so bumping tick flips the card to its "On" layout.
                                consent = false
                                tick++
                            } else {
                                // Cancelling the prompt also lands here, because it arrives as an
                                // authentication error with the system's text. The status stays
                                // Offered.
                                failure = error
                            }
                        }
                    },
                    enabled = consent,
                )
            }
            BiometricCardStatus.Enrolled -> {
                MelreDorRowsCard(
                    disableDisclosures.map { line ->
                        MelreDorRowItem(title = line, icon = MelreDorIcon.TRASH, tone = MelreDorTone.Gray, showChevron = false)
                    },
                )
                // Failures from clear() are swallowed. If the key survives, hasWrappedDek() still
                // holds after the tick bump and the card stays Enrolled.
                MelreDorButton(
                    label = "Turn off biometric unlock",
                    onClick = {
                        runCatching { keyStore.clear() }
                        consent = false
                        tick++
                    },
                    variant = MelreDorButtonVariant.Danger,
                )
            }
        }
    }
}

/**
 * Checks run in priority order: travel mode, then an existing sealed key, then device capability,
 * then vault lock. For example, with travel mode on and a key still stored, the result is
 * TravelMode.
 */
private fun resolveBiometricStatus(
    context: Context,
    keyStore: BiometricVaultKeyStore,
    travelShield: TravelShield,
): BiometricCardStatus {
    if (travelShield.isActive) return BiometricCardStatus.TravelMode
    // A stored key counts as Enrolled before the hardware check runs, so it shows "On" even if
    // canAuthenticate would now fail.
    if (keyStore.hasWrappedDek()) return BiometricCardStatus.Enrolled
    // Only strong biometrics are checked, which matches the authenticator the prompt later allows.
    val canAuth = BiometricManager.from(context).canAuthenticate(
        BiometricManager.Authenticators.BIOMETRIC_STRONG,
    )
    return when (canAuth) {
        BiometricManager.BIOMETRIC_SUCCESS ->
            if (VaultMasterKeyProvider.isUnlocked) BiometricCardStatus.Offered else BiometricCardStatus.VaultLocked
        // Any other result code, such as no hardware, maps to Unavailable.
        BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> BiometricCardStatus.NotEnrolledOnDevice
        else -> BiometricCardStatus.Unavailable
    }
}

/**
 * Gives one subtitle per status for the header row.
 */
private fun biometricSubtitle(status: BiometricCardStatus): String = when (status) {
    BiometricCardStatus.TravelMode -> "Off — travel mode is on for this device."
    BiometricCardStatus.Enrolled -> "On — a sealed key is stored on this device."
    BiometricCardStatus.Unavailable -> "Not available on this device."
    BiometricCardStatus.NotEnrolledOnDevice -> "Off — set up a fingerprint or face unlock first."
    BiometricCardStatus.VaultLocked -> "Off — unlock your vault to turn it on."
    BiometricCardStatus.Offered -> "Off — turn it on below."
}

// The seal step: prompt to authorise a wrap (CryptoObject shape), then hand
// the authorised Cipher to the key store, which persists the sealed DEK. The
// DEK input is the real vault key from VaultMasterKeyProvider. Reports null on
// success, otherwise a message for the user.
private fun enrollBiometricUnlock(context: Context, keyStore: BiometricVaultKeyStore, onResult: (String?) -> Unit) {
    // Returns early through onResult, so the prompt is never built for a non-activity context.
    val activity = context as? FragmentActivity
        ?: return onResult("Biometric unlock isn't available on this screen.")
    // masterKey() yields null while the vault is locked, surfaced as "unlock first".
    val dek = VaultMasterKeyProvider.masterKey()
        ?: return onResult("Unlock your vault first, then turn this on.")

    // The cipher is created before prompting, and the CryptoObject ties the authentication to this
    // exact cipher instance.
    val cipher = runCatching { keyStore.encryptCipher() }.getOrNull()
        ?: return onResult("This device couldn't prepare a secure key.")
    // Callbacks run on the main executor, so onResult's writes to Compose state happen on the main
    // thread.
    val executor = ContextCompat.getMainExecutor(activity)
    val prompt = BiometricPrompt(
        activity,
        executor,
        object : BiometricPrompt.AuthenticationCallback() {
            // Only the cipher returned from the authenticated CryptoObject is used to wrap the
            // key, not the pre-prompt instance.
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                val authed = result.cryptoObject?.cipher
                    ?: return onResult("This device didn't return a usable key.")
                // onFailure is inline, so this return leaves onAuthenticationSucceeded and skips
                // the success report below.
                runCatching { keyStore.persistWrappedDek(authed, dek) }.onFailure {
                    return onResult("We couldn't store the key on this device.")
                }
                onResult(null)
            }
            // onAuthenticationFailed is not overridden, so a single non-matching attempt keeps the
            // prompt open. Only terminal errors end the flow.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                onResult(errString.toString())
            }
        },
    )
    // Strong biometrics without device credential require a negative button, so the Cancel text is
    // needed for build().
    val info = BiometricPrompt.PromptInfo.Builder()
        .setTitle("Turn on biometric unlock")
        .setSubtitle("Confirm it is you to seal your vault key on this device.")
        .setNegativeButtonText("Cancel")
        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        .build()
    // If authenticate throws, its message is reported, or a generic one when the message is null.
    runCatching {
        prompt.authenticate(info, BiometricPrompt.CryptoObject(cipher))
    }.onFailure {
        onResult(it.message ?: "Biometric unlock is unavailable on this device.")
    }
}
