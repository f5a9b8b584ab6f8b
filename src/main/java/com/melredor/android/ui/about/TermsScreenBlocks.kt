/*
 * Provides the terms screen's summary as a composable lambda held on a singleton object: a gray
 * note with a title and body, then a card of four rows that cannot be opened. Every string comes
 * from a resource, so the block follows the device locale, while each row's icon and tone are
 * fixed here.
 */
package com.melredor.android.ui.about

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal object TermsScreenBlocks {
    /**
     * The terms summary note and the card of its four key points.
     */
    @JvmField
    val summary: @Composable ColumnScope.() -> Unit = {
        val summaryTitle = stringResource(R.string.terms_summary_note_title)
        MelreDorNote(
            body = stringResource(R.string.terms_summary_note_body),
            title = summaryTitle,
            tone = MelreDorTone.Gray,
        )
        MelreDorRowsCard(
            items =
                listOf(
                    MelreDorRowItem(
                        title = stringResource(R.string.terms_point_zk_title),
                        subtitle = stringResource(R.string.terms_point_zk_body),
                        icon = MelreDorIcon.LOCK,
                        tone = MelreDorTone.Blue,
                        showChevron = false,
                    ),
                    MelreDorRowItem(
                        title = stringResource(R.string.terms_point_release_title),
                        subtitle = stringResource(R.string.terms_point_release_body),
                        icon = MelreDorIcon.KEY,
                        tone = MelreDorTone.Gold,
                        showChevron = false,
                    ),
                    MelreDorRowItem(
                        title = stringResource(R.string.terms_point_notadviser_title),
                        subtitle = stringResource(R.string.terms_point_notadviser_body),
                        icon = MelreDorIcon.GAVEL,
                        tone = MelreDorTone.Orange,
                        showChevron = false,
                    ),
                    MelreDorRowItem(
                        title = stringResource(R.string.terms_point_leaving_title),
                        subtitle = stringResource(R.string.terms_point_leaving_body),
                        icon = MelreDorIcon.DOWNLOAD,
                        tone = MelreDorTone.Gray,
                        showChevron = false,
                    ),
                ),
        )
    }
}
