/*
 * Shows one percentage field for each nominee and keeps the typed values in a map keyed by the
 * nominee's publicId. The nominee list comes from nomineesState, which loadAllocations fills. The
 * draft map belongs to the caller, which reads it later. The class implements the composable
 * lambda type, so an instance can be passed wherever a content slot expects one.
 */
package com.melredor.android.ui.allocations

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.melredor.android.R
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace

internal class NomineeFieldsContent(
    private val nomineesState: MutableState<List<NomineeResponse>>,
    private val draftState: MutableState<Map<String, String>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            // If there are no nominees, the column stays empty.
            nomineesState.value.forEach { nominee ->
                MelreDorField(
                    label = nominee.name,
                    value = draftState.value[nominee.publicId].orEmpty(),
                    onValueChange = { value ->
                        // Keep at most three digits; an empty entry removes the nominee's share
                        val digits = value.filter { it.isDigit() }.take(3)
                        draftState.value = if (digits.isBlank()) {
                            // Removing the key instead of storing an empty string means the map
                            // only holds nominees with at least one digit.
                            draftState.value - nominee.publicId
                        } else {
                            // For example, the input "1a2345" is filtered to "12345" and then cut
                            // to "123". Values from 0 to 999 get through, and nothing here checks
                            // them against 100.
                            draftState.value + (nominee.publicId to digits)
                        }
                    },
                    helper = stringResource(R.string.allocations_percent_helper),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }
        }
    }
}
