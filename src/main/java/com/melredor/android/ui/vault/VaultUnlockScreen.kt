/*
 * Builds the vault lock screen and the biometric flows behind it. VaultUnlockScreen remembers one
 * BiometricVaultKeyStore and shares it with a TravelShield and a BiometricUnlockCoordinator. It
 * also holds the passphrase, opt-in, busy, error and epoch states and passes all of them, with the
 * resolved messages, down to the block content. enrollDek and biometricUnlockAction each get a
 * Keystore cipher from the key store and hand it to runBiometricPrompt, which returns the
 * authenticated cipher to onSuccess or a message to onFailure. biometricAvailability turns
 * BiometricManager result codes into the BiometricAvailability the coordinator's probe reports.
 */
package com.melredor.android.ui.vault

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.melredor.android.R
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.security.biometric.BiometricAvailability
import com.melredor.android.core.security.biometric.BiometricAvailabilityProbe
import com.melredor.android.core.security.biometric.BiometricUnlockOutcome
import com.melredor.android.core.security.biometric.BiometricUnlockCoordinator
import com.melredor.android.core.security.biometric.BiometricUnlockOffer
import com.melredor.android.core.security.biometric.BiometricVaultKeyStore
import com.melredor.android.core.security.travel.TravelShield
import com.melredor.android.core.session.SessionStore
import com.melredor.android.core.session.SharedPreferencesSessionKeyValueStore
import com.melredor.android.core.session.ownerSubject
import com.melredor.android.feature.duress.DuressWatch
import com.melredor.android.feature.vault.VaultUnlockService
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import javax.crypto.Cipher

/**
 * Lock screen for the encrypted vault.
 *
 * Offers biometric unlock when the [BiometricUnlockCoordinator] allows it, and
 * passphrase unlock as the always-available path. After a passphrase unlock the
 * owner may opt into biometric enrolment for this device.
 */
@Composable
fun VaultUnlockScreen(
    unlockService: VaultUnlockService,
    sessionStore: SessionStore,
    onUnlocked: () -> Unit = {},
    duressWatch: DuressWatch? = null,
) {
    // The key store, shield and coordinator are remembered without keys, so they keep this first
    // context for as long as the screen stays in composition.
    val context = LocalContext.current
    // sessionStore.ownerSubject() is read only when this is first built, so a later owner change
    // is not seen until the screen leaves composition.
    val keyStore = remember {
        BiometricVaultKeyStore(
            keyValueStore = SharedPreferencesSessionKeyValueStore(context),
            ownerSubject = sessionStore.ownerSubject(),
        )
    }
    // Whether a legacy biometric enrolment was just discarded; read once so the
    // owner can be told their local quick-unlock is gone.
    val legacyEnrolmentDiscarded = remember { keyStore.consumeLegacyEnrolmentDiscarded() }
    // The same key-store instance feeds the [travelShield]; while the shield is
    // active the coordinator does not offer biometric unlock.
    val travelShield = remember {
        // Builds its own SharedPreferencesSessionKeyValueStore from the same context, separate
        // from the instance inside the key store.
        TravelShield(
            keyValueStore = SharedPreferencesSessionKeyValueStore(context),
            wrappedDekStore = keyStore,
        )
    }
    // travelShieldActive is a lambda, so the shield state is read each time decide() runs rather
    // than fixed when the coordinator is built.
    val coordinator = remember {
        BiometricUnlockCoordinator(
            availabilityProbe = object : BiometricAvailabilityProbe {
                // The hardware is queried afresh on every call, with no cached result.
                override fun availability() = biometricAvailability(context)
            },
            wrappedDekStore = keyStore,
            travelShieldActive = { travelShield.isActive },
        )
    }

    // These are passed on as MutableState objects so the biometric callbacks and the block content
    // can write them directly; optIn is handed over as enrollBiometric.
    val passphrase = remember { mutableStateOf("") }
    val optIn = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // Incrementing forces `offerBiometric` to recompute after enrolment.
    val enrolmentEpochState = remember { mutableStateOf(0) }
    val enrolmentEpoch by enrolmentEpochState
    // decide() runs on first composition and again only when the epoch changes, e.g. 0 to 1 after
    // a lost key; a travel shield change alone does not recompute the offer.
    val offerBiometric = remember(enrolmentEpoch) {
        coordinator.decide().offer == BiometricUnlockOffer.Offer
    }
    // Coroutines launched on this scope are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // The messages are resolved here because stringResource only works during composition, while
    // the biometric callbacks run outside it.
    val ownerSessionRequiredMsg = stringResource(R.string.vault_unlock_owner_session_required)
    val incorrectPassphraseMsg = stringResource(R.string.vault_unlock_incorrect_passphrase)
    val unlockFailedMsg = stringResource(R.string.vault_unlock_failed)
    val biometricFailedMsg = stringResource(R.string.vault_unlock_biometric_failed)
    val biometricKeyUnavailableMsg =
        stringResource(R.string.vault_unlock_biometric_key_unavailable)

    MelreDorScreenScaffold(
        modifier = Modifier.testTag("screen.vault.unlock"),
        title = stringResource(R.string.vault_unlock_title),
        eyebrow = stringResource(R.string.vault_unlock_eyebrow),
        subtitle = "Enter your master password to decrypt your vault on this device.",
    ) {
        // VaultUnlockBlockContent returns a function, which is applied to the column's receiver
        // through (this).
        MelreDorBlockColumn(
            content = { VaultUnlockBlockContent(
                legacyEnrolmentDiscarded = legacyEnrolmentDiscarded,
                offerBiometric = offerBiometric,
                context = context,
                busy = busy,
                keyStore = keyStore,
                biometricKeyUnavailableMsg = biometricKeyUnavailableMsg,
                error = error,
                offerRefresh = enrolmentEpochState,
                coordinator = coordinator,
                onUnlocked = onUnlocked,
                biometricFailedMsg = biometricFailedMsg,
                passphrase = passphrase,
                enrollBiometric = optIn,
                duressWatch = duressWatch,
                sessionStore = sessionStore,
                ownerSessionRequiredMsg = ownerSessionRequiredMsg,
                scope = scope,
                unlockService = unlockService,
                incorrectPassphraseMsg = incorrectPassphraseMsg,
                unlockFailedMsg = unlockFailedMsg,
            )(this) },
        )
    }
}

/**
 * Persists the current master key as a Keystore-wrapped DEK by
 * prompting for biometric auth.
 */
internal fun enrollDek(
    context: Context,
    keyStore: BiometricVaultKeyStore,
    onCompleted: () -> Unit,
) {
    // With no master key in memory there is nothing to wrap, but onCompleted is still called so
    // the caller always hears back.
    val masterKey = VaultMasterKeyProvider.masterKey() ?: run {
        onCompleted()
        return
    }
    // Any exception from encryptCipher becomes null and ends enrolment without an error message.
    val cipher = runCatching { keyStore.encryptCipher() }.getOrNull() ?: run {
        onCompleted()
        return
    }
    // getString is used because this runs outside composition.
    val title = context.getString(R.string.vault_unlock_enroll_prompt_title)
    val subtitle = context.getString(R.string.vault_unlock_enroll_prompt_subtitle)
    // A failed persistWrappedDek is swallowed by runCatching, so onCompleted runs after success, a
    // failed save and a cancelled prompt alike.
    runBiometricPrompt(
        context = context,
        title = title,
        subtitle = subtitle,
        cipher = cipher,
        onSuccess = { authedCipher ->
            runCatching { keyStore.persistWrappedDek(authedCipher, masterKey) }
            onCompleted()
        },
        onFailure = { _ -> onCompleted() },
    )
}

/**
 * Biometric quick unlock: prompts with the Keystore cipher, unwraps the DEK and hands it to the
 * coordinator. A key that is gone shows [keyUnavailableMsg] and drops the stale offer; any other
 * failure shows [failedMsg], leaving the passphrase path open.
 */
internal fun biometricUnlockAction(
    keyStore: BiometricVaultKeyStore,
    keyUnavailableMsg: String,
    context: Context,
    error: MutableState<String?>,
    offerRefresh: MutableState<Int>,
    coordinator: BiometricUnlockCoordinator,
    onUnlocked: () -> Unit,
    failedMsg: String,
) {
    // If decryptCipher throws, the stored key is treated as gone. Bumping offerRefresh, e.g. from
    // 2 to 3, makes the screen call decide() again so a stale biometric offer is dropped.
    val cipher = runCatching { keyStore.decryptCipher() }.getOrNull() ?: run {
        error.value = keyUnavailableMsg
        offerRefresh.value++
        return
    }
    // The prompt's subtitle reuses the screen title string.
    runBiometricPrompt(
        context = context,
        title = context.getString(R.string.vault_unlock_with_biometrics),
        subtitle = context.getString(R.string.vault_unlock_title),
        cipher = cipher,
        onSuccess = { authedCipher ->
            val dek = runCatching { keyStore.openWrappedDek(authedCipher) }.getOrNull()
            when (coordinator.completeUnlock(dek)) {
                // Clearing the error before onUnlocked keeps an earlier failure message from
                // outliving a successful unlock.
                BiometricUnlockOutcome.Unlocked -> {
                    error.value = null
                    onUnlocked()
                }
                is BiometricUnlockOutcome.FellBack -> error.value = failedMsg
            }
        },
        onFailure = { _ -> error.value = failedMsg },
    )
}

/**
 * Wraps BiometricPrompt for both flows. onAuthenticationFailed is not overridden, so a single
 * unrecognised attempt keeps the prompt open and neither callback fires.
 */
private fun runBiometricPrompt(
    context: Context,
    title: String,
    subtitle: String,
    cipher: javax.crypto.Cipher,
    onSuccess: (javax.crypto.Cipher) -> Unit,
    onFailure: (String) -> Unit,
) {
    // The cast only succeeds when the context itself is a FragmentActivity; a wrapping context
    // takes the failure path.
    val activity = context as? FragmentActivity ?: run {
        onFailure(context.getString(R.string.vault_unlock_biometric_unavailable_here))
        return
    }
    // The main executor runs the callbacks on the main thread, where they write Compose state.
    val executor = ContextCompat.getMainExecutor(activity)
    val prompt = BiometricPrompt(
        activity,
        executor,
        object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                // The cipher comes back from the CryptoObject only once authentication has
                // unlocked the Keystore key; without it the success path cannot proceed.
                val authed = result.cryptoObject?.cipher ?: run {
                    onFailure(context.getString(R.string.vault_unlock_biometric_no_cipher))
                    return
                }
                onSuccess(authed)
            }

            // Fires for cancel, lockout and the negative button; errorCode is discarded and only
            // the text is passed on.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                onFailure(errString.toString())
            }
        },
    )
    // BIOMETRIC_STRONG is required for a CryptoObject. Without device credentials allowed, the
    // builder needs negative button text, here the passphrase option.
    val info = BiometricPrompt.PromptInfo.Builder()
        .setTitle(title)
        .setSubtitle(subtitle)
        .setNegativeButtonText(context.getString(R.string.vault_unlock_use_passphrase))
        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        .build()
    // Binding the cipher in a CryptoObject means a key that needs authentication becomes usable
    // only after a successful biometric check.
    prompt.authenticate(info, BiometricPrompt.CryptoObject(cipher))
}

/**
 * Checks only the BIOMETRIC_STRONG class, the same one the prompt demands.
 */
internal fun biometricAvailability(context: Context): BiometricAvailability {
    val manager = BiometricManager.from(context)
    return when (
        manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
    ) {
        BiometricManager.BIOMETRIC_SUCCESS -> BiometricAvailability.Ready
        BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> BiometricAvailability.NotEnrolled
        BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> BiometricAvailability.NoHardware
        BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> BiometricAvailability.HardwareUnavailable
        // Each code maps to exactly one state. Any code not listed, such as unsupported or status
        // unknown, falls to Unknown.
        BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED,
        -> BiometricAvailability.SecurityUpdateRequired

        else -> BiometricAvailability.Unknown
    }
}
