/*
 * Raises the saving flag, then builds an update request from eight text states and hands it to the
 * view model's save on the IO dispatcher. It clears the flag once save returns. Each field is
 * trimmed, and a blank result becomes null: "  " is sent as null, and " A+ " as "A+".
 */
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
    savingState.value = true
    // The state values are read inside this block, so the request holds their contents as of when
    // the block runs.
    withContext(Dispatchers.IO) {
        viewModel.save(
            ExtendedProfileUpdateRequest(
                gender = genderState.value.trim().ifBlank { null },
                bloodGroup = bloodGroupState.value.trim().ifBlank { null },
                fatherName = fatherNameState.value.trim().ifBlank { null },
                motherName = motherNameState.value.trim().ifBlank { null },
                maritalStatus = maritalStatusState.value.trim().ifBlank { null },
                nationality = nationalityState.value.trim().ifBlank { null },
                uan = uanState.value.trim().ifBlank { null },
                pran = pranState.value.trim().ifBlank { null },
            ),
        )
    }
    // This line runs only if save returns without throwing. If save throws, the exception
    // propagates and savingState stays true.
    savingState.value = false
}
