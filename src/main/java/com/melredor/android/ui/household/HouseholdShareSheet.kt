/*
 * Shows a sheet for sharing one item with household members, choosing among loading, no-household,
 * error, locked, form and share-code views from remembered state. On first composition
 * HouseholdLoader is run on the IO dispatcher with the repository and the household and members
 * state holders. In the form, label, scope index and picked member ids are held in state. Tapping
 * Share launches createAndSealHouseholdShare in the composition's coroutine scope; it calls
 * repository.shareItem on IO and reduces the response to its share code. A returned code replaces
 * the form with HouseholdShareCodeCard until Done clears it, and a failure message shows above the
 * form.
 */
package com.melredor.android.ui.household

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.household.HouseholdDTO
import com.melredor.android.feature.household.HouseholdRepository
import com.melredor.android.feature.household.MemberDTO
import com.melredor.android.feature.household.ShareScope
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shares a single item with the active, non-head members of the user's household.
 *
 * Sharing needs the item's [dek]; without it only a locked notice is shown. Nothing is shared
 * until the user taps Share.
 */
@Composable
fun HouseholdShareSheet(
    itemRef: String,
    category: String,
    dek: ByteArray?,
    repository: HouseholdRepository,
) {
    // Coroutines launched here are cancelled when the sheet leaves composition, so a share request
    // does not outlive the sheet.
    val scope = rememberCoroutineScope()
    // A null value in either holder means the load has not reported yet, and it renders as the
    // loading note.
    val household = remember { mutableStateOf<ApiResult<HouseholdDTO>?>(null) }
    val members = remember { mutableStateOf<ApiResult<List<MemberDTO>>?>(null) }
    val label = remember { mutableStateOf("") }
    // Holds a position in ShareScope.values(), not a scope. The initial 0 is the first declared
    // constant, and the value is range-checked where it is read.
    val scopeIndex = remember { mutableStateOf(0) }
    // Holds member ids. They are kept when the scope changes but only take effect under SUBSET.
    val picked = remember { mutableStateOf(setOf<String>()) }
    // While true, the Share button shows the loading text and is disabled, which blocks a second
    // request.
    val sealing = remember { mutableStateOf(false) }
    val err = remember { mutableStateOf<String?>(null) }
    // When non-null, the code card replaces the whole form.
    val shareCode = remember { mutableStateOf<String?>(null) }

    // The Unit key runs the load once per entry into composition, not on recomposition. A new
    // repository argument does not trigger a reload.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { HouseholdLoader(repository, household, members).run() }
    }

    MelreDorSectionTitle(stringResource(R.string.vault_detail_share_title))
    MelreDorBlockColumn {
        MelreDorNote(stringResource(R.string.vault_detail_share_body), tone = MelreDorTone.Blue)

        val h = household.value
        // Branch order matters: household states are checked before the key. A user with no
        // household sees that note even when dek is null.
        when {
            h == null -> MelreDorNote(stringResource(R.string.state_loading), tone = MelreDorTone.Gray)
            // A 404 is treated as the user having no household, not as an error.
            h is ApiResult.Failure && h.statusCode == 404 ->
                MelreDorNote(stringResource(R.string.household_share_no_household), tone = MelreDorTone.Gray)
            h is ApiResult.Failure -> MelreDorBanner(
                stringResource(R.string.household_error_title), body = h.message,
                tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT,
            )
            // The else branch is reached only with a non-null dek. This lets the share call below
            // pass it where a non-null ByteArray is required.
            dek == null ->
                MelreDorBanner(
                    title = stringResource(R.string.household_shared_locked_title),
                    body = stringResource(R.string.household_shared_locked_body),
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.LOCK,
                )
            else -> {
                val created = shareCode.value
                // A created code takes precedence over the members view. Dismissing sets it back
                // to null, which returns to the form.
                if (created != null) {
                    HouseholdShareCodeCard(created) { shareCode.value = null }
                } else if (h is ApiResult.Success) {
                    val householdId = h.value.id
                    val m = members.value
                    when {
                        m == null -> MelreDorNote(stringResource(R.string.state_loading), tone = MelreDorTone.Gray)
                        m is ApiResult.Failure -> MelreDorBanner(
                            stringResource(R.string.household_share_members_error), body = m.message,
                            tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT,
                        )
                        m is ApiResult.Success -> {
                            // Keeps members whose role is not HEAD and whose status is ACTIVE,
                            // both compared ignoring case. For example, role "head" is dropped,
                            // and status "Pending" is dropped.
                            val recipients = m.value
                                .filter { !it.role.equals("HEAD", true) && it.status.equals("ACTIVE", true) }
                            // With nobody eligible, the form is not shown at all.
                            if (recipients.isEmpty()) {
                                MelreDorNote(stringResource(R.string.household_share_no_recipients), tone = MelreDorTone.Gray)
                            } else {
                                // Options follow declaration order, so a button's index equals its
                                // constant's ordinal, which the subset check below relies on.
                                val scopeOptions = ShareScope.values().toList()
                                // Clamps a stored index to the list. With three options, an index
                                // of 5 becomes 2.
                                val currentScope = scopeOptions[scopeIndex.value.coerceIn(0, scopeOptions.lastIndex)]
                                // Under SUBSET, only recipients whose id was picked are targeted,
                                // in recipients order. Picked ids that are no longer eligible drop
                                // out. Every other scope targets all recipients.
                                val targetIds = if (currentScope == ShareScope.SUBSET) {
                                    recipients.filter { it.id in picked.value }
                                } else {
                                    recipients
                                }
                                // The error stays visible until the next Share tap clears it.
                                if (err.value != null) {
                                    MelreDorBanner(
                                        stringResource(R.string.household_action_error_title), body = err.value,
                                        tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT,
                                    )
                                }
                                MelreDorBlockCard {
                                    // Optional label for the share.
                                    OutlinedTextField(
                                        value = label.value,
                                        onValueChange = { label.value = it },
                                        label = { Text(stringResource(R.string.vault_detail_share_label)) },
                                        modifier = Modifier.fillMaxWidth(),
                                    )

                                    // Scope picker.
                                    MelreDorNote(stringResource(R.string.household_share_scope_label), tone = MelreDorTone.Blue)
                                    // The selected scope's button uses the Primary variant and the
                                    // rest use Secondary.
                                    scopeOptions.forEachIndexed { i, so ->
                                        MelreDorButton(
                                            stringResource(so.optionLabel()),
                                            onClick = { scopeIndex.value = i },
                                            variant = if (scopeIndex.value == i)
                                                com.melredor.android.ui.design.MelreDorButtonVariant.Primary
                                            else com.melredor.android.ui.design.MelreDorButtonVariant.Secondary,
                                        )
                                    }
                                    // The member picker appears only for the SUBSET scope.
                                    if (scopeIndex.value == ShareScope.SUBSET.ordinal) {
                                        MelreDorNote(stringResource(R.string.household_share_member_picker), tone = MelreDorTone.Gray)
                                        recipients.forEach { rm ->
                                            val checked = rm.id in picked.value
                                            // The checked state is read at composition, so each
                                            // click toggles the id relative to what was shown.
                                            // Picked members get a check-mark prefix and the
                                            // Secondary variant.
                                            MelreDorButton(
                                                if (checked) "✓ ${rm.memberLabel()}" else rm.memberLabel(),
                                                onClick = {
                                                    picked.value = if (checked) picked.value - rm.id else picked.value + rm.id
                                                },
                                                variant = if (checked) com.melredor.android.ui.design.MelreDorButtonVariant.Secondary
                                                else com.melredor.android.ui.design.MelreDorButtonVariant.Ghost,
                                            )
                                        }
                                    }

                                    // Only SUBSET with nothing picked can leave this empty,
                                    // because the all-recipient case was already ruled out above.
                                    val canShare = targetIds.isNotEmpty()
                                    MelreDorButton(
                                        if (sealing.value) stringResource(R.string.state_loading)
                                        else stringResource(R.string.vault_detail_share_action),
                                        onClick = {
                                            sealing.value = true
                                            err.value = null
                                            scope.launch {
                                                // The scope, targets and household id are the values
                                                // captured when this button was composed. The label
                                                // is read when the coroutine starts.
                                                val result = createAndSealHouseholdShare(
                                                    repository = repository,
                                                    householdId = householdId,
                                                    category = category,
                                                    itemRef = itemRef,
                                                    itemDek = dek,
                                                    recipients = targetIds,
                                                    scope = currentScope,
                                                    label = label.value,
                                                )
                                                // Success stores the code, which swaps the form for
                                                // the code card. Failure stores the message for the
                                                // banner.
                                                when (result) {
                                                    is ApiResult.Success -> shareCode.value = result.value
                                                    is ApiResult.Failure -> err.value = result.message
                                                    else -> {}
                                                }
                                                // Reset after either outcome, so the button becomes
                                                // usable again.
                                                sealing.value = false
                                            }
                                        },
                                        enabled = canShare && !sealing.value,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** Shows the share code created for the recipients. */
@Composable
fun HouseholdShareCodeCard(code: String, onDismiss: () -> Unit) {
    // A sealed-surface card with a title, the code in a larger style, an explanatory note, and a
    // Done button.
    MelreDorBlockCard(fill = MelreDorPalette.sealedSurface) {
        Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            Text(
                stringResource(R.string.household_share_code_title),
                style = MaterialTheme.typography.labelSmall, color = MelreDorPalette.sealedInk,
            )
            Spacer(Modifier.height(MelreDorSpace.xs))
            Text(code, style = MaterialTheme.typography.titleMedium, color = MelreDorPalette.sealedInk)
            Spacer(Modifier.height(MelreDorSpace.s))
            Text(
                stringResource(R.string.household_share_code_body),
                style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.sealedInk,
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            // In the share sheet, onDismiss clears the stored code and brings the form back.
            MelreDorButton(
                stringResource(R.string.household_share_code_done), onClick = onDismiss,
                variant = MelreDorButtonVariant.Secondary,
            )
        }
    }
}

// MARK: - Options

fun ShareScope?.optionLabel(): Int = when (this) {
    // Maps a scope to its option string resource. A null receiver and any other constant both fall
    // through to the household label.
    ShareScope.SUBSET -> R.string.household_share_scope_subset
    ShareScope.GUARDIAN_VISIBLE -> R.string.household_share_scope_guardian
    else -> R.string.household_share_scope_household
}

/**
 * Uses displayLabel if non-blank, else linkedAccountId, else a fallback string. For example,
 * displayLabel "  " with no linked account gives the fallback. It is composable only because
 * stringResource is.
 */
@Composable
fun MemberDTO.memberLabel(): String = displayLabel?.takeIf { it.isNotBlank() }
    ?: linkedAccountId
    ?: stringResource(R.string.household_member_fallback)

/**
 * Seals the item's key for [recipients] off the main thread and returns the release code to hand
 * them, or the request's failure.
 */
internal suspend fun createAndSealHouseholdShare(
    repository: HouseholdRepository,
    householdId: String,
    category: String,
    itemRef: String,
    itemDek: ByteArray,
    recipients: List<MemberDTO>,
    scope: ShareScope,
    label: String,
): ApiResult<String> = when (
    val r = withContext(Dispatchers.IO) {
        // Sends member ids only, on IO. The label is trimmed, and a blank one becomes null: "  "
        // is sent as null and " Keys " as "Keys". A success is reduced to its shareCode, and a
        // failure is returned unchanged.
        repository.shareItem(householdId, itemRef, category, recipients.map { it.id }, itemDek, scope, label.trim().ifBlank { null })
    }
) {
    is ApiResult.Success -> ApiResult.Success(r.value.shareCode)
    is ApiResult.Failure -> r
}
