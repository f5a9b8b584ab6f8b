/*
 * Renders a card form for creating an API key, with a label field, a scopes field and a submit
 * button. The typed text lives in local remembered state. On click, the scopes text is turned into
 * a list and sent with the label to the caller's onCreate callback. The enabled flag turns off all
 * three controls at once.
 */
package com.melredor.android.ui.developer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.developer.CreateApiKeyRequest
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace

@Composable
private fun CreateApiKeyForm(
    enabled: Boolean,
    onCreate: (CreateApiKeyRequest) -> Unit,
) {
    // Both fields use remember, so the text lasts across recompositions but not across
    // configuration changes. Nothing clears the fields after onCreate runs.
    var label by remember { mutableStateOf("") }
    var scopes by remember { mutableStateOf("") }
    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            MelreDorSectionTitle(text = stringResource(R.string.developer_create_key_title))
            MelreDorField(
                label = stringResource(R.string.developer_field_label),
                value = label,
                onValueChange = { label = it },
                enabled = enabled,
                singleLine = true,
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            // This field has no singleLine, so the text may span several lines. Only commas
            // separate entries, so newlines stay inside an entry.
            MelreDorField(
                label = stringResource(R.string.developer_field_scopes),
                value = scopes,
                onValueChange = { scopes = it },
                enabled = enabled,
            )
            Spacer(Modifier.height(MelreDorSpace.l))
            // The scopes text " read, , write" becomes ["read", "write"], and blank text gives an
            // empty list. The button needs a non-blank label, but scopes may be empty.
            MelreDorButton(
                text = stringResource(R.string.developer_create_key_action),
                onClick = {
                    onCreate(
                        CreateApiKeyRequest(
                            label = label,
                            scopes = scopes.split(',').map(String::trim).filter(String::isNotEmpty),
                        ),
                    )
                },
                enabled = enabled && label.isNotBlank(),
            )
        }
    }
}
