/*
 * Renders the passkey management column: one removable row per passkey, then a vault notice, a row
 * linking to devices, and a closing note. Tapping a passkey row hands its id to revoke together
 * with the shared busy, message, tone and loaded holders. This lets the outcome be reported
 * through the same message state that PasskeyMessageContent reads.
 */
package com.melredor.android.ui.security

import android.content.Context

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.passkeys.PasskeyRepository
import com.melredor.android.feature.passkeys.PasskeySummary
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope

internal class PasskeyListContent(
    private val passkeys: List<PasskeySummary>,
    private val onOpenDevices: () -> Unit,
    private val unnamed: String,
    private val neverUsed: String,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val context: Context,
    private val repository: PasskeyRepository,
    private val message: MutableState<String?>,
    private val messageTone: MutableState<MelreDorTone>,
    private val loaded: MutableState<ApiResult<List<PasskeySummary>>?>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(column: androidx.compose.foundation.layout.ColumnScope) {
        MelreDorRowsCard(
            passkeys.map { passkey ->
                val label = passkey.label?.takeIf { value -> value.isNotBlank() } ?: unnamed
                // Date parts only: "created · last used" (or the never-used text)
                val subtitle = listOfNotNull(passkey.createdAt?.substringBefore('T'), passkey.lastUsedAt?.substringBefore('T') ?: neverUsed).joinToString(" · ")
                MelreDorRowItem(
                    title = label,
                    subtitle = subtitle,
                    icon = MelreDorIcon.FINGER,
                    tone = MelreDorTone.Purple,
                    chip = stringResource(R.string.passkey_remove),
                    chipTone = MelreDorTone.Red,
                    onClick = { revoke(scope, busy, context, repository, message, messageTone, loaded, passkey.id) },
                    showChevron = false,
                )
            },
        )
        // This block and the cards after it are fixed content, drawn the same way whether the
        // passkey list is empty or not.
        MelreDorStatusBlock(
            title = stringResource(R.string.passkey_vault_title),
            body = stringResource(R.string.passkey_vault_body),
            icon = MelreDorIcon.LOCK,
            tone = MelreDorTone.Blue,
        )
        // This single-row card only navigates through onOpenDevices and touches none of the
        // passkey state.
        MelreDorRowsCard(
            listOf(
                MelreDorRowItem(
                    title = stringResource(R.string.section_devices),
                    subtitle = stringResource(R.string.passkey_devices_sub),
                    icon = MelreDorIcon.PHONE,
                    tone = MelreDorTone.Blue,
                    onClick = onOpenDevices,
                ),
            ),
        )
        MelreDorNote(
            title = stringResource(R.string.passkey_note_title),
            body = stringResource(R.string.passkey_note_body),
            tone = MelreDorTone.Blue,
        )
    }
}
