/*
 * Builds the key-release screen, where the owner picks a nominee, vault categories, a release
 * condition and a role, then issues or manages grants. KeyReleaseScreen keeps all screen state in
 * remembered Compose holders and passes those holders to child blocks, which read and write them
 * directly. refresh loads the nominee and grant lists on first composition and again on retry. The
 * grant list also feeds a release-code ledger that counts live codes per nominee. grantTone and
 * stateColor map each grant display state to a chip tone and a palette colour, using the same
 * three groupings.
 */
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
import com.melredor.android.feature.keyrelease.KeyReleaseRepository
import com.melredor.android.feature.keyrelease.NomineeGrantDTO
import com.melredor.android.feature.keyrelease.NomineeRole
import com.melredor.android.feature.keyrelease.ReleaseOutcome
import com.melredor.android.feature.keyrelease.ReleasedItemPackager
import com.melredor.android.feature.keyrelease.RotationOutcome
import com.melredor.android.feature.keyrelease.asReleaseCodeGrant
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorErrorCard
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStatusChip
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
    // Null means no response has arrived yet. A failed load is held as a non-null ApiResult
    // instead, so the two cases stay distinct.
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

    // The Unit key makes this load run once when the screen enters composition, not on each
    // recomposition.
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
        MelreDorBlockColumn { KeyReleaseContent(deviceIntegrityWarning, dek) }
        MelreDorSectionTitle(title = stringResource(R.string.keyrelease_nominee_title))
        MelreDorBlockColumn { KeyReleaseNominees(nominees, scope, nomineesRepository, keyReleaseRepository, grants, selectedNominee) }
        MelreDorSectionTitle(title = stringResource(R.string.keyrelease_categories_title))
        MelreDorBlockColumn { CategoryToggleBlock(this, selectedCategories, releaseCondition) }
        val ledger =
            remember(grants.value) {
                val rows = (grants.value as? ApiResult.Success)?.value.orEmpty()
                releaseCodeLedger(rows.map { it.asReleaseCodeGrant() })
            }
        // Falls back to 0 when no nominee is selected or the ledger has no entry for that
        // nominee's publicId.
        val liveForSelected = selectedNominee.value?.publicId?.let { ledger.liveCodesByNominee[it] } ?: 0
        val condition = releaseCondition.value
        MelreDorSectionTitle(title = stringResource(R.string.keyrelease_condition_title))
        // ConditionBlock receives the selected categories as well as the condition holder, so a
        // change in one block can affect the other.
        MelreDorBlockColumn { ConditionBlock(this, releaseCondition, selectedCategories) }
        MelreDorSectionTitle(title = stringResource(R.string.keyrelease_role_title))
        MelreDorBlockColumn {
            // The step block receives nearly every state holder, including the live-code count and
            // the current condition, plus all three repositories. It drives issuing, reissuing and
            // rotation, and can trigger reloads of both lists.
            with(KeyReleaseStepContent(liveForSelected, dek, selectedCategories, selectedRole, selectedNominee, reissue, releasing, scope, status, revealedCode, rotation, releasedItemPackager, keyReleaseRepository, condition, nomineesRepository, nominees, grants)) { Content() }
        }
        MelreDorSectionTitle(title = stringResource(R.string.keyrelease_grants_title))
        // The grant list shares the status and rotation holders with the step block, so messages
        // from either block appear in the same place.
        MelreDorBlockColumn { KeyReleaseGrantsColumn(grants, scope, nomineesRepository, nominees, keyReleaseRepository, ledger, status, rotation) }
    }
}

// Reloads nominees first, then grants, each off the main thread.
internal suspend fun refresh(
    nomineesRepository: NomineesRepository,
    nominees: MutableState<ApiResult<List<NomineeResponse>>?>,
    keyReleaseRepository: KeyReleaseRepository,
    grants: MutableState<ApiResult<List<NomineeGrantDTO>>?>,
) {
    // The grant request starts only after the nominee call has returned and its result has been
    // stored.
    nominees.value = withContext(Dispatchers.IO) { nomineesRepository.listCurrentOwnerNominees() }
    grants.value = withContext(Dispatchers.IO) { keyReleaseRepository.listCurrentOwnerGrants() }
}

/**
 * Active grants show green, while Redeemed, Expired and Revoked grants show red. Superseded and
 * Unknown show gray.
 */
internal fun grantTone(state: GrantDisplayState): MelreDorTone =
    when (state) {
        GrantDisplayState.Active -> MelreDorTone.Green
        GrantDisplayState.Redeemed, GrantDisplayState.Expired, GrantDisplayState.Revoked -> MelreDorTone.Red
        GrantDisplayState.Superseded, GrantDisplayState.Unknown -> MelreDorTone.Gray
    }

/**
 * Uses the same grouping as grantTone, so a chip's tone and its colour always agree for a given
 * state.
 */
fun stateColor(state: GrantDisplayState): Color =
    when (state) {
        GrantDisplayState.Active -> MelreDorPalette.BrandMint
        GrantDisplayState.Redeemed, GrantDisplayState.Expired, GrantDisplayState.Revoked -> MelreDorPalette.Error
        GrantDisplayState.Superseded, GrantDisplayState.Unknown -> MelreDorPalette.Muted
    }
