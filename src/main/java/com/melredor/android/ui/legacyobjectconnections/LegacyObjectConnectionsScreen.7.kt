package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import com.melredor.android.feature.legacy.LegacyRelationshipResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

// Edit dialog for a legacy relationship: its confirm and dismiss buttons,
// and the fields for share, order and scope.
@Composable
private fun RelationshipEditDialog(
    relationship: LegacyRelationshipResponse,
    onDismiss: () -> Unit,
    onSave: (sharePercent: String?, priority: String?, scope: String?) -> Unit,
) {
    // Field state is reset whenever a different relationship is edited.
    var share by remember(relationship.id) { mutableStateOf(relationship.sharePercent.orEmpty()) }
    // A missing priority shows as an empty field, and an empty order is accepted on save.
    var priority by remember(relationship.id) { mutableStateOf(relationship.priority?.toString().orEmpty()) }
    var scope by remember(relationship.id) { mutableStateOf(relationship.scope.orEmpty()) }
    // Cleared at the start of every save attempt, so only the latest failure is shown.
    var error by remember(relationship.id) { mutableStateOf<String?>(null) }

    // The save check runs on the untrimmed text, so an order like " 5" counts as not a whole
    // number even though valid values are trimmed before saving.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    error = null
                    val orderError = priority.isNotBlank() && priority.toIntOrNull() == null
                    if (orderError) {
                        // The dialog stays open and onSave is not called until the order parses.
                        error = "Order must be a whole number."
                    } else {
                        // onSave always receives trimmed strings, never null, so a cleared field
                        // arrives as "" rather than null. Share and scope are passed on without
                        // any check.
                        onSave(share.trim(), priority.trim(), scope.trim())
                    }
                },
            ) { Text("Save changes") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
        title = { Text("Edit relationship") },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(MelreDorSpace.M),
                modifier = Modifier.verticalScroll(rememberScrollState()),
            ) {
                error?.let { MelreDorBanner(it, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT) }
                MelreDorNote("Only the share, order and scope change here. Who is named, and how they are related, is set on the record itself.")
                MelreDorField(
                    label = "Share of this record (%)",
                    value = share,
                    onChange = { share = it },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
                // The number keyboard only suggests digits; any text can still be typed.
                MelreDorField(
                    label = "Order",
                    value = priority,
                    onChange = { priority = it },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
                MelreDorField(label = "Scope", value = scope, onChange = { scope = it })
            }
        },
    )
}
