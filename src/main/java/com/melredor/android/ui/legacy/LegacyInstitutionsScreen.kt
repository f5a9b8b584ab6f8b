/*
 * Loads institutions and legacy objects from the repository, lists each institution with a count
 * of the objects that point at it, opens a detail section for the selected one and sends create,
 * update and delete requests from a picker. All state is held in remembered Compose variables. The
 * institutions result decides whether the scaffold shows loading, failure or content, `selectedId`
 * drives both row highlighting and the detail section, and `busy` disables the picker while a
 * change is running. Every change goes through `act`, which reloads both lists after a success so
 * that rows and counts refresh.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyInstitutionResponse
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.design.melreDorFailureState
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Catalog of holding institutions and the legacy objects held at each. */
@Composable
fun LegacyInstitutionsScreen(repository: LegacyObjectRepository, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Null means a load is in progress, and the scaffold maps it to Loading.
    var institutions by remember { mutableStateOf<ApiResult<List<LegacyInstitutionResponse>>?>(null) }
    // If `list()` fails, this falls back to an empty list with no error shown, so every held count
    // reads zero.
    var objects by remember { mutableStateOf(emptyList<LegacyObjectResponse>()) }
    // Selection is kept by id rather than position, so it survives a reload. If the id is gone
    // after a reload, the detail lookup finds nothing and that section disappears.
    var selectedId by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    var notice by remember { mutableStateOf<String?>(null) }

    suspend fun load() {
        // Clearing first puts the scaffold back into Loading on every reload, including the one
        // after a successful change.
        institutions = null
        withContext(Dispatchers.IO) {
            // The two requests run one after the other, and `institutions` is assigned first.
            // Content can therefore briefly render with the previous objects and their counts.
            institutions = repository.institutions()
            objects = (repository.list() as? ApiResult.Success)?.value ?: emptyList()
        }
    }
    // The Unit key runs the initial load once when the screen enters composition.
    LaunchedEffect(Unit) { load() }

    // While loading or after a failure this is empty, so the rows, detail lookup and picker all
    // see no institutions.
    val list = (institutions as? ApiResult.Success)?.value ?: emptyList()
    // `busy` is set and `notice` is cleared before launching, so the picker disables at once and
    // an old message does not linger. On success the given message is shown and both lists reload.
    // On failure the failure's own message is shown instead. `busy` is cleared only after any
    // reload has finished.
    fun act(message: String, call: () -> ApiResult<*>) {
        busy = true
        notice = null
        scope.launch {
            when (val result = withContext(Dispatchers.IO) { call() }) {
                is ApiResult.Success -> {
                    notice = message
                    load()
                }
                is ApiResult.Failure -> notice = result.message
            }
            busy = false
        }
    }

    MelreDorScreenScaffold(
        title = stringResource(R.string.section_legacy_institutions),
        eyebrow = stringResource(R.string.section_assets),
        subtitle = "Banks, insurers and registrars your records point at.",
        onBack = onBack,
        state = when (val loaded = institutions) {
            null -> MelreDorScreenState.Loading
            is ApiResult.Failure -> melreDorFailureState(loaded, stringResource(R.string.legacy_institutions_error_title))
            is ApiResult.Success -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { load() } },
        content = {
            val addedMessage = stringResource(R.string.legacy_detail_status_institution_added)
            val savedMessage = stringResource(R.string.state_saved)
            val removedMessage = stringResource(R.string.legacy_institutions_removed)
            MelreDorBlockColumn {
                MelreDorNote(stringResource(R.string.legacy_institutions_intro), tone = MelreDorTone.Blue)
                notice?.let { MelreDorBanner(title = it, tone = MelreDorTone.Blue, icon = MelreDorIcon.CHECK) }
                if (list.isEmpty()) {
                    MelreDorNote(stringResource(R.string.legacy_institutions_empty), tone = MelreDorTone.Gray)
                } else {
                    // The held chip counts objects whose `institutionId` matches the row. For
                    // example, three such objects show a count of 3. The subtitle joins category
                    // and country with " · ": with both it reads "Bank · PT", and with neither the
                    // blank result becomes null. Clicking the selected row again clears the
                    // selection.
                    MelreDorRowsCard(list.map { institution ->
                        val held = objects.count { it.institutionId == institution.id }
                        MelreDorRowItem(
                            title = institution.name,
                            subtitle = listOfNotNull(institution.category, institution.country).joinToString(" · ").takeIf { it.isNotBlank() },
                            icon = MelreDorIcon.BANK,
                            tone = if (institution.id == selectedId) MelreDorTone.Green else MelreDorTone.Blue,
                            chip = stringResource(R.string.legacy_institutions_held_count, held),
                            onClick = { selectedId = if (selectedId == institution.id) null else institution.id }
                        )
                    })
                }
            }

            // Hub: the selected institution's directory card + what it holds.
            list.firstOrNull { it.id == selectedId }?.let { institution ->
                MelreDorSectionTitle(institution.name)
                MelreDorBlockColumn {
                    MelreDorKeyValueCard(
                        buildList {
                            // Only non-null fields become rows, in this fixed order. An
                            // institution with only a website gives a one-row card.
                            institution.category?.let { add(stringResource(R.string.legacy_institutions_field_category) to it) }
                            institution.country?.let { add(stringResource(R.string.legacy_institutions_field_country) to it) }
                            institution.branch?.let { add(stringResource(R.string.legacy_institutions_field_branch) to it) }
                            institution.website?.let { add(stringResource(R.string.legacy_institutions_field_website) to it) }
                            institution.supportPhone?.let { add(stringResource(R.string.legacy_institutions_field_phone) to it) }
                            institution.supportEmail?.let { add(stringResource(R.string.legacy_institutions_field_email) to it) }
                        },
                        columns = 1
                    )
                    // This uses the same match as the row chip, so the count here always equals
                    // the chip's count.
                    val held = objects.filter { it.institutionId == institution.id }
                    MelreDorNote(
                        stringResource(R.string.legacy_institutions_held_body, held.size),
                        tone = MelreDorTone.Gray
                    )
                }
            }

            MelreDorSectionTitle(stringResource(R.string.legacy_institutions_manage_title))
            MelreDorBlockColumn {
                // The picker shares `selectedId`, so choosing an institution there also highlights
                // its row and opens its detail section.
                LegacyInstitutionPicker(
                    institutions = list,
                    selectedId = selectedId,
                    enabled = !busy,
                    onSelect = { selectedId = it },
                    onCreate = { request -> act(message = addedMessage) { repository.createInstitution(request) } },
                    onUpdate = { id, request ->
                        act(message = savedMessage) { repository.updateInstitution(id, request) }
                    },
                    onRemove = { id ->
                        act(message = removedMessage) {
                            // This runs inside the background call, before `act` reloads. The
                            // selection is cleared only when the delete succeeded and the deleted
                            // id is the one selected. A failed delete leaves the selection
                            // unchanged.
                            repository.deleteInstitution(id).also {
                                if (it is ApiResult.Success && selectedId == id) selectedId = null
                            }
                        }
                    }
                )
            }
        }
    )
}
