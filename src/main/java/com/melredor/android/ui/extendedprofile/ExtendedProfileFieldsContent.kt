/*
 * Renders the editable form for the Content state: two pickers and six text fields, each bound to
 * a MutableState the caller owns, followed by an optional success banner and a save button. Edits
 * go only into those holders, and nothing is sent until the button's ExtendedProfileSaveClick
 * launches saveProfile on the given scope with the same holders. The saving flag both disables the
 * button and switches it to its loading look. The saved flag of content alone decides whether the
 * banner appears.
 */
package com.melredor.android.ui.extendedprofile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

/** Body of the Content state — the supplementary fields and the save action. */
@Composable
internal fun ExtendedProfileFieldsContent(
    content: ExtendedProfileState.Content,
    viewModel: ExtendedProfileViewModel,
    scope: CoroutineScope,
    saving: MutableState<Boolean>,
    gender: MutableState<String>,
    bloodGroup: MutableState<String>,
    fatherName: MutableState<String>,
    motherName: MutableState<String>,
    maritalStatus: MutableState<String>,
    nationality: MutableState<String>,
    uan: MutableState<String>,
    pran: MutableState<String>,
) {
    // Gaps between rows come from the column's spacedBy arrangement, so the fields themselves
    // carry no margins of their own.
    Column(
        modifier = Modifier.padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
    ) {
        // Each change handler is remembered with its holder as the key, so recompositions reuse
        // the same lambda while the holder instance stays the same, and a different holder gets a
        // fresh lambda that writes to it instead.
        val onGenderChange = remember(gender) { { value: String -> gender.value = value } }
        ExtendedProfilePicker(
            label = "Gender",
            options = genderOptions,
            value = gender.value,
            onSelect = onGenderChange,
        )

        // Blood group is a free-text field rather than a picker, so whatever string the user types
        // is written into the holder unchanged.
        val onBloodGroupChange = remember(bloodGroup) { { value: String -> bloodGroup.value = value } }
        MelreDorField(
            label = "Blood group",
            value = bloodGroup.value,
            onValueChange = onBloodGroupChange,
            leadingIcon = MelreDorIcon.HEART,
        )

        val onFatherNameChange = remember(fatherName) { { value: String -> fatherName.value = value } }
        MelreDorField(
            label = "Father's name",
            value = fatherName.value,
            onValueChange = onFatherNameChange,
            leadingIcon = MelreDorIcon.USERS,
        )

        val onMotherNameChange = remember(motherName) { { value: String -> motherName.value = value } }
        MelreDorField(
            label = "Mother's name",
            value = motherName.value,
            onValueChange = onMotherNameChange,
            leadingIcon = MelreDorIcon.USERS,
        )

        val onMaritalStatusChange = remember(maritalStatus) { { value: String -> maritalStatus.value = value } }
        ExtendedProfilePicker(
            label = "Marital status",
            options = maritalOptions,
            value = maritalStatus.value,
            onSelect = onMaritalStatusChange,
        )

        val onNationalityChange = remember(nationality) { { value: String -> nationality.value = value } }
        MelreDorField(
            label = "Nationality",
            value = nationality.value,
            onValueChange = onNationalityChange,
            leadingIcon = MelreDorIcon.GLOBE,
        )

        val onUanChange = remember(uan) { { value: String -> uan.value = value } }
        MelreDorField(
            label = "UAN",
            value = uan.value,
            onValueChange = onUanChange,
            leadingIcon = MelreDorIcon.BRIEFCASE,
        )

        val onPranChange = remember(pran) { { value: String -> pran.value = value } }
        MelreDorField(
            label = "PRAN",
            value = pran.value,
            onValueChange = onPranChange,
            leadingIcon = MelreDorIcon.AWARD,
        )

        // Only the saved flag of content is read in this body, and the banner is shown for as long
        // as that flag is true.
        if (content.saved) {
            MelreDorBanner(title = "Details saved", tone = MelreDorTone.Green, icon = MelreDorIcon.CHECK)
        }

        // A new click handler is built on every recomposition, and it captures the holders
        // themselves, not their current strings, so saveProfile sees the holders rather than a
        // snapshot taken when the button was drawn. While saving is true the button is both
        // disabled and shown as loading.
        MelreDorButton(
            label = "Save changes",
            onClick = ExtendedProfileSaveClick(
                scope,
                saving,
                viewModel,
                gender,
                bloodGroup,
                fatherName,
                motherName,
                maritalStatus,
                nationality,
                uan,
                pran,
            ),
            enabled = !saving.value,
            loading = saving.value,
        )
    }
}
