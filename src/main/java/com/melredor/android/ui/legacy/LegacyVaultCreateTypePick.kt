package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto

/** Switches the create form to the selected type and resets its fields. */
internal class LegacyVaultCreateTypePick(
    private val createableDefinitions: List<LegacyTypeDefinitionDto>,
    private val selectedTypeKey: MutableState<String>,
    private val values: MutableState<Map<String, Any?>?>,
    private val errors: MutableState<Map<String, String>>,
    private val title: MutableState<String?>,
) : (Int) -> Unit {
    /**
     * The argument indexes createableDefinitions, so an out-of-range value throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(it: Int) {
        selectedTypeKey.value = createableDefinitions[it].typeKey
        // Fresh fields per category — a stale key from the previous form must never ride
        // along into the new type.
        values.value = emptyMap()
        // Old error messages would point at fields the new type may lack. The title is reset to
        // empty, not null.
        errors.value = emptyMap()
        title.value = ""
    }
}
