/*
 * Builds the column content that heads a disclosure package: a blue note, a key-value card, then
 * up to two banners. The card always lists four rows and uses fixed fallback text when the
 * prepared or end date is null. The expiry banner appears only when an end date exists, and it
 * passes that date into its body string.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.portal.DisclosurePackageContent
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * itemCount comes from the caller, not from content, so the Items row is filled separately from
 * the Open now row, which reads content.availableCount.
 */
internal fun disclosurePackageSummary(
    itemCount: Int,
    content: DisclosurePackageContent,
): @Composable ColumnScope.() -> Unit = {
            MelreDorNote(
                title = stringResource(R.string.disclosure_package_note_title),
                body = stringResource(R.string.disclosure_package_note_body),
                tone = MelreDorTone.Blue,
            )
            MelreDorKeyValueCard(
                title = "This package",
                rows = listOf(
                    "Items" to itemCount.toString(),
                    "Open now" to content.availableCount.toString(),
                    "Prepared" to (content.generatedAt ?: "Not recorded"),
                    "Access ends" to (content.expiresAt ?: "No end date"),
                ),
            )
            if (content.withheld > 0) {
                // A withheld count of 3 fills the title's format argument with 3; a count of zero
                // or less skips this banner entirely.
                MelreDorBanner(
                    title = stringResource(R.string.disclosure_package_withheld_title, content.withheld),
                    body = stringResource(R.string.disclosure_package_withheld_body),
                    tone = MelreDorTone.Gray,
                    icon = MelreDorIcon.LOCK,
                )
            }
            content.expiresAt?.let { expiry ->
                MelreDorBanner(
                    title = stringResource(R.string.disclosure_package_expires_title),
                    body = stringResource(R.string.disclosure_package_expires_body, expiry),
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.CLOCK,
                )
            }
}
