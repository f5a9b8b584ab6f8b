/*
 * Renders a security dashboard in Jetpack Compose. SecurityCenterScreen builds one biometric key
 * store and a Travel Shield over SharedPreferences-backed stores, passes lambdas into a
 * SecurityCenterViewModel and runs its load on the IO dispatcher. The view model reports through a
 * callback into Compose state, and the scaffold stays in Loading until that state is Ready.
 * ReadyContent then lays out the score, factor rows, route links, the passphrase change form, the
 * Travel Shield switch, static guarantee and compliance rows, and optional explainer rows.
 * VerificationMethodsSection fetches from the PortalRepository on its own, and navigation happens
 * only through onOpenRoute strings or the callbacks passed in.
 */
package com.melredor.android.ui.security

import android.app.KeyguardManager
import android.content.Context
import androidx.compose.runtime.Composable
import com.melredor.android.core.crypto.WrongPassphraseException
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.security.biometric.BiometricVaultKeyStore
import com.melredor.android.core.security.travel.TravelShield
import com.melredor.android.core.session.SessionStore
import com.melredor.android.core.session.SharedPreferencesSessionKeyValueStore
import com.melredor.android.core.session.ownerSubject
import com.melredor.android.feature.portal.PortalRepository
import com.melredor.android.feature.portal.VerificationMethod
import com.melredor.android.feature.security.PostureBand
import com.melredor.android.feature.security.PostureFactor
import com.melredor.android.feature.security.PostureSignal
import com.melredor.android.feature.security.SecurityCenterState
import com.melredor.android.feature.security.SecurityCenterViewModel
import com.melredor.android.feature.security.SecurityPosture
import com.melredor.android.feature.vault.VaultUnlockService
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Minimum length of the new passphrase, counted in String.length characters. It only gates whether
 * the change button is enabled, so 11 characters keeps the button disabled and 12 enables it.
 */
private const val MIN_PASSPHRASE = 12
/**
 * Route strings passed to onOpenRoute. The host decides what each one opens, so they must match
 * its navigation table.
 */
private const val ROUTE_ENCRYPTED_BACKUP = "backup"
private const val ROUTE_KMS_SHARES = "kms"
private const val ROUTE_RECOVERY_PHRASE = "recoveryphrase"
/**
 * Used by both the social recovery hub card and the "Forgot it?" contacts button, so changing it
 * moves both together.
 */
private const val ROUTE_SOCIAL_RECOVERY = "recovery"

/**
 * Security Center: the posture score from [SecurityCenterViewModel] once it is
 * [SecurityCenterState.Ready], followed by the protection hub, passphrase
 * change, Travel Shield and, when a [PortalRepository] is given, the user's
 * verification methods.
 */
@Composable
fun SecurityCenterScreen(
    sessionStore: SessionStore,
    unlockService: VaultUnlockService? = null,
    onOpenRoute: (String) -> Unit = {},
    portalRepository: PortalRepository? = null,
    /** A short, user-facing device-integrity warning, or `null` for none. */
    deviceIntegrityWarning: String? = null,
    /** Opens the trust centre, or `null` to omit the row. */
    onOpenTrustCentre: (() -> Unit)? = null,
    /** Opens the vault-format explainer, or `null` to omit the row. */
    onOpenVaultFormat: (() -> Unit)? = null,
    /** Opens the SIM-swap guide, or `null` to omit the row. */
    onOpenSimSwap: (() -> Unit)? = null,
) {
    // Captured by the remembered objects and by the lock-check lambda below.
    val context = LocalContext.current
    // One shared biometric key wrapper + its Travel Shield.
    val biometricKeyStore = remember {
        // remember has no keys, so this runs once per entry into composition. ownerSubject() is
        // read only then; a later change to sessionStore is not picked up until the screen leaves
        // and re-enters composition.
        BiometricVaultKeyStore(SharedPreferencesSessionKeyValueStore(context), sessionStore.ownerSubject())
    }
    // Takes the same biometricKeyStore instance that the view model's first lambda and
    // BiometricUnlockCard use. It opens its own SharedPreferencesSessionKeyValueStore over the
    // same context.
    val travelShield = remember { TravelShield(SharedPreferencesSessionKeyValueStore(context), biometricKeyStore) }
    // Starts as Loading. The view model writes here through its last lambda, and every write
    // triggers a recomposition that re-reads posture below.
    val state = remember { mutableStateOf<SecurityCenterState>(SecurityCenterState.Loading) }
    // Remembered so recompositions keep the same view model.
    val viewModel = remember {
        // Each lambda is called by the view model rather than evaluated here. The first two check
        // the wrapped DEK and the device lock each time they run; the third and fourth always
        // return true and null.
        SecurityCenterViewModel(
            { biometricKeyStore.hasWrappedDek() },
            { deviceHasSecureLock(context) },
            { true },
            { null },
            { state.value = it },
        )
    }
    // Runs once per entry into composition. load() runs on the IO dispatcher, so the key-store and
    // keyguard checks stay off the main thread. Its state write happens from that thread and is
    // applied through the snapshot system.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { viewModel.load() } }
    // Any state other than Ready gives null, which keeps the scaffold in Loading; this screen has
    // no separate error view.
    val posture = (state.value as? SecurityCenterState.Ready)?.posture

    // The scaffold state depends only on whether a posture exists, so the content lambda below
    // only shows anything once posture is non-null.
    MelreDorScreenScaffold(
        title = stringResource(R.string.security_center_title),
        subtitle = stringResource(R.string.security_center_subtitle),
        state = if (posture == null) com.melredor.android.ui.design.MelreDorScreenState.Loading
        else com.melredor.android.ui.design.MelreDorScreenState.Content,
    ) {
        // The verification section sits inside this let, so its LaunchedEffect, and with it the
        // portal fetch, starts only after the posture has loaded.
        posture?.let {
            ReadyContent(
                it, onOpenRoute, travelShield, unlockService, biometricKeyStore,
                deviceIntegrityWarning, onOpenTrustCentre, onOpenVaultFormat, onOpenSimSwap,
            )
            portalRepository?.let { repo -> VerificationMethodsSection(repo) }
        }
    }
}

/** The posture-aware content once the view-model has resolved [posture]. */
@Composable
private fun ReadyContent(
    posture: SecurityPosture,
    onOpenRoute: (String) -> Unit,
    travelShield: TravelShield,
    unlockService: VaultUnlockService?,
    biometricKeyStore: BiometricVaultKeyStore,
    deviceIntegrityWarning: String?,
    onOpenTrustCentre: (() -> Unit)?,
    onOpenVaultFormat: (() -> Unit)?,
    onOpenSimSwap: (() -> Unit)?,
) {
    // One label feeds the badge, the progress label and the spoken announcement, so all three
    // always agree.
    val bandLabel = when (posture.band) {
        PostureBand.Strong -> "Excellent"
        PostureBand.Fair -> stringResource(R.string.security_center_band_fair)
        PostureBand.AtRisk -> stringResource(R.string.security_center_band_at_risk)
    }
    // The resource takes score, total and the band label in that order. Changing the format
    // arguments means changing the string resource too.
    val scoreAnnouncement = stringResource(
        R.string.security_center_score_announcement, posture.score, posture.total, bandLabel,
    )
    val bandTone = when (posture.band) {
        PostureBand.Strong -> MelreDorTone.Green
        PostureBand.Fair -> MelreDorTone.Orange
        PostureBand.AtRisk -> MelreDorTone.Red
    }
    MelreDorBlockColumn {
        // Progress is score divided by total. For example, 3 of 4 gives 0.75, while a total of 0
        // gives 0 and not a division by zero.
        MelreDorHeroCard(
            label = stringResource(R.string.security_center_score_tile_label),
            value = stringResource(R.string.security_center_score_value, posture.score, posture.total),
            subtitle = stringResource(R.string.security_center_score_detail),
            badge = bandLabel to bandTone,
            progress = if (posture.total > 0) posture.score.toFloat() / posture.total else 0f,
            progressLabel = bandLabel,
            // Announces the score and band as one sentence for TalkBack.
            modifier = Modifier.semantics { contentDescription = scoreAnnouncement },
        )
        // Offers an unlock action that routes to "unlock" while the posture reports encryption as
        // locked.
        if (posture.encryptionLocked) {
            MelreDorBanner(
                title = stringResource(R.string.security_center_locked_title),
                body = stringResource(R.string.security_center_locked_detail),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.LOCK,
                actionLabel = stringResource(R.string.security_center_unlock_action),
                onAction = { onOpenRoute("unlock") },
            )
        }
        // Shown when the posture is marked degraded. It is a passive note with no action.
        if (posture.degraded) {
            MelreDorNote(
                title = stringResource(R.string.security_center_degraded_title),
                body = stringResource(R.string.security_center_degraded_detail),
                tone = MelreDorTone.Gray,
            )
        }
        // Device-integrity warning banner; renders only when a warning is given.
        DeviceIntegrityWarningBanner(warning = deviceIntegrityWarning)
    }
    // The factor list below has one row per PostureFactor in enum declaration order. Every when
    // over PostureFactor and PostureSignal is exhaustive, so a new enum value fails to compile
    // until the title, icon, tone and label cases are all added.
    MelreDorSectionTitle(stringResource(R.string.security_center_factors_heading))
    MelreDorBlockColumn {
        MelreDorRowsCard(
            PostureFactor.values().map { factor ->
                val signal = posture.signalOf(factor)
                // The same tone colours both the icon and the trailing status text.
                val tone = when (signal) {
                    PostureSignal.Enabled -> MelreDorTone.Green
                    PostureSignal.Disabled -> MelreDorTone.Orange
                    PostureSignal.Unknown -> MelreDorTone.Gray
                }
                val title = stringResource(
                    when (factor) {
                        PostureFactor.Biometric -> R.string.security_center_factor_biometric
                        PostureFactor.AppLock -> R.string.security_center_factor_app_lock
                        PostureFactor.Encryption -> R.string.security_center_factor_encryption
                        PostureFactor.TwoFactor -> R.string.security_center_factor_2fa
                    }
                )
                // Despite its name, this holds the row's icon for the factor.
                val stateId = when (factor) {
                    PostureFactor.Biometric -> MelreDorIcon.FINGER
                    PostureFactor.AppLock -> MelreDorIcon.LOCK
                    PostureFactor.Encryption -> MelreDorIcon.SHIELD
                    PostureFactor.TwoFactor -> MelreDorIcon.SHIELD_CHECK
                }
                val stateLabel = stringResource(
                    when (signal) {
                        PostureSignal.Enabled -> R.string.security_center_status_on
                        PostureSignal.Disabled -> R.string.security_center_status_off
                        PostureSignal.Unknown -> R.string.security_center_status_unknown
                    }
                )
                // Status rows only display state: they have no onClick and no chevron.
                MelreDorRowItem(
                    title = title,
                    icon = stateId,
                    tone = tone,
                    trailingValue = stateLabel,
                    trailingValueTone = tone,
                    showChevron = false,
                )
            }
        )
    }
    // Fraud & risk: a single row opening the account risk screen.
    MelreDorSectionTitle(title = "Fraud & risk")
    MelreDorBlockColumn {
        // A single static row that sends the "accountrisk" route.
        MelreDorRowsCard(
            listOf(
                MelreDorRowItem(
                    title = "Fraud & risk",
                    subtitle = "Your account risk score, recent security events and any active blocks.",
                    icon = MelreDorIcon.ACTIVITY,
                    tone = MelreDorTone.Red,
                    onClick = { onOpenRoute("accountrisk") },
                ),
            )
        )
    }
    MelreDorSectionTitle(title = "Recovery & hardening")
    // Receives the same key store and Travel Shield instances as the rest of this screen, so a
    // change made there is read by the same objects.
    BiometricUnlockCard(biometricKeyStore, travelShield, onOpenRoute)
    // The hub: each card opens that feature's own screen.
    MelreDorSectionTitle(
        title = stringResource(R.string.security_center_hub_heading),
    )
    MelreDorBlockColumn {
        // hubCards() builds a fresh list on every recomposition, and its order is the display
        // order. A card with a null subtitle resource shows no subtitle.
        MelreDorRowsCard(
            hubCards().map { card ->
                MelreDorRowItem(
                    title = stringResource(card.titleRes),
                    subtitle = card.subtitleRes?.let { stringResource(it) },
                    icon = card.icon,
                    tone = card.tone,
                    onClick = { onOpenRoute(card.route) },
                )
            }
        )
    }
    // Change vault passphrase, shown only when an unlock service is provided.
    unlockService?.let { ChangePassphraseSection(it, onOpenRoute) }
    // Always shown, unlike the passphrase section above, which needs an unlock service.
    TravelModeSection(travelShield)
    // What we guarantee / compliance posture: static content, no data fetched.
    MelreDorSectionTitle(stringResource(R.string.security_center_guarantees_title))
    MelreDorBlockColumn {
        // Static rows with no fetch and no state.
        WhatWeGuaranteeSection()
    }
    MelreDorSectionTitle(stringResource(R.string.security_center_compliance_title))
    MelreDorBlockColumn {
        // Three fixed, non-clickable rows whose text all comes from string resources.
        MelreDorRowsCard(
            listOf(
                MelreDorRowItem(
                    title = stringResource(R.string.security_center_compliance_iso),
                    subtitle = stringResource(R.string.security_center_compliance_iso_detail),
                    icon = MelreDorIcon.FILE,
                    tone = MelreDorTone.Blue,
                    showChevron = false,
                ),
                MelreDorRowItem(
                    title = stringResource(R.string.security_center_compliance_dpl),
                    subtitle = stringResource(R.string.security_center_compliance_dpl_detail),
                    icon = MelreDorIcon.ALERT,
                    tone = MelreDorTone.Orange,
                    showChevron = false,
                ),
                MelreDorRowItem(
                    title = stringResource(R.string.security_center_compliance_privacy),
                    subtitle = stringResource(R.string.security_center_compliance_privacy_detail),
                    icon = MelreDorIcon.SHIELD_CHECK,
                    tone = MelreDorTone.Green,
                    showChevron = false,
                ),
            )
        )
        // Sits directly under the compliance rows inside the same block column.
        MelreDorNote(stringResource(R.string.security_center_compliance_disclaimer))
    }
    // Trust & resilience explainers; each row appears only when its callback is given.
    val resilienceRows = listOfNotNull(
        onOpenTrustCentre?.let {
            // Present only when onOpenTrustCentre is given; the callback itself is the click
            // handler.
            MelreDorRowItem(
                title = "Trust centre",
                subtitle = "How we are held to what we promise.",
                icon = MelreDorIcon.AWARD,
                tone = MelreDorTone.Navy,
                onClick = it,
            )
        },
        onOpenVaultFormat?.let {
            // Present only when onOpenVaultFormat is given.
            MelreDorRowItem(
                title = "Vault format",
                subtitle = "Why your data stays readable for decades.",
                icon = MelreDorIcon.LOCK,
                tone = MelreDorTone.Teal,
                onClick = it,
            )
        },
        onOpenSimSwap?.let {
            // Present only when onOpenSimSwap is given.
            MelreDorRowItem(
                title = "Suspected SIM swap?",
                subtitle = "What to do if your SMS codes stop working.",
                icon = MelreDorIcon.PHONE,
                tone = MelreDorTone.Orange,
                onClick = it,
            )
        },
    )
    // listOfNotNull drops each null entry. With no callbacks, the heading and card are skipped
    // entirely and no empty section is left.
    if (resilienceRows.isNotEmpty()) {
        MelreDorSectionTitle(title = "Trust & resilience")
        MelreDorBlockColumn {
            MelreDorRowsCard(resilienceRows)
        }
    }
}

/** Travel Shield: a single switch backed by [TravelShield]. */
@Composable
private fun TravelModeSection(travelShield: TravelShield) {
    // Read once when the section enters composition. After a toggle the value is re-read from
    // isActive instead of copying `enable`, so the switch shows what TravelShield actually
    // holds, even when activate() or deactivate() leaves it unchanged.
    val active = remember { mutableStateOf(travelShield.isActive) }

    MelreDorSectionTitle(stringResource(R.string.travel_mode_title))
    MelreDorBlockColumn {
        // Reading the state here means that changing active.value in onCheckedChange recomposes
        // the title, body and switch together.
        val travelOn = active.value
        // Title and body swap with the current state.
        MelreDorToggleCard(
            listOf(
                MelreDorToggleEntry(
                    title = stringResource(
                        if (travelOn) R.string.travel_mode_turn_off else R.string.travel_mode_turn_on
                    ),
                    subtitle = stringResource(
                        if (travelOn) R.string.travel_mode_on_body else R.string.travel_mode_off_body
                    ),
                    checked = travelOn,
                    onCheckedChange = { enable ->
                        if (enable) travelShield.activate() else travelShield.deactivate()
                        active.value = travelShield.isActive
                    },
                ),
            )
        )
        // A fixed note shown whichever way the switch is set.
        MelreDorNote(stringResource(R.string.travel_mode_limits))
    }
}

/**
 * Each HubCard pairs a title resource, an optional subtitle resource, an icon, a tone and the
 * route sent on tap. Routes are a mix of the shared constants and inline strings, and only the 2FA
 * card passes null for its subtitle.
 */
private fun hubCards(): List<HubCard> = listOf(
    HubCard(R.string.security_center_card_2fa_title, null, MelreDorIcon.SHIELD_CHECK, MelreDorTone.Blue, "totp-setup"),
    HubCard(
        R.string.security_center_card_recovery_phrase_title,
        R.string.security_center_card_recovery_phrase_sub,
        MelreDorIcon.KEY,
        MelreDorTone.Gold,
        ROUTE_RECOVERY_PHRASE,
    ),
    HubCard(
        R.string.security_center_card_social_recovery_title,
        R.string.security_center_card_social_recovery_sub,
        MelreDorIcon.USERS,
        MelreDorTone.Purple,
        ROUTE_SOCIAL_RECOVERY,
    ),
    HubCard(
        R.string.security_center_card_kms_title,
        R.string.security_center_card_kms_sub,
        MelreDorIcon.SHIELD,
        MelreDorTone.Teal,
        ROUTE_KMS_SHARES,
    ),
    HubCard(
        R.string.security_center_card_backup_title,
        R.string.security_center_card_backup_sub,
        MelreDorIcon.DATABASE,
        MelreDorTone.Blue,
        ROUTE_ENCRYPTED_BACKUP,
    ),
    HubCard(
        R.string.security_center_card_watchtower_title,
        R.string.security_center_card_watchtower_sub,
        MelreDorIcon.SEARCH,
        MelreDorTone.Orange,
        "watchtower",
    ),
    HubCard(
        R.string.security_center_card_travel_shield_title,
        R.string.security_center_card_travel_shield_sub,
        MelreDorIcon.GLOBE,
        MelreDorTone.Teal,
        "travelshield",
    ),
    HubCard(
        R.string.security_center_card_devices_title,
        R.string.security_center_card_devices_sub,
        MelreDorIcon.PHONE,
        MelreDorTone.Gray,
        "devices",
    ),
    HubCard(
        R.string.security_center_card_duress_title,
        R.string.security_center_card_duress_sub,
        MelreDorIcon.SHIELD,
        MelreDorTone.Orange,
        "duress-passcode",
    ),
)

/** Whether the device has a secure screen lock, via [KeyguardManager.isDeviceSecure];
 *  `null` when no keyguard service is available. */
private fun deviceHasSecureLock(context: Context): Boolean? {
    // The safe cast turns a missing or unexpected service into null, which the view model receives
    // as an unknown lock state rather than false.
    val keyguard = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager ?: return null
    // True when the device is secured with a PIN, pattern or password.
    return keyguard.isDeviceSecure
}

/**
 * Change what unlocks the vault: the current passphrase is checked and the new
 * one takes its place. "Forgot it?" points to the recovery routes instead.
 */
@Composable
private fun ChangePassphraseSection(
    unlockService: VaultUnlockService,
    onOpenRoute: (String) -> Unit,
) {
    // Toggles the recovery buttons. It is kept apart from the form fields, so opening it never
    // clears them.
    val forgot = remember { mutableStateOf(false) }
    // current and next keep their MutableState holders in named values because those holders, not
    // string copies, go to changePassphraseResult. The delegates below read and write the same
    // holders.
    val currentState = remember { mutableStateOf("") }
    var current by currentState
    val nextState = remember { mutableStateOf("") }
    var next by nextState
    // Only compared with next for enablement and cleared on success; it is never passed to
    // changePassphraseResult.
    var confirmation by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    var notice by remember { mutableStateOf<String?>(null) }
    var failed by remember { mutableStateOf(false) }
    // Tied to this composable's lifetime, so a change in flight is cancelled if the section leaves
    // composition.
    val scope = rememberCoroutineScope()

    // stringResource can only run during composition, so the texts the coroutine needs are
    // resolved here ahead of time.
    val wrongCurrentText = stringResource(R.string.change_passphrase_wrong_current)
    val changedText = stringResource(R.string.change_passphrase_done)
    val mismatchText = stringResource(R.string.change_passphrase_mismatch)
    val weakText = stringResource(R.string.change_passphrase_too_weak)

    MelreDorSectionTitle(stringResource(R.string.change_passphrase_title))
    MelreDorBlockColumn {
        MelreDorNote(
            title = stringResource(R.string.change_passphrase_note_title),
            body = stringResource(R.string.change_passphrase_note_body),
            tone = MelreDorTone.Blue,
        )
        // Field input only updates the three remembered values; nothing is checked until the
        // change button runs.
        MelreDorBlockCard {
            // Current, new and confirmation fields; shows the mismatch text when the two new entries differ.
            ChangePassphraseSectionContent(
                mismatch = mismatchText,
                busy = busy,
                current = current,
                next = next,
                confirmation = confirmation,
                onCurrent = { current = it },
                onNext = { next = it },
                onConfirm = { confirmation = it },
            )
        }

        // One banner carries both outcomes, and failed picks red with an alert icon or green with
        // a check.
        notice?.let { text ->
            MelreDorBanner(
                title = text,
                tone = if (failed) MelreDorTone.Red else MelreDorTone.Green,
                icon = if (failed) MelreDorIcon.ALERT else MelreDorIcon.CHECK,
            )
        }

        // "Forgot it?" toggles the recovery options below.
        MelreDorButton(
            label = stringResource(R.string.change_passphrase_forgot_action),
            onClick = { forgot.value = !forgot.value },
            variant = MelreDorButtonVariant.Secondary,
            enabled = !busy,
        )

        // These buttons open the recovery phrase in its recover mode and the social recovery hub card's route.
        if (forgot.value) {
            // Shown only while forgot is true.
            MelreDorNote(
                title = stringResource(R.string.change_passphrase_forgot_title),
                body = stringResource(R.string.change_passphrase_forgot_body),
                tone = MelreDorTone.Orange,
            )
            // The click handler comes from ChangePassphraseSectionOpenRecoveryPhrase, called with
            // onOpenRoute during composition.
            MelreDorButton(
                label = stringResource(R.string.change_passphrase_forgot_phrase_action),
                onClick = ChangePassphraseSectionOpenRecoveryPhrase(onOpenRoute),
                variant = MelreDorButtonVariant.Secondary,
            )
            // Sends the same route as the social recovery hub card.
            MelreDorButton(
                label = stringResource(R.string.change_passphrase_forgot_contacts_action),
                onClick = { onOpenRoute(ROUTE_SOCIAL_RECOVERY) },
                variant = MelreDorButtonVariant.Secondary,
            )
        }

        // Enabled only when the form is idle, current is not blank, next has at least
        // MIN_PASSPHRASE characters and next equals confirmation. For example, a 12-character next
        // whose confirmation differs by one character keeps it disabled. On click, busy is set and
        // the previous notice and failure flag are cleared before the coroutine starts.
        MelreDorButton(
            label = stringResource(R.string.change_passphrase_action),
            onClick = {
            busy = true
            failed = false
            notice = null
            scope.launch {
                // Runs on the IO dispatcher and yields a Kotlin Result wrapping an ApiResult,
                // which gives two layers of outcome below.
                val outcome = withContext(Dispatchers.IO) { changePassphraseResult(unlockService, currentState, nextState) }
                // A Result success still needs its ApiResult checked. A Result failure carries a
                // thrown error, which is mapped to one of two local texts.
                outcome.fold(
                    onSuccess = { result ->
                        when (result) {
                            // Fields are cleared only on success. A failure keeps all three
                            // entries so the user can correct one and submit again.
                            is ApiResult.Success -> {
                                // The success text comes from the resource resolved during
                                // composition.
                                notice = changedText
                                current = ""
                                next = ""
                                confirmation = ""
                            }
                            is ApiResult.Failure -> {
                                // The failure message from the ApiResult is shown as the banner
                                // title as-is.
                                failed = true
                                notice = result.message
                            }
                        }
                    },
                    onFailure = { error ->
                        failed = true
                        // A wrong current passphrase fails the unwrap; any other refusal of the
                        // new passphrase reads as too weak.
                        notice = if (error is WrongPassphraseException) wrongCurrentText else weakText
                    },
                )
                // Runs after every outcome, which re-enables the form whatever happened.
                busy = false
            }
            },
            enabled = !busy && current.isNotBlank() && next.length >= MIN_PASSPHRASE && next == confirmation,
            loading = busy,
        )
    }
}

/**
 * Loads the user's verification methods from the portal and lists them, with
 * a retry banner when loading fails.
 */
@Composable
private fun VerificationMethodsSection(portalRepository: PortalRepository) {
    // Lives as long as this section, and is used only for the retry action.
    val scope = rememberCoroutineScope()
    // null means not yet loaded or reloading; the when below shows the loading note for it.
    val result = remember { mutableStateOf<ApiResult<List<VerificationMethod>>?>(null) }

    // Resets to the loading state, then fetches off the main thread.
    suspend fun load() {
        // Clearing first puts the loading note back while a retry is in flight, instead of leaving
        // the old error banner up.
        result.value = null
        // The repository call runs on the IO dispatcher, and its ApiResult replaces the null.
        result.value = withContext(Dispatchers.IO) { portalRepository.verificationMethods() }
    }
    // Runs once per entry into composition; further loads come only from the retry action.
    LaunchedEffect(Unit) { load() }

    MelreDorSectionTitle(stringResource(R.string.verification_methods_title))
    MelreDorBlockColumn {
        MelreDorNote(stringResource(R.string.verification_methods_body), tone = MelreDorTone.Gray)
        // Each branch replaces the previous one, so loading, error and list never show together.
        when (val r = result.value) {
            null -> MelreDorNote(stringResource(R.string.state_loading), tone = MelreDorTone.Gray)
            is ApiResult.Failure -> MelreDorBanner(
                title = stringResource(R.string.verification_methods_error),
                body = r.message,
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.action_retry),
                onAction = { scope.launch { load() } },
            )
            is ApiResult.Success -> {
                // An empty list gets its own note instead of an empty card.
                val methods = r.value
                if (methods.isEmpty()) {
                    MelreDorNote(stringResource(R.string.verification_methods_empty), tone = MelreDorTone.Gray)
                } else {
                    // The title falls back to channel when label is null. enabled sets both the
                    // tone and the on/off trailing text.
                    MelreDorRowsCard(methods.map { m ->
                        MelreDorRowItem(
                            title = m.label ?: m.channel,
                            subtitle = m.status,
                            icon = MelreDorIcon.SHIELD_CHECK,
                            tone = if (m.enabled) MelreDorTone.Green else MelreDorTone.Gray,
                            trailingValue = stringResource(
                                if (m.enabled) R.string.verification_methods_on else R.string.verification_methods_off
                            ),
                            trailingValueTone = if (m.enabled) MelreDorTone.Green else MelreDorTone.Gray,
                            showChevron = false,
                        )
                    })
                }
            }
            else -> {}
        }
    }
}

/** What the service promises, whatever the settings above: static content, nothing fetched. */
@Composable
private fun WhatWeGuaranteeSection() {
    // Two fixed, non-clickable rows whose text all comes from string resources.
    MelreDorRowsCard(
        listOf(
            MelreDorRowItem(
                title = stringResource(R.string.vault_unlock_assurance_title),
                subtitle = stringResource(R.string.vault_unlock_assurance_body),
                icon = MelreDorIcon.LOCK,
                tone = MelreDorTone.Navy,
                showChevron = false,
            ),
            MelreDorRowItem(
                title = stringResource(R.string.vault_detail_zk_title),
                subtitle = stringResource(R.string.vault_detail_zk_body),
                icon = MelreDorIcon.SHIELD_CHECK,
                tone = MelreDorTone.Green,
                showChevron = false,
            ),
        ),
    )
}
