/*
 * Renders the unlocked record as column content: an orange warning banner, the record's info, then
 * the plaintext in a titled note. As a composable function object taking ColumnScope, an instance
 * can be passed wherever column content is expected, and the scope is not used.
 */
package com.melredor.android.ui.vault

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.vault.VaultDetailState
import com.melredor.android.feature.vault.VaultDetailViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** Unlocked state: decrypted-content warning + metadata + plaintext. */
internal class DecryptedContent(
    private val viewModel: VaultDetailViewModel,
    private val current: VaultDetailState,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The plaintext is on screen now; warn that it is shown decrypted.
        MelreDorBanner(
            title = stringResource(R.string.vault_detail_decrypted_title),
            body = stringResource(R.string.vault_detail_decrypted_body),
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.EYE,
        )
        // Skipped when viewModel.item is null, so the banner and plaintext still render.
        viewModel.item?.let { VaultRecordInfo(it) }
        // The cast throws unless current is Unlocked, so build this only for that state.
        MelreDorNote(
            body = (current as VaultDetailState.Unlocked).plaintext,
            title = stringResource(R.string.vault_detail_contents_title),
        )
    }
}
