/*
 * Draws the living-share form: a sideways-scrolling row of category toggles, a label field and a
 * share button, all reading and writing state holders passed in by the caller. Toggling a chip
 * adds or removes its category in selectedCategories, typing writes labelState, and the button's
 * enabled flag comes from the busy, key, nominee and category states. A click runs
 * livingSharesSubmit, which launches on the given scope, creates the share on the IO dispatcher,
 * updates the notice, label, category and revealed states, calls reload and clears the busy flag
 * last.
 */
package com.melredor.android.ui.livingshares

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role

import com.melredor.android.R
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.livingshares.LivingShareCreation
import com.melredor.android.feature.livingshares.LivingShareDTO
import com.melredor.android.feature.livingshares.LivingSharesRepository
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorRadius
import com.melredor.android.ui.design.MelreDorSize
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.MelreDorTone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own: every value it shows or changes lives in the passed-in holders, so
 * the caller owns them and must keep them across recompositions.
 */
@Composable
internal fun ColumnScope.LivingSharesFormContent(
    dek: ByteArray?,
    selectedCategories: SnapshotStateList<VaultCategory>,
    labelState: MutableState<String>,
    busyState: MutableState<Boolean>,
    selectedNomineeState: MutableState<NomineeResponse?>,
    scope: CoroutineScope,
    noticeState: MutableState<String?>,
    livingSharesRepository: LivingSharesRepository,
    revealedState: MutableState<LivingShareCreation?>,
    loadingState: MutableState<Boolean>,
    nomineesRepository: NomineesRepository,
    nomineesState: MutableState<ApiResult<List<NomineeResponse>>>,
    sharesState: MutableState<ApiResult<List<LivingShareDTO>>>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.S),
        verticalAlignment = Alignment.Top,
    ) {
        // One chip per enum entry, in declaration order; selection is re-read from the list on
        // each recomposition, so changes made elsewhere to selectedCategories show here too.
        VaultCategory.entries.forEach { category ->
            val selected = selectedCategories.contains(category)
            // The toggleable Box takes the click rather than the chip, with checkbox semantics and
            // at least the minimum touch height.
            Box(
                Modifier
                    .heightIn(min = MelreDorSize.minTouchTarget)
                    .clip(MelreDorRadius.control)
                    .toggleable(
                        value = selected,
                        role = Role.Checkbox,
                        onValueChange = {
                            if (selected) {
                                // add is only reached when the category is absent, so this toggle
                                // never puts duplicates in the list and remove always finds the
                                // one entry.
                                selectedCategories.remove(category)
                            } else {
                                selectedCategories.add(category)
                            }
                        },
                    )
                    .padding(horizontal = MelreDorSpace.S),
                contentAlignment = Alignment.Center,
            ) {
                // Shows the raw id as the label; only the tone marks whether it is selected.
                MelreDorStatusChip(
                    label = category.id,
                    tone = if (selected) MelreDorTone.Blue else MelreDorTone.Gray,
                )
            }
        }
    }
    MelreDorBlockCard {
        LivingSharesLabelField(labelState)
    }
    // Resolved here because stringResource can only be called from a composable.
    val shareLabel = stringResource(R.string.living_shares_share_action)
    // Enabled only when all four hold: not busy, a key present, a nominee chosen and at least one
    // category; with a key and nominee but no categories the button stays disabled, and while busy
    // it shows loading and takes no clicks.
    MelreDorButton(
        label = shareLabel,
        onClick = livingSharesSubmit(
            dek,
            scope,
            selectedNomineeState,
            selectedCategories,
            busyState,
            noticeState,
            livingSharesRepository,
            labelState,
            revealedState,
            loadingState,
            nomineesRepository,
            nomineesState,
            sharesState,
        ),
        enabled = !busyState.value
            && dek != null
            && selectedNomineeState.value != null
            && selectedCategories.isNotEmpty(),
        loading = busyState.value,
    )
}

/** The optional share label, written straight into [labelState]. */
@Composable
internal fun LivingSharesLabelField(labelState: MutableState<String>) {
    MelreDorTextField(
        value = labelState.value,
        onValueChange = { labelState.value = it },
        label = stringResource(R.string.living_shares_label_hint),
    )
}

/**
 * Click handler for the share button: creates the share for the chosen nominee and categories,
 * shows the returned code on success, then reloads nominees and shares. Does nothing without a
 * key or a chosen nominee.
 */
internal fun livingSharesSubmit(
    dek: ByteArray?,
    scope: CoroutineScope,
    selectedNomineeState: MutableState<NomineeResponse?>,
    selectedCategories: SnapshotStateList<VaultCategory>,
    busyState: MutableState<Boolean>,
    noticeState: MutableState<String?>,
    livingSharesRepository: LivingSharesRepository,
    labelState: MutableState<String>,
    revealedState: MutableState<LivingShareCreation?>,
    loadingState: MutableState<Boolean>,
    nomineesRepository: NomineesRepository,
    nomineesState: MutableState<ApiResult<List<NomineeResponse>>>,
    sharesState: MutableState<ApiResult<List<LivingShareDTO>>>,
): () -> Unit = {
    scope.launch {
        // States are read when the coroutine runs, not when the lambda was built; a missing
        // nominee or key ends it before busy is set, so nothing needs resetting.
        val nominee = selectedNomineeState.value ?: return@launch
        val ownerDek = dek ?: return@launch
        busyState.value = true
        try {
            // Only the repository call runs on IO; the state writes after it run back on the
            // scope's own dispatcher.
            val result = withContext(Dispatchers.IO) {
                // Sends a copy of the categories and the trimmed label, so a label of only spaces
                // goes out empty.
                livingSharesRepository.createShare(
                    recipientId = nominee.publicId,
                    categories = selectedCategories.toList(),
                    dek = ownerDek,
                    label = labelState.value.trim(),
                )
            }
            // On success the form is cleared and the returned creation stored for display; on any
            // other result the inputs are kept so the user can retry.
            if (result is ApiResult.Success) {
                noticeState.value = null
                labelState.value = ""
                selectedCategories.clear()
                revealedState.value = result.value
            } else {
                noticeState.value = "Couldn't create the living share."
            }
            // Runs after both branches and still inside try, so the button stays busy until reload
            // returns.
            reload(loadingState, nomineesRepository, nomineesState, livingSharesRepository, sharesState)
        } finally {
            // In finally so busy is cleared even if createShare or reload throws or the coroutine
            // is cancelled.
            busyState.value = false
        }
    }
}
