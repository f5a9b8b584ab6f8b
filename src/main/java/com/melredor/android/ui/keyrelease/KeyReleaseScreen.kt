package com.melredor.android.ui.keyrelease

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melredor.android.R
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.release.GrantDisplayState
import com.melredor.android.core.release.ReleaseCodeLedger
import com.melredor.android.core.release.releaseCodeLedger
import com.melredor.android.feature.keyrelease.GrantReleaseCondition
import com.melredor.android.feature.keyrelease.GrantStatus
import com.melredor.android.feature.keyrelease.KeyReleaseRepository
import com.melredor.android.feature.keyrelease.NomineeGrantDTO
import com.melredor.android.feature.keyrelease.NomineeRole
import com.melredor.android.feature.keyrelease.ReleaseOutcome
import com.melredor.android.feature.keyrelease.ReleasedItemPackager
import com.melredor.android.feature.keyrelease.RotationOutcome
import com.melredor.android.feature.keyrelease.asDisplayGrant
import com.melredor.android.feature.keyrelease.asReleaseCodeGrant
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorBlockButton
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorDetailRow
import com.melredor.android.ui.design.MelreDorErrorCard
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorSubtitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.vault.rememberVaultDek
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun KeyReleaseScreen(
    keyReleaseRepository: KeyReleaseRepository,
    nomineesRepository: NomineesRepository,
    releasedItemPackager: ReleasedItemPackager,
    deviceIntegrityWarning: String? = null,
) {
    val scope = rememberCoroutineScope()
    val dek = rememberVaultDek()
    val nominees = remember { mutableStateOf<ApiResult<List<NomineeResponse>>?>(null) }
    val grants = remember { mutableStateOf<ApiResult<List<NomineeGrantDTO>>?>(null) }
    val selectedNominee = remember { mutableStateOf<NomineeResponse?>(null) }
    val selectedCategories = remember { mutableStateListOf<VaultCategory>() }
    val releaseCondition = remember { mutableStateOf(GrantReleaseCondition.DEATH) }
    val selectedRole = remember { mutableStateOf<NomineeRole?>(null) }
    val releasing = remember { mutableStateOf(false) }
    val status = remember { mutableStateOf<String?>(null) }
    val revealedCode = remember { mutableStateOf<ReleaseOutcome?>(null) }
    val rotation = remember { mutableStateOf<RotationOutcome?>(null) }
    val reissue = remember { mutableStateOf(false) }

    // Keyed on Unit, so this load runs once when the screen enters composition. Later reloads come
    // only from the retry actions.
    LaunchedEffect(Unit) { refresh(nomineesRepository, nominees, keyReleaseRepository, grants) }

    val eyebrow = stringResource(R.string.keyrelease_eyebrow)

    MelreDorScreenScaffold(
        title = stringResource(R.string.section_key_release),
        eyebrow = eyebrow,
        subtitle = "Grants that open your vault to a nominee once your death is verified.",
        state =
            if (nominees.value == null && grants.value == null) {
                MelreDorScreenState.Loading
            } else {
                MelreDorScreenState.Content
            },
        onRetry = { scope.launch { refresh(nomineesRepository, nominees, keyReleaseRepository, grants) } },
    ) {
        MelreDorBlockColumn { DeviceWarningBlock(deviceIntegrityWarning, dek) }
        MelreDorSectionTitle(title = stringResource(R.string.keyrelease_nominee_title))
        MelreDorBlockColumn { NomineeSelectionBlock(nominees, scope, nomineesRepository, keyReleaseRepository, grants, selectedNominee) }
        MelreDorSectionTitle(title = stringResource(R.string.keyrelease_categories_title))
        MelreDorBlockColumn { CategorySelectionBlock(selectedCategories, releaseCondition) }
        val ledger =
            remember(grants.value) {
                // A failed or missing grants result counts as an empty list. That makes every
                // nominee's live code count zero rather than stale. The ledger is rebuilt only
                // when the grants result object changes.
                val rows = (grants.value as? ApiResult.Success)?.value.orEmpty()
                releaseCodeLedger(rows.map { it.asReleaseCodeGrant() })
            }
        // Falls back to 0 when no nominee is selected or the selected nominee has no entry in the
        // ledger.
        val liveForSelected = selectedNominee.value?.publicId?.let { ledger.liveCodesByNominee[it] } ?: 0
        val condition = releaseCondition.value
        MelreDorSectionTitle(title = stringResource(R.string.keyrelease_condition_title))
        MelreDorBlockColumn { ReleaseConditionBlock(releaseCondition, selectedCategories) }
        MelreDorSectionTitle(title = stringResource(R.string.keyrelease_role_title))
        MelreDorBlockColumn { ReleaseActionBlock(liveForSelected, dek, selectedCategories, selectedRole, selectedNominee, reissue, releasing, scope, status, revealedCode, rotation, releasedItemPackager, keyReleaseRepository, condition, nomineesRepository, nominees, grants) }
        MelreDorSectionTitle(title = stringResource(R.string.keyrelease_grants_title))
        MelreDorBlockColumn { GrantsListBlock(grants, scope, nomineesRepository, nominees, keyReleaseRepository, ledger, status, rotation) }
    }
}

// Reloads nominees first, then grants, each off the main thread.
private suspend fun refresh(
    nomineesRepository: NomineesRepository,
    nominees: MutableState<ApiResult<List<NomineeResponse>>?>,
    keyReleaseRepository: KeyReleaseRepository,
    grants: MutableState<ApiResult<List<NomineeGrantDTO>>?>,
) {
    // The order matters. The nominees result is published before the grants request starts, so a
    // slow or failing grants call never holds back the nominee list. Each assignment happens back
    // on the caller's context after its IO call returns.
    nominees.value = withContext(Dispatchers.IO) { nomineesRepository.listCurrentOwnerNominees() }
    grants.value = withContext(Dispatchers.IO) { keyReleaseRepository.listCurrentOwnerGrants() }
}

/**
 * The two cards are independent. A risky device with a locked vault shows both, and a null dek is
 * treated as a locked vault.
 */
@Composable
private fun DeviceWarningBlock(deviceIntegrityWarning: String?, dek: ByteArray?) { if (deviceIntegrityWarning != null) { MelreDorErrorCard(title = "Risky device", message = deviceIntegrityWarning) }; if (dek == null) { MelreDorErrorCard(title = "Vault locked", message = "Unlock the vault before releasing a grant.") } }

@Composable
private fun NomineeSelectionBlock(nominees: MutableState<ApiResult<List<NomineeResponse>>?>, scope: kotlinx.coroutines.CoroutineScope, nomineesRepository: NomineesRepository, keyReleaseRepository: KeyReleaseRepository, grants: MutableState<ApiResult<List<NomineeGrantDTO>>?>, selectedNominee: MutableState<NomineeResponse?>) { nominees.value?.let { result ->
            when (result) {
                is ApiResult.Failure ->
                    MelreDorErrorCard(
                        title = "Couldn't load nominees",
                        message = result.error.message,
                        actionLabel = "Retry",
                        onAction = { scope.launch { refresh(nomineesRepository, nominees, keyReleaseRepository, grants) } },
                    )
                is ApiResult.Success ->
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        result.value.forEach { nominee ->
                            val tone = if (complete(nominee)) MelreDorTone.Green else MelreDorTone.Gold
                            // Selection is matched by publicId, not by object identity. After a
                            // refresh hands back new instances, the same nominee still shows as
                            // selected.
                            val selected = selectedNominee.value?.publicId == nominee.publicId
                            MelreDorCard(
                                title = nominee.fullName,
                                subtitle = nominee.email,
                                description = roleLabel(nominee),
                                badge = if (selected) "selected" else if (complete(nominee)) "ready" else "incomplete",
                                badgeTone = tone,
                                accentTone = tone,
                                actionLabel = "Select nominee",
                                actionTestTag = "test:selectNominee:${nominee.publicId}",
                                onAction = { selectedNominee.value = nominee },
                                modifier = Modifier.testTag("nominee_card_${nominee.publicId}"),
                            )
                        }
                    }
            }
        } }

@Composable
private fun CategorySelectionBlock(selectedCategories: MutableList<VaultCategory>, releaseCondition: MutableState<GrantReleaseCondition>) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier =
                    Modifier.testTag("test:toggleCategory:ALL")
                        .clickable {
                            // With every category selected, this clears them all. Otherwise,
                            // including a partial selection, it selects them all.
                            val all = VaultCategory.values().toSet()
                            val next = if (selectedCategories.toSet() == all) emptySet() else all
                            // The list is cleared and refilled in place rather than replaced. The
                            // caller keeps a reference to this state list, so replacing it would
                            // cut that link.
                            selectedCategories.clear()
                            selectedCategories.addAll(next)
                        },
            ) {
                MelreDorStatusChip(
                    text = if (selectedCategories.size == VaultCategory.values().size) "✓" else "○",
                    tone = MelreDorTone.Gold,
                )
                Text("Must Release", style = MaterialTheme.typography.bodyMedium, color = MelreDorPalette.text)
            }
            VaultCategory.values().forEach { category ->
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.testTag("vaultCategory_${category.name}").clickable { if (category in selectedCategories) selectedCategories.remove(category) else selectedCategories.add(category) }) {
                    MelreDorStatusChip(text = if (category in selectedCategories) "✓" else "○", tone = MelreDorTone.Gold)
                    // Shows the enum name lowercased with its first letter capitalised, so
                    // "ABC_DEF" becomes "Abc_def". Underscores are kept.
                    Text(category.name.lowercase().replaceFirstChar { char -> char.titlecase() }, style = MaterialTheme.typography.bodyMedium, color = MelreDorPalette.text)
                }
            }
}

@Composable
private fun ReleaseConditionBlock(releaseCondition: MutableState<GrantReleaseCondition>, selectedCategories: MutableList<VaultCategory>) {
            GrantReleaseCondition.values().forEach { condition ->
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.clickable { releaseCondition.value = condition }) {
                    // DEATH is marked gold and every other condition green, whichever one is
                    // selected.
                    MelreDorStatusChip(text = if (condition == releaseCondition.value) "●" else "○", tone = if (condition == GrantReleaseCondition.DEATH) MelreDorTone.Gold else MelreDorTone.Green)
                    Text(condition.title, style = MaterialTheme.typography.bodyMedium, color = MelreDorPalette.text)
                }
            }
            MelreDorDetailRow(
                label = "Selection",
                value = releaseSelectionSummary(categories = selectedCategories, releaseCondition = releaseCondition.value, itemCount = 0),
                tone = MelreDorTone.Gold,
            )
}

@Composable
private fun ReleaseActionBlock(liveForSelected: Int, dek: ByteArray?, selectedCategories: MutableList<VaultCategory>, selectedRole: MutableState<NomineeRole?>, selectedNominee: MutableState<NomineeResponse?>, reissue: MutableState<Boolean>, releasing: MutableState<Boolean>, scope: kotlinx.coroutines.CoroutineScope, status: MutableState<String?>, revealedCode: MutableState<ReleaseOutcome?>, rotation: MutableState<RotationOutcome?>, releasedItemPackager: ReleasedItemPackager, keyReleaseRepository: KeyReleaseRepository, condition: GrantReleaseCondition, nomineesRepository: NomineesRepository, nominees: MutableState<ApiResult<List<NomineeResponse>>?>, grants: MutableState<ApiResult<List<NomineeGrantDTO>>?>) {
            MelreDorSectionTitle(title = stringResource(R.string.keyrelease_role_title))
            MelreDorDetailRow(
                label = "Release slots",
                value = if (reissue.value) "All slots available — re-issue" else "${liveForSelected} of ${RELEASE_CODE_CAP} in use",
                tone = if (reissue.value || liveForSelected < RELEASE_CODE_CAP) MelreDorTone.Gold else MelreDorTone.Red,
            )
            MelreDorBlockButton(
                text = if (reissue.value) "Re-issue (keep/issue 2 of 6)" else "Re-issue (revoke all)",
                onClick = { status.value = if (reissue.value) "New code issued — repackage handoff bundle" else "Selective release required before re-issue" },
            )
            status.value?.let { MelreDorSubtitle(it) }
            // The code card appears only when the outcome carries a code. The handoff bundle block
            // is shown for every outcome.
            revealedCode.value?.let { outcome -> val code = outcome.code; if (code != null) { Box(modifier = Modifier.testTag("revealedCode")) { MelreDorCard(title = "Release code", subtitle = code, description = "Handoff bundle, code shown once.", badge = "one time", badgeTone = MelreDorTone.Gold) } }; BundleHandoffBlock(outcome = outcome) }
            Text(condition.reason, color = MelreDorPalette.mutedText, modifier = Modifier.testTag("releaseConditionReason"))
            MelreDorErrorCard(message = condition.description, tone = MelreDorTone.Gold)
            MelreDorDetailRow(label = "Current selection", value = releaseSelectionSummary(categories = selectedCategories, releaseCondition = condition, itemCount = 0), tone = MelreDorTone.Gold)
}

@Composable
private fun GrantsListBlock(grants: MutableState<ApiResult<List<NomineeGrantDTO>>?>, scope: kotlinx.coroutines.CoroutineScope, nomineesRepository: NomineesRepository, nominees: MutableState<ApiResult<List<NomineeResponse>>?>, keyReleaseRepository: KeyReleaseRepository, ledger: ReleaseCodeLedger, status: MutableState<String?>, rotation: MutableState<RotationOutcome?>) { grants.value?.let { result ->
                when (result) {
                    is ApiResult.Failure ->
                        MelreDorErrorCard(
                            title = "Couldn't load grants",
                            message = result.error.message,
                            actionLabel = "Retry",
                            onAction = { scope.launch { refresh(nomineesRepository, nominees, keyReleaseRepository, grants) } },
                            testTag = "grantsLoadError",
                        )
                    is ApiResult.Success ->
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth().testTag("activeGrantsList")) {
                            if (result.value.isEmpty()) {
                                MelreDorErrorCard(title = "No grants", message = "Your vault is unlocked for no one yet.")
                            } else {
                                Text("Active grants", color = MelreDorPalette.text, modifier = Modifier.testTag("test:grantsHeader"))
                                result.value.forEach { grant ->
                                    val display = grant.asDisplayGrant()
                                    // A grant's tone, badge text and test tag all come from its
                                    // derived display state. Only the rotate action reads the raw
                                    // GrantStatus.
                                    val tone = grantTone(display.state)
                                    MelreDorCard(
                                        title = grant.category.name,
                                        subtitle = display.nomineeName,
                                        description = grant.releaseCondition.title,
                                        badge = display.state.name.lowercase(),
                                        badgeTone = tone,
                                        accentTone = tone,
                                        actionLabel = if (grant.status == GrantStatus.ACTIVE) "Rotate" else null,
                                        actionTestTag = if (grant.status == GrantStatus.ACTIVE) "test:rotateCode:${grant.publicId}" else null,
                                        onAction = if (grant.status == GrantStatus.ACTIVE) { { scope.launch { val outcome = withContext(Dispatchers.IO) { keyReleaseRepository.rotateGrant(grant.publicId) }; rotation.value = outcome; status.value = if (outcome.redeemable) "Rotated" else "Still locked" } } } else null,
                                        modifier = Modifier.testTag("grant_card_${display.state}"),
                                    )
                                }
                            }
                            // The latest rotation outcome stays visible until another rotation
                            // replaces it, because refresh never clears it. It shows only while
                            // the grants result is a success. A redeemable outcome with no code
                            // shows an empty message, and a non-redeemable one appends the server
                            // message on its own line when present.
                            rotation.value?.let { outcome -> MelreDorErrorCard(title = if (outcome.redeemable) "Grant re-issued" else "Grant still locked", message = if (outcome.redeemable) outcome.releaseCode.orEmpty() else "Revocation truth differs from the condition check." + (outcome.message?.let { "\n$it" } ?: ""), tone = if (outcome.redeemable) MelreDorTone.Gold else MelreDorTone.Red, testTag = "rotationResult") }
                        }
                }
            }
}

/**
 * This "when" is an exhaustive expression, so adding a display state will not compile until it is
 * given a tone here.
 */
private fun grantTone(state: GrantDisplayState): MelreDorTone =
    when (state) {
        GrantDisplayState.Active -> MelreDorTone.Green
        GrantDisplayState.Redeemed, GrantDisplayState.Expired, GrantDisplayState.Revoked -> MelreDorTone.Red
        GrantDisplayState.Superseded, GrantDisplayState.Unknown -> MelreDorTone.Gray
    }

/**
 * Uses the same grouping as grantTone: active is mint; redeemed, expired and revoked are error;
 * superseded and unknown are muted.
 */
fun stateColor(state: GrantDisplayState): Color =
    when (state) {
        GrantDisplayState.Active -> MelreDorPalette.BrandMint
        GrantDisplayState.Redeemed, GrantDisplayState.Expired, GrantDisplayState.Revoked -> MelreDorPalette.Error
        GrantDisplayState.Superseded, GrantDisplayState.Unknown -> MelreDorPalette.Muted
    }
