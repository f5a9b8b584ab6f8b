package com.melredor.android.ui.consent

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.consent.ConsentGrant
import com.melredor.android.feature.consent.ConsentRepository
import com.melredor.android.feature.consent.ConsentResponse
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The plain-language consent ceremony.
 *
 * The grantor picks a recipient from their existing nominees, the data scopes they may see,
 * and the trigger (when it becomes available), reads the consent wording, signs, and sets an
 * optional expiry. Scopes and recipient types are shown humanized.
 *
 * @param consentRepository Performs the grant.
 * @param nomineesRepository Lists the grantor's nominees (recipient options).
 * @param enabled False disables the controls.
 * @param onGranted Called after a successful grant so the caller refreshes its consents.
 * @param editing When non-null, amend this consent instead of creating one; only its expiry
 *   is seeded into the form.
 * @param onEditDone Called when the amend editor closes (saved or dismissed) so the caller
 *   clears its editing target.
 */
@Composable
fun GrantConsentSection(
    consentRepository: ConsentRepository,
    nomineesRepository: NomineesRepository,
    enabled: Boolean,
    onGranted: () -> Unit,
    editing: ConsentResponse? = null,
    onEditDone: () -> Unit = {},
) {
    val scope = rememberCoroutineScope()

    val openState = remember { mutableStateOf(false) }
    var open by openState
    val nomineesState = remember { mutableStateOf<List<NomineeResponse>>(emptyList()) }
    var nominees by nomineesState
    // -1 means no nominee is chosen. getOrNull(-1) gives null, so validation reports NoRecipient
    // and the submit click returns early without sending.
    val recipientIndexState = remember { mutableStateOf(-1) }
    var recipientIndex by recipientIndexState
    val recipientTypeIndexState = remember {
        // Starts on the "EXECUTOR" entry of RECIPIENT_TYPES. The index is read back with
        // RECIPIENT_TYPES[...] when submitting.
        mutableStateOf(ConsentGrant.RECIPIENT_TYPES.indexOf("EXECUTOR"))
    }
    val recipientTypeIndex by recipientTypeIndexState
    val scopes = remember { mutableStateListOf<String>() }
    val triggerIndexState = remember { mutableStateOf(0) }
    val triggerIndex by triggerIndexState
    val signedNameState = remember { mutableStateOf("") }
    val signedName by signedNameState
    val expiresOnState = remember { mutableStateOf("") } // yyyy-MM-dd, optional
    var expiresOn by expiresOnState
    val submittingState = remember { mutableStateOf(false) }
    val submitting by submittingState
    val failureState = remember { mutableStateOf<String?>(null) }
    var failure by failureState
    val succeededState = remember { mutableStateOf(false) }
    var succeeded by succeededState

    // Load nominees lazily, the first time the form opens.
    LaunchedEffect(open) {
        // Loads again on each open while the list is still empty. A failed load leaves it empty,
        // so the next open retries. A non-empty list is kept for later opens.
        if (open && nominees.isEmpty()) {
            val result = withContext(Dispatchers.IO) { LoadNomineesAction(nomineesRepository)(this) }
            // Any non-success result becomes an empty list, which shows the no-nominees note
            // below.
            nominees = (result as? ApiResult.Success<List<NomineeResponse>>)?.value ?: emptyList()
        }
    }

    // Open (and seed) the amend editor when one is targeted. Only the expiry is seeded.
    LaunchedEffect(editing?.id) {
        if (editing != null) {
            succeeded = false
            failure = null
            // The recipient is cleared even when amending. The submit click returns early until a
            // nominee is picked again.
            recipientIndex = -1
            scopes.clear()
            // Keeps the first ten characters, the yyyy-MM-dd part of an ISO timestamp. With no
            // expiry the field starts empty.
            expiresOn = editing.expiresAt?.take(10) ?: ""
            open = true
        }
    }

    MelreDorSectionTitle(
        title = stringResource(if (editing != null) R.string.consent_amend_title else R.string.consent_grant_title),
    )

    MelreDorBlockColumn {
        if (succeeded) {
            MelreDorBanner(
                title = stringResource(
                    if (editing != null) R.string.consent_amend_done else R.string.consent_grant_done,
                ),
                tone = MelreDorTone.Green,
                icon = MelreDorIcon.CHECK,
            )
        }

        // While closed, only the success banner and this button render. The return skips the rest
        // of the column.
        if (!open) {
            MelreDorButton(
                label = stringResource(R.string.consent_grant_action),
                onClick = OpenGrantFormAction(succeededState, openState),
                variant = MelreDorButtonVariant.Secondary,
                enabled = enabled,
            )
            return@MelreDorBlockColumn
        }

        // Shows the last submit failure. It is cleared when a new submit starts and when an amend
        // target is seeded.
        failure?.let { MelreDorBanner(title = it, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT) }

        if (editing != null) {
            // Amend: only the expiry is edited.
            MelreDorNote(
                body = stringResource(R.string.consent_amend_intro),
                tone = MelreDorTone.Blue,
            )
        } else {
            // The consent wording the grantor agrees to.
            MelreDorNote(
                title = stringResource(R.string.consent_grant_wording_title),
                body = "I authorise MelreDor to release the data named below to the people named below, and only when the stated condition is met. I understand I can revoke this at any time.",
            )
        }

        // Recipient.
        MelreDorNote(body = stringResource(R.string.consent_grant_recipient), tone = MelreDorTone.Gray)
        // An empty list also covers a failed load, since the load maps failure to empty.
        if (nominees.isEmpty()) {
            MelreDorNote(body = stringResource(R.string.consent_grant_no_nominees), tone = MelreDorTone.Orange)
        } else {
            MelreDorFilterChipRow(
                options = nominees.map { it.name },
                selectedIndex = recipientIndex,
                onSelect = RecipientIndexChangeAction(recipientIndexState),
            )
        }

        // Recipient type.
        MelreDorNote(body = stringResource(R.string.consent_grant_recipient_type), tone = MelreDorTone.Gray)
        MelreDorFilterChipRow(
            options = ConsentGrant.RECIPIENT_TYPES.map { ConsentGrant.humanize(it) },
            selectedIndex = recipientTypeIndex,
            onSelect = RecipientTypeIndexChangeAction(recipientTypeIndexState),
        )

        // Data scopes (multi-select).
        MelreDorToggleCard(
            title = stringResource(R.string.consent_grant_scopes),
            entries = ConsentGrant.DATA_SCOPES.map { s ->
                MelreDorToggleEntry(
                    title = ConsentGrant.humanize(s),
                    checked = scopes.contains(s),
                    enabled = enabled && !submitting,
                    onCheckedChange = DataScopeToggleAction(scopes, s),
                )
            },
        )

        // Trigger.
        MelreDorNote(body = stringResource(R.string.consent_grant_trigger), tone = MelreDorTone.Gray)
        // The order must match ConsentGrant.TRIGGER_TYPES. triggerIndex selects a label here and is
        // used to index TRIGGER_TYPES on submit. Index 0 is the first label, death.
        val triggerLabels = listOf(
            stringResource(R.string.consent_grant_trigger_death),
            stringResource(R.string.consent_grant_trigger_inactivity),
            stringResource(R.string.consent_grant_trigger_emergency),
            stringResource(R.string.consent_grant_trigger_immediate),
        )
        MelreDorFilterChipRow(
            options = triggerLabels,
            selectedIndex = triggerIndex,
            onSelect = TriggerIndexUpdater(triggerIndexState),
        )

        // Signature, asked for a new grant only.
        if (editing == null) {
            MelreDorField(
                value = signedName,
                onValueChange = SignatureTruncator(signedNameState),
                label = stringResource(R.string.consent_grant_signature),
                helper = stringResource(R.string.consent_grant_signature_helper),
                enabled = enabled && !submitting,
                singleLine = true,
            )
        }

        // Expiry (optional).
        MelreDorField(
            value = expiresOn,
            onValueChange = ExpiresOnFilter(expiresOnState),
            label = stringResource(R.string.consent_grant_expiry),
            placeholder = "YYYY-MM-DD",
            helper = stringResource(
                if (editing != null) R.string.consent_amend_expiry_helper
                else R.string.consent_grant_expiry_helper,
            ),
            enabled = enabled && !submitting,
            leadingIcon = MelreDorIcon.CLOCK,
        )

        // Validation differs between a new grant and an amendment.
        val validationProblem = ConsentGrant.problem(
            recipientId = nominees.getOrNull(recipientIndex)?.publicId,
            scopes = scopes,
            signature = signedName,
            expiresOn = expiresOn,
            requireSignature = editing == null,
        )
        // Map the (pure) validation result to a localized message here.
        val validationError = when (validationProblem) {
            // Exhaustive over Problem plus null. A new Problem value needs a message here.
            ConsentGrant.Problem.NoRecipient -> stringResource(R.string.consent_grant_error_recipient)
            ConsentGrant.Problem.NoScope -> stringResource(R.string.consent_grant_error_scope)
            ConsentGrant.Problem.NoSignature -> stringResource(R.string.consent_grant_error_signature)
            ConsentGrant.Problem.BadExpiry -> stringResource(R.string.consent_grant_error_expiry)
            null -> null
        }
        // Shown on every recomposition, including before the user has typed anything.
        validationError?.let { MelreDorNote(body = it, tone = MelreDorTone.Orange) }

        // Disabled while submitting, so a second tap cannot launch a second request.
        MelreDorButton(
            label = stringResource(if (editing != null) R.string.consent_amend_submit else R.string.consent_grant_submit),
            onClick = GrantSubmitAction(
                scopes = scopes,
                scope = scope,
                nominees = nomineesState,
                recipientIndex = recipientIndexState,
                recipientTypeIndex = recipientTypeIndexState,
                triggerIndex = triggerIndexState,
                busy = submittingState,
                failure = failureState,
                editing = editing,
                onEditDone = onEditDone,
                onGranted = onGranted,
                consentRepository = consentRepository,
                expiresOn = expiresOnState,
                signature = signedNameState,
                granted = succeededState,
                open = openState,
            ),
            enabled = enabled && !submitting && validationError == null,
            loading = submitting,
        )
        // Available even when enabled is false, but not during a submit. Cancelling keeps the
        // entered values for the next open.
        MelreDorButton(
            label = stringResource(R.string.action_cancel),
            // Clears the target when amend is dismissed.
            onClick = CancelGrantAction(editing, onEditDone, openState),
            variant = MelreDorButtonVariant.Ghost,
            enabled = !submitting,
        )
    }
}
