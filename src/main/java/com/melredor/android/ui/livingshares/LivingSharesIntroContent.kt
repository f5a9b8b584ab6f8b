/*
 * Builds the top of the living-shares screen inside the caller's column. It shows an intro note,
 * then a locked banner, then any pending notice, then the revealed share code card.
 */
package com.melredor.android.ui.livingshares

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.livingshares.LivingShareCreation
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class LivingSharesIntroContent(
    private val dek: ByteArray?,
    private val noticeState: MutableState<String?>,
    private val revealed: MutableState<LivingShareCreation?>,
) {
    @Composable
    operator fun invoke(column: ColumnScope) = with(column) {
        MelreDorNote(stringResource(R.string.living_shares_intro_note), tone = MelreDorTone.Blue)
        // A null dek counts as locked. This banner only informs and does not stop the notice or
        // the card below from rendering.
        if (dek == null) MelreDorBanner(stringResource(R.string.living_shares_locked_title), body = stringResource(R.string.living_shares_locked_body), tone = MelreDorTone.Orange, icon = MelreDorIcon.LOCK)
        val notice = noticeState.value
        if (notice != null) MelreDorBanner(notice, tone = MelreDorTone.Blue, icon = MelreDorIcon.ALERT)
        val creation = revealed.value
        // Dismissing the card writes null back into revealed, so the card disappears on the next
        // recomposition.
        if (creation != null) ShareCodeCard(creation) { revealed.value = null }
    }
}
