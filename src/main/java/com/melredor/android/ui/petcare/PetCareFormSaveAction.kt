/*
 * Performs the form's save step using the current values and title held in the shared states. It
 * validates those values for the definition and country and always publishes the resulting errors.
 * It passes a built request to onSave only when validation returns no errors.
 */
package com.melredor.android.ui.petcare

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyFieldRules
import com.melredor.android.feature.legacy.LegacyObjectRequest
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.ui.legacy.buildRequest

internal class PetCareFormSaveAction(
    private val definition: LegacyTypeDefinitionDto,
    private val country: String,
    private val onSave: (LegacyObjectRequest) -> Unit,
    private val dek: ByteArray,
    private val existing: LegacyObjectResponse?,
    private val valuesState: MutableState<Map<String, Any?>>,
    private val errorsState: MutableState<Map<String, String>>,
    private val titleState: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        // Show validation errors; only build and save the request when there are none.
        val errors = LegacyFieldRules.validate(definition, country, valuesState.value)
        // An empty result is assigned too, so errors left from an earlier failed save are cleared.
        errorsState.value = errors
        if (errors.isEmpty()) {
            // existing may be null; it and dek are forwarded to buildRequest as given.
            onSave(buildRequest(definition, country, titleState.value, valuesState.value, dek, existing = existing))
        }
    }
}
