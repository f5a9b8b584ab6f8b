/*
 * Builds the document room's key entry card, an optional error banner and an optional download
 * button from one Content snapshot. Each edit to the key text goes both to the shared keyHex state
 * and to the view model. The placeholder and status chip follow content.keyEntered, which comes
 * from the view model's state, not from the typed text. The download button hands
 * content.downloadUrl to the injected UriHandler.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.portal.DocumentRoomState
import com.melredor.android.feature.portal.DocumentRoomViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Holds one Content snapshot and the shared key text, so the card changes only when a new instance
 * is built with new Content.
 */
internal class DocumentRoomBlockContent(
    private val content: DocumentRoomState.Content,
    private val keyHex: MutableState<String>,
    private val viewModel: DocumentRoomViewModel,
    private val uriHandler: UriHandler,
) {
    @Composable
    operator fun invoke(
        scope: ColumnScope,
    ) {
        MelreDorBlockCard {
            Column(
                modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
                horizontalAlignment = Alignment.Start,
            ) {
                MelreDorField(
                    label = stringResource(R.string.document_room_key_label),
                    value = keyHex.value,
                    // Remembered once; keeps the local field and the view model in sync.
                    onValueChange = remember<(String) -> Unit> {
                        {
                            // The local state is set first so the field shows the typed text at
                            // once, before the view model's state comes back.
                            keyHex.value = it
                            viewModel.setKeyHex(it)
                        }
                    },
                    placeholder = stringResource(
                        if (content.keyEntered) {
                            R.string.document_room_key_ready
                        } else {
                            R.string.document_room_key_missing
                        }
                    ),
                    leadingIcon = MelreDorIcon.KEY,
                )
                Spacer(Modifier.height(MelreDorSpace.s))
                // Label and tone both follow keyEntered: true gives a green KEY LOADED chip, and
                // false gives an orange KEY MISSING chip.
                MelreDorStatusChip(
                    label = if (content.keyEntered) "KEY LOADED" else "KEY MISSING",
                    tone = if (content.keyEntered) MelreDorTone.Green else MelreDorTone.Orange,
                )
            }
        }
        // The property is read into a local so the null check smart-casts it to String for the
        // banner body.
        val error = content.actionError
        if (error != null) {
            MelreDorBanner(
                title = stringResource(R.string.document_room_error_title),
                body = error,
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
            )
        }
        // The local non-null copy is what the click lambda captures, so the URL opened is the one
        // read when this composed.
        val downloadUrl = content.downloadUrl
        if (downloadUrl != null) {
            MelreDorButton(
                label = stringResource(R.string.document_room_open_download),
                onClick = { uriHandler.openUri(downloadUrl) },
            )
        }
    }
}
