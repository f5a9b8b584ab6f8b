/*
 * Click handler that stores its fixed type string as the chosen relationship type, replacing any
 * earlier choice.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

internal class SelectRelationshipTypeClick(
    private val type: String,
    private val relationshipType: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        relationshipType.value = type
    }
}
