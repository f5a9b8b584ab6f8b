package com.melredor.android.ui.reminders

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * The locked banner, shown while no data key is available, and the status
 * message from the last reminder action.
 */
@Composable
internal fun ColumnScope.RemindersLockedSlot(dek: ByteArray?, addStatus: String?) {
    // The two checks are independent, so the locked banner and a status banner can show together,
    // the locked one first.
    if (dek == null) {
        MelreDorBanner(
            title = stringResource(R.string.reminders_locked_title),
            body = stringResource(R.string.reminders_locked_subtitle),
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.LOCK,
        )
    }
    // A null status, as left by a successful mark-done or snooze, shows no banner.
    if (addStatus != null) {
        MelreDorBanner(title = addStatus, tone = MelreDorTone.Blue, icon = MelreDorIcon.ALERT)
    }
}
