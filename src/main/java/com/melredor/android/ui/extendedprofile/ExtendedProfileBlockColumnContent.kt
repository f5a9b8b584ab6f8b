/*
 * Passes the profile field states, the loaded content, a coroutine scope, a saving flag and the
 * view model unchanged into ExtendedProfileFieldsContent, placed inside a MelreDorBlockCard. The
 * MutableState objects are passed by reference, so whoever created them sees values written
 * through them.
 */
package com.melredor.android.ui.extendedprofile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.melredor.android.ui.design.MelreDorBlockCard
import kotlinx.coroutines.CoroutineScope

// Content of the extended profile block column: wraps the editable profile fields in a card.
internal class ExtendedProfileBlockColumnContent(
    private val gender: MutableState<String>,
    private val bloodGroup: MutableState<String>,
    private val fatherName: MutableState<String>,
    private val motherName: MutableState<String>,
    private val maritalStatus: MutableState<String>,
    private val nationality: MutableState<String>,
    private val uan: MutableState<String>,
    private val pran: MutableState<String>,
    private val content: ExtendedProfileState.Content,
    private val scope: CoroutineScope,
    private val saving: MutableState<Boolean>,
    private val viewModel: ExtendedProfileViewModel
) {
    /**
     * Declared as operator invoke so an instance can be called like a function, for example
     * blockContent(this) inside a Column, from a composable context only.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Each constructor value is handed on by name; the card is the only thing this class adds.
        MelreDorBlockCard(content = {
            ExtendedProfileFieldsContent(
                gender = gender,
                bloodGroup = bloodGroup,
                fatherName = fatherName,
                motherName = motherName,
                maritalStatus = maritalStatus,
                nationality = nationality,
                uan = uan,
                pran = pran,
                content = content,
                scope = scope,
                saving = saving,
                viewModel = viewModel
            )
        })
    }
}
