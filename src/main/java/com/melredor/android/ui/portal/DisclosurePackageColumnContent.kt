/*
 * Renders a disclosure package's acknowledgement section inside a Compose column from one
 * DisclosurePackageContent snapshot. An optional red alert banner comes first, then either a green
 * confirmation note or a gray note with an acknowledge button whose click handler is built from
 * the coroutine scope and view model.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.portal.DisclosurePackageContent
import com.melredor.android.feature.portal.DisclosurePackageViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

internal class DisclosurePackageColumnContent(
    private val content: DisclosurePackageContent,
    private val scope: CoroutineScope,
    private val viewModel: DisclosurePackageViewModel,
) {
    @Composable
    fun ColumnScope.Content() {
        // A null actionMessage shows no banner, and a message shows whether or not the package is
        // acknowledged.
        content.actionMessage?.let { message ->
            MelreDorBanner(message, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT)
        }
        // Only one branch renders, so the button is gone once acknowledged is true.
        if (content.acknowledged) {
            MelreDorNote(
                stringResource(R.string.disclosure_package_acknowledged_body),
                title = stringResource(R.string.disclosure_package_acknowledged_title),
                tone = MelreDorTone.Green,
            )
        } else {
            MelreDorNote(stringResource(R.string.disclosure_package_acknowledge_note), tone = MelreDorTone.Gray)
            // While working is true the button is disabled and shows loading, so taps are ignored
            // until the pending work finishes.
            MelreDorButton(
                stringResource(R.string.disclosure_package_acknowledge),
                onClick = acknowledgeClick(scope, viewModel),
                enabled = !content.working,
                loading = content.working,
            )
        }
    }

}
