package com.melredor.android.ui.extendedprofile

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.extendedprofile.ExtendedProfileUpdateRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("FunctionName")
internal suspend fun saveProfile(
    viewModel: ExtendedProfileViewModel,
    genderState: MutableState<String>,
    bloodGroupState: MutableState<String>,
    fatherNameState: MutableState<String>,
    motherNameState: MutableState<String>,
    maritalStatusState: MutableState<String>,
    nationalityState: MutableState<String>,
    uanState: MutableState<String>,
    pranState: MutableState<String>,
    savingState: MutableState<Boolean>,
) {
    setSaving(savingState, value = true)
    // Only save runs on the IO dispatcher; both saving-flag writes stay on the caller's context.
    withContext(Dispatchers.IO) {
        // Each field is trimmed and whitespace-only input becomes null, e.g. "  A+ " gives "A+"
        // and "   " gives null.
        viewModel.save(
            ExtendedProfileUpdateRequest(
                gender = genderValue(genderState).trim().ifBlank { null },
                bloodGroup = bloodGroupValue(bloodGroupState).trim().ifBlank { null },
                fatherName = fatherNameValue(fatherNameState).trim().ifBlank { null },
                motherName = motherNameValue(motherNameState).trim().ifBlank { null },
                maritalStatus = maritalStatusValue(maritalStatusState).trim().ifBlank { null },
                nationality = nationalityValue(nationalityState).trim().ifBlank { null },
                uan = uanValue(uanState).trim().ifBlank { null },
                pran = pranValue(pranState).trim().ifBlank { null },
            ),
        )
    }
    // Reached only when save returns normally; an exception thrown by save skips this reset.
    setSaving(savingState, value = false)
}
