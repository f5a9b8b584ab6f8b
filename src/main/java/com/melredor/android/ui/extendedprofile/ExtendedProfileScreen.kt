/*
 * Shows a member's extended profile details and lets the member edit and save them.
 * `ExtendedProfileScreen` builds a view model around the repository and loads once on entry. It
 * maps the view model's state to the scaffold's loading, error or content display. It then renders
 * read-only rows and editable fields seeded from the loaded profile. Saving turns blank or empty
 * inputs into nulls, calls the view model on the IO dispatcher and then reloads, so the fields and
 * rows reflect what the repository returns.
 */
package com.melredor.android.ui.extendedprofile

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.melredor.android.feature.extendedprofile.ExtendedProfile
import com.melredor.android.feature.extendedprofile.ExtendedProfileRepository
import com.melredor.android.feature.extendedprofile.ExtendedProfileUpdateRequest
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.design.MelreDorTypeChip
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun ExtendedProfileScreen(repository: ExtendedProfileRepository, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Starts as Loading and is written only by the view model's `onStateChange` callback, which
    // drives every screen change below.
    var uiState by remember { mutableStateOf<ExtendedProfileState>(ExtendedProfileState.Loading) }
    // True while a save is running, so the save button is disabled and a second tap cannot start
    // an overlapping save.
    var saving by remember { mutableStateOf(false) }
    // Created once per composition. The fetch and save lambdas keep using the repository from the
    // first composition even if a different one is passed later.
    val viewModel = remember {
        ExtendedProfileViewModel(
            fetchProfile = { repository.get() },
            saveProfile = { repository.update(it) },
            onStateChange = { uiState = it },
        )
    }
    // The `Unit` key makes this run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { reload(viewModel) }

    // The cast yields null for Loading and Error states, so `p` is null and every editable field
    // is seeded with an empty string.
    val content = uiState as? ExtendedProfileState.Content
    val p = content?.profile

    // Editable fields are re-seeded whenever a newly loaded profile arrives.
    var gender by remember(p) { mutableStateOf(p?.gender ?: "") }
    var bloodGroup by remember(p) { mutableStateOf(p?.bloodGroup ?: "") }
    var fatherName by remember(p) { mutableStateOf(p?.fatherName ?: "") }
    var motherName by remember(p) { mutableStateOf(p?.motherName ?: "") }
    var maritalStatus by remember(p) { mutableStateOf(p?.maritalStatus ?: "") }
    var nationality by remember(p) { mutableStateOf(p?.nationality ?: "") }
    var uan by remember(p) { mutableStateOf(p?.uan ?: "") }
    var pran by remember(p) { mutableStateOf(p?.pran ?: "") }

    // Loading and Error map to their scaffold states, with the error message as the body. Every
    // other state, not just Content, maps to scaffold Content.
    val screenState: MelreDorScreenState =
        when (val s = uiState) {
            is ExtendedProfileState.Loading -> MelreDorScreenState.Loading
            is ExtendedProfileState.Error ->
                MelreDorScreenState.Error(
                    title = "We couldn't load this",
                    body = s.message,
                    retryLabel = "Retry",
                )
            else -> MelreDorScreenState.Content
        }

    // `onRetry` launches `reload` in the composition's scope, so a retry is cancelled if the
    // screen leaves composition.
    MelreDorScreenScaffold(
        title = "Additional details",
        eyebrow = "Profile",
        subtitle = "Statutory IDs and family details your nominees may need",
        onBack = onBack,
        state = screenState,
        onRetry = { scope.launch { reload(viewModel) } },
    ) {
        // The body can run while the state is not Content, so nothing is drawn here until a loaded
        // profile exists.
        if (content == null || p == null) return@MelreDorScreenScaffold

        MelreDorSectionTitle("On your record")
        MelreDorBlockColumn {
            // These rows are built from the loaded profile, not the fields being edited, so they
            // change only after a reload.
            MelreDorRowsCard(extendedProfileRows(p))
        }

        MelreDorSectionTitle("Edit details")
        MelreDorBlockColumn {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = MelreDorSpace.m, vertical = MelreDorSpace.s),
                verticalArrangement = Arrangement.spacedBy(MelreDorSpace.xs),
            ) {
                // The blank option is the "not set" choice. Picking it leaves `gender` empty,
                // which the save below sends as null.
                ExtendedProfilePicker("Gender", genderOptions, gender) { gender = it }
                MelreDorTextField(
                    value = bloodGroup,
                    onValueChange = { bloodGroup = it },
                    label = "Blood group",
                )
                MelreDorTextField(
                    value = fatherName,
                    onValueChange = { fatherName = it },
                    label = "Father's name",
                    helper = "Optional. Your father's full name.",
                )
                MelreDorTextField(
                    value = motherName,
                    onValueChange = { motherName = it },
                    label = "Mother's name",
                    helper = "Optional. Your mother's full name.",
                )
                MelreDorTextField(
                    value = nationality,
                    onValueChange = { nationality = it },
                    label = "Nationality",
                    placeholder = "E.g. Indian",
                    helper = "Optional. Your country of citizenship.",
                )
                ExtendedProfilePicker("Marital status", maritalOptions, maritalStatus) { maritalStatus = it }
                // Positional arguments here are value, onValueChange and label, in that order.
                MelreDorTextField(
                    uan,
                    { uan = it },
                    "UAN",
                    helper = "Optional. Your 12-digit Universal Account Number.",
                )
                MelreDorTextField(
                    pran,
                    { pran = it },
                    "PRAN",
                    helper = "Optional. Your 12-digit Permanent Retirement Account Number.",
                )
                Text(
                    "These details are needed when you make a claim. Helps your family claim on time.",
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.labelSmall,
                )
                // Only the button's enabled flag depends on `saving`. The field values are read
                // when the click runs, not when the lambda is created.
                MelreDorButton(
                    label = "Save details",
                    enabled = !saving,
                    onClick = {
                        scope.launch {
                            // This is set on the composition's dispatcher before switching to IO,
                            // so the button disables before the save starts.
                            saving = true
                            // Picker values and blood group are checked with `isNotBlank` but sent
                            // untrimmed, so " A+ " is sent as is and "  " becomes null. Free-text
                            // fields are trimmed first, so "  Indian " becomes "Indian" and "   "
                            // becomes null.
                            withContext(Dispatchers.IO) {
                                viewModel.save(
                                    ExtendedProfileUpdateRequest(
                                        gender = gender.takeIf { it.isNotBlank() },
                                        bloodGroup = bloodGroup.takeIf { it.isNotBlank() },
                                        fatherName = fatherName.trim().takeIf { it.isNotEmpty() },
                                        motherName = motherName.trim().takeIf { it.isNotEmpty() },
                                        maritalStatus = maritalStatus.takeIf { it.isNotBlank() },
                                        nationality = nationality.trim().takeIf { it.isNotEmpty() },
                                        uan = uan.trim().takeIf { it.isNotEmpty() },
                                        pran = pran.trim().takeIf { it.isNotEmpty() },
                                    ),
                                )
                            }
                            // Cleared only after `save` returns, so the button stays disabled for
                            // the whole IO call.
                            saving = false
                            // Reloading fetches the stored profile. If it is not equal to the
                            // previous `p`, the `remember(p)` keys change and every field is
                            // re-seeded from it.
                            reload(viewModel)
                        }
                    },
                )
            }
        }
    }
}

/**
 * The leading empty string is the unset option. The picker labels it "Not set", and the save step
 * turns it into null.
 */
internal val genderOptions = listOf("", "Male", "Female", "Other", "Prefer not to say")
internal val maritalOptions = listOf("", "Single", "Married", "Widowed", "Divorced", "Separated")

/**
 * load runs off the main thread. Results reach the UI only through the onStateChange callback given
 * to the view model.
 */
internal suspend fun reload(viewModel: ExtendedProfileViewModel) {
    // The caller suspends until `load` finishes. Any exception from `load` propagates to the
    // caller's coroutine.
    withContext(Dispatchers.IO) { viewModel.load() }
}

/**
 * Draws the label above a horizontally scrolling row with one chip per option. A chip is selected
 * only when `value` equals that option exactly, so a stored value outside the list, such as
 * "male", selects no chip.
 */
@Composable
internal fun ExtendedProfilePicker(
    label: String,
    options: List<String>,
    value: String,
    onSelect: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(MelreDorSpace.xs)) {
        Text(label, color = MelreDorPalette.muted, style = MaterialTheme.typography.labelSmall)
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
        ) {
            // Chips appear in list order, and tapping one passes its raw option string, including
            // the empty one, to `onSelect`.
            options.forEach { option ->
                MelreDorTypeChip(
                    label = option.ifBlank { "Not set" },
                    selected = value == option,
                    onClick = { onSelect(option) },
                )
            }
        }
    }
}

/**
 * Builds eight rows in a fixed order, one per profile field. Each row's value display is decided
 * by `profileRow`.
 */
internal fun extendedProfileRows(profile: ExtendedProfile): List<MelreDorRowItem> =
    listOf(
        profileRow(MelreDorIcon.USER, "Gender", profile.gender),
        profileRow(MelreDorIcon.HEART, "Blood group", profile.bloodGroup),
        profileRow(MelreDorIcon.USERS, "Father's name", profile.fatherName),
        profileRow(MelreDorIcon.USERS, "Mother's name", profile.motherName),
        profileRow(MelreDorIcon.LINK, "Marital status", profile.maritalStatus),
        profileRow(MelreDorIcon.GLOBE, "Nationality", profile.nationality),
        profileRow(MelreDorIcon.BRIEFCASE, "UAN", profile.uan),
        profileRow(MelreDorIcon.AWARD, "PRAN", profile.pran),
    )

/**
 * Trims the value first. Null, empty or whitespace-only values show "Not set" in gray, and any
 * other value shows trimmed with the default tone. For example, "  O+ " shows as "O+", and "   "
 * shows as "Not set". Rows never show a chevron.
 */
private fun profileRow(
    icon: MelreDorIcon,
    label: String,
    value: String?,
): MelreDorRowItem {
    val clean = value?.trim().orEmpty()
    val set = clean.isNotEmpty()
    return MelreDorRowItem(
        title = label,
        icon = icon,
        tone = MelreDorTone.Blue,
        trailingValue = if (set) clean else "Not set",
        trailingValueTone = if (!set) MelreDorTone.Gray else null,
        showChevron = false,
    )
}
