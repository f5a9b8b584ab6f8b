/*
 * Draws the add-document form inside a card: a kind picker, name, sensitive-details and expiry
 * fields, status banners and an Add button. Each field reads and writes a caller-owned Compose
 * state holder, so the values survive recomposition and the caller sees every edit. Pressing Add
 * runs viewModel.add on the IO dispatcher inside the given scope, then checks viewModel.state and
 * clears the form only when the result is Content without an actionError. The error banner and the
 * unlock warning come from content and dek as passed in.
 */
package com.melredor.android.ui.identitydocs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.melredor.android.feature.identitydocs.IdentityDocumentsState
import com.melredor.android.feature.identitydocs.IdentityDocumentsViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All inputs come from the caller; a null content just hides the error banner, and a null dek both
 * shows the unlock warning and makes Add do nothing.
 */
private class IdentityDocumentsBlockColumnContent(
    private val dek: ByteArray?,
    private val content: IdentityDocumentsState.Content?,
    private val canSubmit: Boolean,
    private val kindIndexState: MutableIntState,
    private val nameState: MutableState<String>,
    private val secretState: MutableState<String>,
    private val expiresAtState: MutableState<String>,
    private val scope: CoroutineScope,
    private val viewModel: IdentityDocumentsViewModel,
) {
    /**
     * Declared as a ColumnScope extension so it can only be invoked where a column receiver is in
     * scope.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        MelreDorBlockCard {
            Column(
                modifier =
                    Modifier.padding(MelreDorSpace.md),
                verticalArrangement =
                    Arrangement.spacedBy(
                        MelreDorSpace.m,
                    ),
            ) {
                // The chosen index is stored raw and is only turned into a kind at submit time
                // through documentKinds.
                DocumentKindPicker(
                    selectedIndex = kindIndexState.intValue,
                    onSelect = { kindIndexState.intValue = it },
                )
                MelreDorField(
                    label = "Document name",
                    value = nameState.value,
                    onValueChange = { nameState.value = it },
                    leadingIcon = MelreDorIcon.CARD,
                )
                MelreDorField(
                    label = "Sensitive details",
                    value = secretState.value,
                    onValueChange = { secretState.value = it },
                    leadingIcon = MelreDorIcon.LOCK,
                )
                // The expiry is free text; nothing here checks it against the placeholder's
                // format.
                MelreDorField(
                    label = "Expiry date",
                    value = expiresAtState.value,
                    onValueChange = { expiresAtState.value = it },
                    placeholder = "2031-04-02",
                    helper = "When this document expires, if it has an expiry.",
                )
                // Without a data encryption key nothing can be stored.
                if (dek == null) {
                    MelreDorBanner(
                        title = "Unlock your vault to add an encrypted document",
                        tone = MelreDorTone.Orange,
                        icon = MelreDorIcon.LOCK,
                    )
                }
                // Shown only when content is present and carries an actionError message.
                content?.actionError?.let { message ->
                    MelreDorBanner(
                        message,
                        tone = MelreDorTone.Red,
                        icon = MelreDorIcon.ALERT,
                    )
                }
                // Enabled depends on canSubmit alone, so a tap while dek is null is silently
                // ignored.
                MelreDorButton(
                    label = "Add document",
                    enabled = canSubmit,
                    onClick = {
                        dek?.let { activeDek ->
                            scope.launch {
                                // The stored kind index must stay within documentKinds, or the
                                // lookup throws. The name and expiry are trimmed, and a blank
                                // expiry such as "   " becomes null. The secret is sent exactly as
                                // typed.
                                withContext(Dispatchers.IO) {
                                    viewModel.add(
                                        documentKinds[kindIndexState.intValue].first,
                                        nameState.value.trim(),
                                        secretState.value,
                                        expiresAtState.value.trim().ifBlank { null },
                                        activeDek,
                                    )
                                }
                                // Read only after the IO block has returned, so the check sees the
                                // state that add left behind.
                                val after = viewModel.state
                                // On failure the inputs stay as typed, for example an actionError
                                // keeps the name and secret so the user can retry without
                                // retyping.
                                if (after is IdentityDocumentsState.Content && after.actionError == null) {
                                    nameState.value = ""
                                    secretState.value = ""
                                    expiresAtState.value = ""
                                    // Index 0 selects the first entry of documentKinds as the
                                    // default kind.
                                    kindIndexState.intValue = 0
                                }
                            }
                        }
                    },
                )
            }
        }
    }
}
