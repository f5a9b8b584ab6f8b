/*
 * Shows the trusts disclaimer as a gold note, then a red alert banner only when actionError holds
 * a message, with that message as the banner body. Because this reads actionError.value during
 * composition, the banner appears or disappears as CreateTrustAction sets or clears that state.
 */
package com.melredor.android.ui.trusts

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
fun ColumnScope.TrustsDisclaimerContent(actionError: MutableState<String?>) {
    MelreDorNote(
        title = stringResource(R.string.trusts_disclaimer_title),
        body = stringResource(R.string.trusts_disclaimer_body),
        tone = MelreDorTone.Gold,
    )
    actionError.value?.let {
        MelreDorBanner(
            title = stringResource(R.string.trusts_action_error_title),
            body = it,
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
        )
    }
}
