/*
 * Renders the locked record: a hero card with the item type and version, the record's info, a blue
 * zero-knowledge banner and a masked master-password field. Typed text goes into the caller-owned
 * passwordState, so the entered password lives outside this class and survives its recreation.
 */
package com.melredor.android.ui.vault

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.melredor.android.R
import com.melredor.android.feature.vault.VaultDetailState
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** Locked state: hero + record info + zero-knowledge warning + master-password field. */
internal class LockedContent(
    private val current: VaultDetailState,
    private val passwordState: MutableState<String>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Each cast to Locked throws unless current is that state. The item type becomes the card
        // label, and the version fills the subtitle's format argument.
        MelreDorHeroCard(
            label = (current as VaultDetailState.Locked).item.itemType,
            value = stringResource(R.string.vault_detail_locked_value),
            subtitle = stringResource(
                R.string.vault_detail_version_subtitle,
                (current as VaultDetailState.Locked).item.version,
            ),
            badge = stringResource(R.string.secured_encrypted_at_rest) to MelreDorTone.Gold,
        )
        // Here the item comes from the state itself, so this section is never skipped.
        VaultRecordInfo((current as VaultDetailState.Locked).item)
        MelreDorBanner(
            title = stringResource(R.string.vault_detail_zk_title),
            body = stringResource(R.string.vault_detail_zk_body),
            tone = MelreDorTone.Blue,
            icon = MelreDorIcon.LOCK,
        )
        // PasswordVisualTransformation masks only what is displayed, and passwordState still holds
        // the plain text. The remembered lambda writes through the captured state object, so it
        // stays valid across recompositions.
        MelreDorField(
            label = stringResource(R.string.vault_add_master_label),
            value = passwordState.value,
            onValueChange = remember { { value: String -> passwordState.value = value } },
            placeholder = stringResource(R.string.vault_detail_master_placeholder),
            visualTransformation = PasswordVisualTransformation(),
        )
    }
}
