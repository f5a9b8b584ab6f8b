/*
 * Builds the release step's part of a Column from state objects the caller owns, reading them on
 * each recomposition and passing them to small handler classes that write them back. The role
 * chips update selectedRole through RoleSelection, and the reissue switch updates reissue through
 * ReissueToggle. The main button hands the whole release, with every repository and state, to a
 * ReleaseClickHandler. The states status, rotation and revealedCode then drive the banners and
 * code card at the bottom. Content is an extension on ColumnScope, so it can only be called inside
 * a Column.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.keyrelease.GrantReleaseCondition
import com.melredor.android.feature.keyrelease.KeyReleaseRepository
import com.melredor.android.feature.keyrelease.NomineeGrantDTO
import com.melredor.android.feature.keyrelease.NomineeRole
import com.melredor.android.feature.keyrelease.ReleaseOutcome
import com.melredor.android.feature.keyrelease.ReleasedItemPackager
import com.melredor.android.feature.keyrelease.RotationOutcome
import com.melredor.android.feature.nominees.MinorProtection
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

/**
 * Column content of the KeyReleaseScreen release step: role choice,
 * warnings, the release button and the outcome of the last release.
 */
internal class KeyReleaseStepContent(
    private val liveForSelected: Int,
    private val dek: ByteArray?,
    private val selectedCategories: SnapshotStateList<VaultCategory>,
    private val selectedRole: MutableState<NomineeRole?>,
    private val selectedNominee: MutableState<NomineeResponse?>,
    private val reissue: MutableState<Boolean>,
    private val releasing: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val status: MutableState<String?>,
    private val revealedCode: MutableState<ReleaseOutcome?>,
    private val rotation: MutableState<RotationOutcome?>,
    private val releasedItemPackager: ReleasedItemPackager,
    private val keyReleaseRepository: KeyReleaseRepository,
    private val condition: GrantReleaseCondition,
    private val nomineesRepository: NomineesRepository,
    private val nominees: MutableState<ApiResult<List<NomineeResponse>>?>,
    private val grants: MutableState<ApiResult<List<NomineeGrantDTO>>?>,
) {
    @Composable
    fun ColumnScope.Content() {
        // Role picker; the first option stands for no role.
        val roleNone = stringResource(R.string.keyrelease_role_none)
        // The chip list is the none label followed by every NomineeRole name in declaration order,
        // so chip i greater than 0 stands for NomineeRole.entries[i - 1].
        val roleOptions = listOf(roleNone) + NomineeRole.entries.map { it.name }
        // Maps the state back to a chip index. For example, the role at entries position 2 gives
        // chip 3, and null gives chip 0, the none chip.
        val roleIdx = selectedRole.value?.let { NomineeRole.entries.indexOf(it) + 1 } ?: 0
        // remember with no keys keeps the first RoleSelection for the life of this composition. It
        // holds the state object rather than its value, so it stays current only while the caller
        // keeps passing the same MutableState.
        val onRoleSelected = remember {
            RoleSelection(selectedRole = selectedRole,)
        }
        MelreDorFilterChipRow(
            options = roleOptions,
            selectedIndex = roleIdx,
            onSelect = onRoleSelected,
        )
        MelreDorNote(body = stringResource(
            R.string.keyrelease_role_hint,
        ), tone = MelreDorTone.Gray)

        // The nominee is read once here and used both for the minor warning and for enabling the
        // release button.
        val chosen = selectedNominee.value
        // The birth date can be null, either because no nominee is picked or because the nominee
        // has no date. MinorProtection.isMinor decides what null means.
        if (MinorProtection.isMinor(chosen?.dateOfBirth)) {
            MelreDorBanner(
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
                title = stringResource(R.string.keyrelease_minor_title),
                body = stringResource(R.string.keyrelease_minor_body),
            )
        }

        // The live-codes warning and the reissue switch appear only when liveForSelected is
        // positive; zero hides both.
        if (liveForSelected > 0) {
            MelreDorBanner(
                tone = MelreDorTone.Orange, icon = MelreDorIcon.ALERT,
                title = stringResource(R.string.keyrelease_live_codes_title),
                body = stringResource(R.string.keyrelease_live_codes_body, liveForSelected),
            )
            // The subtitle follows reissue.value. Like the role handler, ReissueToggle is
            // remembered without keys and keeps the first reissue state object it was given.
            MelreDorToggleCard(
                entries = listOf(
                    MelreDorToggleEntry(
                        title = stringResource(R.string.keyrelease_reissue_title),
                        subtitle = stringResource(if (reissue.value) R.string.keyrelease_reissue_on else R.string.keyrelease_reissue_off),
                        checked = reissue.value,
                        onCheckedChange = remember { ReissueToggle(reissue = reissue,) }
                    )
                )
            )
        }

        // The reissue label needs both the switch on and live codes present. With reissue still
        // true from earlier but liveForSelected now 0, the switch is hidden and the label falls
        // back to the plain release action.
        val actionLabel = stringResource(
            if (reissue.value && liveForSelected > 0)
                R.string.keyrelease_reissue_action
            else
                R.string.keyrelease_release_action,
        )
        // A new ReleaseClickHandler is built on every recomposition, not remembered, so it always
        // carries the current dek and liveForSelected. The button is enabled only when no release
        // is running, dek is non-null, a nominee is chosen and at least one category is selected.
        MelreDorButton(
            label = actionLabel,
            onClick = ReleaseClickHandler(
                dek = dek,
                liveForSelected = liveForSelected,
                scope = scope,
                selectedNominee = selectedNominee,
                reissue = reissue,
                selectedCategories = selectedCategories,
                releasing = releasing,
                status = status,
                revealedCode = revealedCode,
                rotation = rotation,
                releasedItemPackager = releasedItemPackager,
                keyReleaseRepository = keyReleaseRepository,
                condition = condition,
                selectedRole = selectedRole,
                nomineesRepository = nomineesRepository,
                nominees = nominees,
                grants = grants,
            ),
            enabled = !releasing.value && dek != null && chosen != null &&
                selectedCategories.isNotEmpty(),
            loading = releasing.value,
        )

        // Any non-null status is shown word for word in a red banner.
        status.value?.let { st ->
            MelreDorBanner(
                tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT,
                title = stringResource(R.string.keyrelease_status_title),
                body = st,
            )
        }

        // Rotation follow-up: codes that are still open.
        rotation.value?.takeIf { !it.fullyRotated }?.let { r ->
            MelreDorBanner(
                tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT,
                title = stringResource(R.string.keyrelease_still_live_title),
                body = stringResource(R.string.keyrelease_still_live_body, r.stillOpen.size),
            )
        }

        // The code card appears only while revealedCode holds an outcome.
        revealedCode.value?.let { code ->
            MelreDorBlockCard(
                fill = MelreDorPalette.ToneGoldTint,
            ) {
                // The state objects themselves are passed in, not their values, so the code
                // content can read and change rotation and the revealed code.
                KeyReleaseCodeContent(
                    outcome = code,
                    rotationState = rotation,
                    revealedCodeState = revealedCode,
                )
            }
        }
    }
}
