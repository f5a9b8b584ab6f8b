package com.melredor.android.ui.developer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.developer.WebhookRequest
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.icons.MelreDorIcon

// Webhook events offered as toggles in the creation form.
private val SUGGESTED_EVENTS =
    listOf(
        "vault.updated",
        "nominee.added",
        "asset.confirmed",
        "document.added",
        "inheritance.triggered",
        "billing.updated",
    )

@Composable
private fun CreateWebhookForm(
    enabled: Boolean,
    onCreate: (WebhookRequest) -> Unit,
) {
    // remember keeps input across recompositions but not across a configuration change. Nothing
    // here clears the fields after onCreate.
    var url by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    // A snapshot list, so reading it in checked recomposes the toggles when it changes.
    val selectedEvents = remember { mutableStateListOf<String>() }

    MelreDorBlockCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            MelreDorSectionTitle(
                title = stringResource(R.string.developer_create_webhook_title),
            )
            MelreDorField(
                label = stringResource(R.string.developer_field_url),
                value = url,
                onValueChange = { url = it },
                enabled = enabled,
                singleLine = true,
                leadingIcon = MelreDorIcon.LINK,
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            MelreDorField(
                label = stringResource(R.string.developer_field_description),
                value = description,
                onValueChange = { description = it },
                enabled = enabled,
            )
            Spacer(Modifier.height(MelreDorSpace.l))
            // Toggles always appear in SUGGESTED_EVENTS order, but the request lists events in the
            // order they were switched on. Tapping "billing.updated" and then "vault.updated"
            // gives [billing.updated, vault.updated].
            MelreDorToggleCard(
                title = stringResource(R.string.developer_events_label),
                entries =
                    SUGGESTED_EVENTS.map { event ->
                        MelreDorToggleEntry(
                            label = event,
                            checked = event in selectedEvents,
                            enabled = enabled,
                            onCheckedChange = { isOn ->
                                if (isOn) {
                                    selectedEvents.add(event)
                                } else {
                                    selectedEvents.remove(event)
                                }
                            },
                        )
                    },
            )
            Spacer(Modifier.height(MelreDorSpace.l))
            // Enabled only with a non-blank URL and at least one event. The URL is not checked
            // further, and the description may be empty. The request carries the raw text.
            MelreDorButton(
                label = stringResource(R.string.developer_create_webhook_action),
                onClick = {
                    onCreate(
                        WebhookRequest(
                            url = url,
                            description = description,
                            events = selectedEvents.toList(),
                        ),
                    )
                },
                enabled = enabled && url.isNotBlank() && selectedEvents.isNotEmpty(),
            )
        }
    }
}
