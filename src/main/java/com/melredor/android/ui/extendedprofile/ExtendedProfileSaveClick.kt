/*
 * Adapts a save tap into a plain () -> Unit callback. Each invocation launches a coroutine on the
 * held scope and hands saveProfile the view model, the eight field holders and the saving flag.
 */
package com.melredor.android.ui.extendedprofile

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ExtendedProfileSaveClick(
    private val scope: CoroutineScope,
    private val saving: MutableState<Boolean>,
    private val viewModel: ExtendedProfileViewModel,
    private val gender: MutableState<String>,
    private val bloodGroup: MutableState<String>,
    private val fatherName: MutableState<String>,
    private val motherName: MutableState<String>,
    private val maritalStatus: MutableState<String>,
    private val nationality: MutableState<String>,
    private val uan: MutableState<String>,
    private val pran: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The launch is not awaited, so invoke returns at once while the save runs on the scope,
        // and its lifetime and cancellation follow that scope.
        scope.launch {
            saveProfile(
                viewModel,
                gender,
                bloodGroup,
                fatherName,
                motherName,
                maritalStatus,
                nationality,
                uan,
                pran,
                saving,
            )
        }
    }
}
