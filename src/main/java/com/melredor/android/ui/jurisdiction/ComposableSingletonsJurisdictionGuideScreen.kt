/*
 * Builds pieces of a jurisdiction guide as top-level composable lambdas that take a ColumnScope
 * receiver, so each can be passed as a content slot to a column-based container or called from
 * inside another such lambda. The leaf lambdas emit notes, banners or row cards. sequenceSection
 * and guideScreenContent place those leaves in MelreDorBlockColumn blocks, with
 * MelreDorSectionTitle headings between them, giving two section layouts. The disclaimer text is
 * looked up from string resources during composition, while all other copy is fixed English text.
 * No state is held, and on-screen order follows the call order within each lambda.
 */
package com.melredor.android.ui.jurisdiction

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Looks up the title first, then passes it with the disclaimer body and Gold tone, so the note
 * shows a heading above the body.
 */
internal val disclaimerWithTitle: @Composable ColumnScope.() -> Unit = {
    val title = stringResource(R.string.jurisdiction_disclaimer_title)
    MelreDorNote(stringResource(R.string.jurisdiction_disclaimer_body), tone = MelreDorTone.Gold, title = title)
}

/**
 * Shows the same body text and tone as disclaimerWithTitle, but passes no title argument.
 */
internal val disclaimerBodyGold: @Composable ColumnScope.() -> Unit = {
    MelreDorNote(stringResource(R.string.jurisdiction_disclaimer_body), tone = MelreDorTone.Gold)
}

/**
 * Shows two banners in a fixed order: the Orange one about foreign accounts appears above the Red
 * one about wills that revoke each other, because the column lays out children in call order.
 */
internal val cautionBanners: @Composable ColumnScope.() -> Unit = {
    MelreDorBanner(
        tone = MelreDorTone.Orange,
        icon = MelreDorIcon.ALERT,
        body = "Some jurisdictions want a local will or a court grant. A will made in one country is rarely enough to release an asset held in another.",
        title = "One will may not move a foreign account",
    )
    MelreDorBanner(
        tone = MelreDorTone.Red,
        icon = MelreDorIcon.ALERT,
        body = "The most common cross-border mistake. A second will with a general revocation clause can invalidate the first one you meant to keep.",
        title = "Do not write two wills that revoke each other",
    )
}

/**
 * Shows the disclaimer body with no tone argument, so the tone falls back to the default that
 * MelreDorNote declares.
 */
internal val disclaimerBodyNote: @Composable ColumnScope.() -> Unit = {
    MelreDorNote(stringResource(R.string.jurisdiction_disclaimer_body))
}

/**
 * The steps are ordered by their position in the list, not by the digits in their titles, so
 * moving an item without renumbering titles would show the steps out of sequence. Steps 1 to 4 use
 * Blue and step 5 uses Orange, matching the Orange note below. Every row sets showChevron to
 * false.
 */
internal val sequenceCard: @Composable ColumnScope.() -> Unit = {
    MelreDorRowsCard(
        listOf(
            MelreDorRowItem(
                tone = MelreDorTone.Blue,
                title = "1. Local probate first",
                icon = MelreDorIcon.GAVEL,
                subtitle = "The country where the asset sits cannot be skipped",
                showChevron = false,
            ),
            MelreDorRowItem(
                tone = MelreDorTone.Blue,
                title = "2. Local tax clearance",
                icon = MelreDorIcon.FILE,
                subtitle = "Before anything is allowed to move",
                showChevron = false,
            ),
            MelreDorRowItem(
                tone = MelreDorTone.Blue,
                title = "3. Bank release",
                icon = MelreDorIcon.BANK,
                subtitle = "Funds are released to the right account type",
                showChevron = false,
            ),
            MelreDorRowItem(
                tone = MelreDorTone.Blue,
                title = "4. Remittance paperwork",
                icon = MelreDorIcon.EDIT,
                subtitle = "A qualified accountant certifies the transfer",
                showChevron = false,
            ),
            MelreDorRowItem(
                tone = MelreDorTone.Orange,
                title = "5. Repatriation limits",
                icon = MelreDorIcon.GLOBE,
                subtitle = "Many countries cap how much moves out per year",
                showChevron = false,
            ),
        )
    )
    MelreDorNote(
        "Nothing moves out until the local court is finished. Families often start the process at home first and wait a year to learn the order is the other way round. Confirm the exact sequence with a qualified adviser in each country.",
        tone = MelreDorTone.Orange,
        title = "Plan for the sequence",
    )
}

/**
 * Puts the disclaimer and the steps card in separate block columns with the title between them,
 * passing each lambda itself to MelreDorBlockColumn as its content.
 */
internal val sequenceSection: @Composable ColumnScope.() -> Unit = {
    MelreDorBlockColumn(content = disclaimerBodyNote)
    MelreDorSectionTitle("What your family faces, in order")
    MelreDorBlockColumn(content = sequenceCard)
}

/**
 * Produces the same output as disclaimerBodyNote; guideScreenContent uses this one instead.
 */
internal val disclaimerNote: @Composable ColumnScope.() -> Unit = {
    MelreDorNote(stringResource(R.string.jurisdiction_disclaimer_body))
}

/**
 * Lists four rows, each with showChevron set to false. The tones vary by topic: Blue for the first
 * two rows, Purple for trusts and Teal for cross-border estates.
 */
internal val estateTypesCard: @Composable ColumnScope.() -> Unit = {
    MelreDorRowsCard(
        listOf(
            MelreDorRowItem(
                tone = MelreDorTone.Blue,
                title = "Estate planning",
                icon = MelreDorIcon.FILE,
                subtitle = "Wills, powers of attorney and nomination",
                showChevron = false,
            ),
            MelreDorRowItem(
                tone = MelreDorTone.Blue,
                title = "Succession",
                icon = MelreDorIcon.GAVEL,
                subtitle = "Probate and how your estate is administered",
                showChevron = false,
            ),
            MelreDorRowItem(
                tone = MelreDorTone.Purple,
                title = "Trusts",
                icon = MelreDorIcon.SHIELD,
                subtitle = "When a trust protects or simplifies a legacy",
                showChevron = false,
            ),
            MelreDorRowItem(
                tone = MelreDorTone.Teal,
                title = "Cross-border and NRI estates",
                icon = MelreDorIcon.GLOBE,
                subtitle = "Experience with assets in more than one country",
                showChevron = false,
            ),
        )
    )
}

/**
 * Shows a plain note with referral guidance, followed by a Green banner below it.
 */
internal val noAdviserDirectoryNote: @Composable ColumnScope.() -> Unit = {
    MelreDorNote(
        "Ask your bar council or a trusted referral for a specialist in succession and estate planning, and confirm they have handled estates like yours. Bring your jurisdiction essentials and asset list to the first meeting."
    )
    MelreDorBanner(
        tone = MelreDorTone.Green,
        icon = MelreDorIcon.SHIELD_CHECK,
        body = "We take no referral fees, and nothing you discuss with an adviser you engage yourself passes through MelreDor.",
        title = "MelreDor has no paid adviser directory",
    )
}

/**
 * Lays out, top to bottom: the disclaimer block, the "What to look for" title, the estate types
 * card, the "How to find one" title, then the block holding the referral note and banner.
 */
internal val guideScreenContent: @Composable ColumnScope.() -> Unit = {
    MelreDorBlockColumn(content = disclaimerNote)
    MelreDorSectionTitle("What to look for")
    MelreDorBlockColumn(content = estateTypesCard)
    MelreDorSectionTitle("How to find one")
    MelreDorBlockColumn(content = noAdviserDirectoryNote)
}
