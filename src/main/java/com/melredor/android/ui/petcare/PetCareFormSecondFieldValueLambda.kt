/*
 * Records a new value for one field by replacing that field's entry in the shared values state.
 */
package com.melredor.android.ui.petcare

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.FieldDefinitionDto

private class PetCareFormSecondFieldValueLambda(
    private val field: FieldDefinitionDto,
    private val valuesState: MutableState<Map<String, Any?>>,
) : Function1<Any?, Unit> {
    override fun invoke(next: Any?) {
        // Other keys stay intact; a repeated key is overwritten, and a null value keeps the key.
        valuesState.value = valuesState.value + (field.key to next)
    }
}
