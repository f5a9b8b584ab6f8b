/*
 * Shows and edits how nominees share each asset group, backed by AllocationsRepository for the
 * allocations and NomineesRepository for the names. load() fetches both off the main thread, and
 * `groups` drives the scaffold: null shows Loading, a Failure shows an error state, and a Success
 * shows content. The selected group's stored shares are copied into an editable `draft` of percent
 * strings keyed by nominee id. Saving or clearing sets `busy`, runs the repository call, then
 * either shows the failure message as a notice or clears the notice and reloads.
 */
package com.melredor.android.ui.allocations

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.nominees.AllocationGroupDTO
import com.melredor.android.feature.nominees.AllocationShare
import com.melredor.android.feature.nominees.AllocationsRepository
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorConfirmDialog
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.melreDorFailureState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AllocationsScreen(
    repository: AllocationsRepository,
    nomineesRepository: NomineesRepository,
    onBack: () -> Unit,
) {
    // Local alias so the calls below read the same whichever parameter name is used.
    val allocationsRepository = repository
    val scope = rememberCoroutineScope()
    var groups by remember { mutableStateOf<ApiResult<List<AllocationGroupDTO>>?>(null) }
    var nominees by remember { mutableStateOf<List<NomineeResponse>>(emptyList()) }
    // Kept as a state holder, not just a value, because the intro content below is handed the
    // holder itself.
    val groupIndexState = remember { mutableStateOf(0) }
    val groupIndex by groupIndexState
    // Editable percent strings keyed by nominee id, for the selected group.
    var draft by remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    // While true, the text fields and both buttons are disabled, so a second save or clear cannot
    // start before the first one returns.
    var busy by remember { mutableStateOf(false) }
    // The notice text and its error flag are also kept as holders and handed to the intro content.
    val noticeState = remember { mutableStateOf<String?>(null) }
    var notice by noticeState
    val noticeIsErrorState = remember { mutableStateOf(false) }
    var noticeIsError by noticeIsErrorState
    var confirmClear by remember { mutableStateOf(false) }
    // coerceIn keeps the lookup inside ASSET_GROUPS even if the stored index is out of range; for
    // example, 7 with four groups becomes 3.
    val selectedGroup = AllocationsRepository.ASSET_GROUPS[
        groupIndex.coerceIn(0, AllocationsRepository.ASSET_GROUPS.lastIndex),
    ]

    // Resetting `groups` to null first makes the scaffold show Loading again on every retry or
    // reload, not only on the first one.
    suspend fun load() {
        groups = null
        withContext(Dispatchers.IO) {
            groups = allocationsRepository.list()
            // A failed nominee lookup is treated as having no nominees, which leaves no fields and
            // keeps Save disabled, rather than failing the screen.
            nominees = (nomineesRepository.listCurrentOwnerNominees() as? ApiResult.Success)?.value ?: emptyList()
        }
    }

    LaunchedEffect(Unit) { load() }

    // Re-seed the percent draft whenever the group changes or data loads.
    val loaded = groups
    // The group names are matched ignoring case, so a stored "stocks" is found when "Stocks" is
    // selected; null means this group has nothing stored yet.
    val stored = ((loaded as? ApiResult.Success)?.value ?: emptyList())
        .find { it.assetGroup.equals(selectedGroup, ignoreCase = true) }
    // Keyed on both the group and the loaded result, so switching groups or finishing a reload
    // throws away unsaved edits. Shares with a null nominee id are dropped, so [(a, 40), (null,
    // 60)] becomes {a=40}.
    LaunchedEffect(selectedGroup, loaded) {
        draft = stored
            ?.shares
            ?.mapNotNull { share ->
                share.nomineeId?.let { it to share.percent.toString() }
            }
            ?.toMap()
            ?: emptyMap()
    }

    val sectionNominees = stringResource(R.string.section_nominees)
    val sectionAllocations = stringResource(R.string.section_allocations)

    // Before the first load finishes, `groups` is null, so the screen starts in Loading.
    val state: MelreDorScreenState = when (loaded) {
        null -> MelreDorScreenState.Loading
        is ApiResult.Failure -> melreDorFailureState(
            loaded,
            stringResource(R.string.allocations_error_title),
        )
        is ApiResult.Success -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        title = sectionAllocations,
        subtitle = sectionNominees,
        onBack = onBack,
        state = state,
        onRetry = { scope.launch { load() } },
    ) {
        MelreDorBlockColumn {
            // The intro composable takes the state holders and returns content that is then
            // invoked with this column as its receiver.
            AllocationsIntroContent(groupIndexState, noticeState, noticeIsErrorState)(this)
        }

        MelreDorSectionTitle(stringResource(R.string.allocations_group_title, selectedGroup))

        MelreDorBlockColumn {
            // Nominees with no entry in the draft show an empty field, and typing adds or replaces
            // that nominee's entry.
            nominees.forEach { nominee ->
                OutlinedTextField(
                    value = draft[nominee.publicId].orEmpty(),
                    onValueChange = { draft = draft + (nominee.publicId to it) },
                    label = { Text(nominee.name) },
                    enabled = !busy,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            Button(
                onClick = {
                    busy = true
                    scope.launch {
                        // Entries that do not parse as whole numbers after trimming are left out,
                        // so " 30 " is sent as 30 while "12.5" or an empty field sends no share
                        // for that nominee.
                        val result = withContext(Dispatchers.IO) {
                            // Reads the draft as it was when the click launched, and sends the
                            // whole-number percents for the selected group only.
                            replaceAllocations(
                                allocationsRepository,
                                selectedGroup,
                                draft.mapNotNull { (nomineeId, percent) ->
                                    percent.trim().toIntOrNull()?.let { AllocationShare(nomineeId, it) }
                                },
                            )
                        }
                        // `busy` is cleared whatever the outcome, so the controls become usable
                        // again after either a failure or a success.
                        busy = false
                        if (result is ApiResult.Failure) {
                            noticeIsError = true
                            notice = result.message
                        } else {
                            noticeIsError = false
                            notice = null
                            // A successful save reloads from the server, which also reseeds the
                            // draft from what was actually stored.
                            load()
                        }
                    }
                },
                enabled = !busy && nominees.isNotEmpty(),
            ) {
                Text(stringResource(R.string.allocations_save_action))
            }
            // Clearing is offered only when the selected group already has a stored allocation.
            if (stored != null) {
                OutlinedButton(
                    onClick = { confirmClear = true },
                    enabled = !busy,
                ) {
                    Text(stringResource(R.string.allocations_clear_action))
                }
            }
        }

        MelreDorSectionTitle(stringResource(R.string.allocations_stored_title))

        MelreDorBlockColumn {
            // Lists every stored group, not just the selected one, and shows nothing while loading
            // or after a failure.
            val storedGroups = (loaded as? ApiResult.Success)?.value.orEmpty()
            storedGroups.forEach { group ->
                Text(
                    text = group.assetGroup.orEmpty(),
                    style = MaterialTheme.typography.titleSmall,
                )
                // The nominee's name is used when it is known; otherwise the raw id is shown, or
                // an empty string if the id is null.
                group.shares.orEmpty().forEach { share ->
                    val name = nominees.find { it.publicId == share.nomineeId }?.name
                        ?: share.nomineeId.orEmpty()
                    Text("$name: ${share.percent}%")
                }
            }
        }
    }

    // Drawn outside the scaffold, so the dialog can appear on top of whatever state the screen is
    // in.
    if (confirmClear) {
        MelreDorConfirmDialog(
            title = stringResource(R.string.allocations_clear_confirm_title, selectedGroup),
            body = stringResource(R.string.allocations_clear_confirm_body),
            confirmLabel = stringResource(R.string.allocations_clear_action),
            onConfirm = {
                busy = true
                scope.launch {
                    val result = withContext(Dispatchers.IO) {
                        // Clears only the group that was selected when the confirmation ran.
                        allocationsRepository.clear(selectedGroup)
                    }
                    busy = false
                    if (result is ApiResult.Failure) {
                        noticeIsError = true
                        notice = result.message
                    } else {
                        noticeIsError = false
                        notice = null
                        // As after a save, success clears the notice and reloads, while a failure
                        // keeps the current data and shows the message.
                        load()
                    }
                }
            },
            onDismiss = { confirmClear = false },
        )
    }
}
