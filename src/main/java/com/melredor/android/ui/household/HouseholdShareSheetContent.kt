/*
 * Renders the body of a household share sheet as a column: an editable label field, a row of scope
 * chips, a toggle button for each recipient when the scope is SUBSET, and a final share button.
 * All state lives in MutableState holders owned by the caller. This composable writes only label,
 * scopeIndex and picked, and hands the rest to ShareSubmitAction. chosenScope arrives separately
 * from scopeIndex, so the recipient list follows the scope the caller passes, not the chip index
 * directly.
 */
package com.melredor.android.ui.household

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.Spacer
import kotlinx.coroutines.CoroutineScope

import com.melredor.android.R
import com.melredor.android.feature.household.HouseholdRepository
import com.melredor.android.feature.household.MemberDTO
import com.melredor.android.feature.household.ShareScope
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace

/** 家庭圈分享面板内容：概要、范围选择、可选收件人与分享按钮。 */
@Composable
internal fun HouseholdShareSheetContent(
    scopes: List<ShareScope>, chosenScope: ShareScope, recipients: List<MemberDTO>,
    targets: List<MemberDTO>, label: MutableState<String>, scopeIndex: MutableState<Int>,
    picked: MutableState<Set<String>>, sealing: MutableState<Boolean>,
    scope: CoroutineScope, error: MutableState<String?>, repository: HouseholdRepository,
    householdId: String, itemRef: String, category: String, dek: ByteArray,
    shareCode: MutableState<String?>
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // The keyless remember keeps one lambda across recompositions. It stays current because it
        // writes through the label holder instead of capturing a value.
        MelreDorField(label = stringResource(R.string.household_share_label_label), value = label.value, onValueChange = remember<(String) -> Unit> { { label.value = it } })
        Spacer(Modifier.height(MelreDorSpace.l))
        Text(text = stringResource(R.string.household_share_scope_label), color = MelreDorPalette.muted, style = MaterialTheme.typography.labelLarge)
        Spacer(Modifier.height(MelreDorSpace.s))
        MelreDorFilterChipRow(
            options = scopes.map { stringResource(it.optionLabel()) },
            selectedIndex = scopeIndex.value.coerceIn(0, scopes.lastIndex),
            onSelect = remember<(Int) -> Unit> { { scopeIndex.value = it } }
        )
        if (chosenScope == ShareScope.SUBSET) {
            Spacer(Modifier.height(MelreDorSpace.l))
            Text(text = stringResource(R.string.household_share_recipients_label), color = MelreDorPalette.muted, style = MaterialTheme.typography.labelLarge)
            // Each recipient gets its own spaced toggle button, and picked tracks the chosen
            // members by id.
            recipients.forEach { m ->
                Spacer(Modifier.height(MelreDorSpace.s))
                // The lambda is keyed on the member and reads picked.value at click time. With {a}
                // picked, tapping b gives {a, b}, and tapping a then gives {b}.
                MelreDorButton(label = m.memberLabel(),
                    onClick = remember(m) {
                        {
                            // 切换该成员是否在已选收件人中
                            picked.value = if (m.id in picked.value) picked.value - m.id else picked.value + m.id
                        }
                    },
                    variant = if (picked.value.contains(m.id)) MelreDorButtonVariant.Primary else MelreDorButtonVariant.Secondary)
            }
        }
        Spacer(Modifier.height(MelreDorSpace.l))
        // The button is enabled only when targets is non-empty and no sealing is in progress,
        // which blocks repeat taps while a submit runs. Enablement depends on targets, not on
        // picked.
        MelreDorButton(label = stringResource(R.string.household_share_action), onClick = ShareSubmitAction(scope, sealing, error, repository, householdId, itemRef, category, targets, dek, chosenScope, label, shareCode, picked), enabled = targets.isNotEmpty() && !sealing.value, loading = sealing.value)
    }
}
