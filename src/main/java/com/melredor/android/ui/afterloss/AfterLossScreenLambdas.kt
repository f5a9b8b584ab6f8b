/*
 * Holds ready-made composable lambdas with a ColumnScope receiver that fill the after-loss screens
 * with notes, banners and a card of letter rows. The larger sections do not draw items directly:
 * they pass the smaller note lambdas to MelreDorBlockColumn and put section titles between them.
 * Inside each lambda, items are emitted in call order, so that order is the order they appear in
 * the column. Each value is a top-level val built once and holds no state of its own.
 */
package com.melredor.android.ui.afterloss

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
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
 * Both lines of text come from string resources, so this is the only block here whose text follows
 * the app's resources. The lookups sit inside the lambda because stringResource can only be called
 * during composition.
 */
internal val emptyBanner: @Composable ColumnScope.() -> Unit =
    { MelreDorBanner(stringResource(R.string.after_loss_empty_title), Modifier, stringResource(R.string.after_loss_empty_detail), MelreDorTone.Blue, MelreDorIcon.HEART) }

/**
 * The two notes use different tones, Blue then Purple. As elsewhere in this file, MelreDorNote
 * gets the longer sentence before Modifier and the short heading after it.
 */
internal val anniversaryNotes: @Composable ColumnScope.() -> Unit =
    {
                        MelreDorNote("We do not mark anniversaries unless you ask us to. You can turn this off and never see it again.", Modifier, "This is the only reminder we will send", MelreDorTone.Blue)
                        MelreDorNote("If the person kept a Life Signal, their photos and notes stay exactly where they left them.", Modifier, "Nothing is deleted on an anniversary", MelreDorTone.Purple)
    }

/**
 * Wraps anniversaryNotes so both anniversary notes render inside one block column. anniversaryNotes is read each
 * time this runs, not when the file loads.
 */
internal val anniversaryBlock: @Composable ColumnScope.() -> Unit =
    { MelreDorBlockColumn(Modifier, anniversaryNotes) }

/**
 * These notes are the first block of lettersSection, so they appear above the letters list.
 */
internal val letterDraftingNotes: @Composable ColumnScope.() -> Unit =
    {
                MelreDorNote("MelreDor can help you prepare these letters, but it cannot submit anything on your behalf. Nothing moves until you sign and send.", Modifier, "They are drafted, not filed", MelreDorTone.Orange)
                MelreDorNote("Policy and account numbers are where most families lose the first month. Keep the ones from your vault close to hand.", Modifier, "Bring your reference numbers", MelreDorTone.Blue)
    }

/**
 * Each MelreDorRowItem takes eleven positional arguments. Only the first three (label, subtitle,
 * icon) differ between the four rows, and the other eight are identical. Rows show in list order.
 * The support note after the card is part of this block, not a separate one.
 */
internal val letterRows: @Composable ColumnScope.() -> Unit =
    {
                MelreDorRowsCard(listOf(
                    MelreDorRowItem("Bank — account freeze request", "Tells the bank to protect the account", MelreDorIcon.BANK, null, MelreDorTone.Blue, null, null, null, null, MelreDorTone.Green, false),
                    MelreDorRowItem("Life insurance — claim intimation", "Opens the claim on each policy", MelreDorIcon.UMBRELLA, null, MelreDorTone.Blue, null, null, null, null, MelreDorTone.Green, false),
                    MelreDorRowItem("Employer — death in service", "Salary dues, gratuity and group cover", MelreDorIcon.BRIEFCASE, null, MelreDorTone.Blue, null, null, null, null, MelreDorTone.Green, false),
                    MelreDorRowItem("Provident fund — claim cover letter", "Accompanies the statutory claim form", MelreDorIcon.FILE, null, MelreDorTone.Blue, null, null, null, null, MelreDorTone.Green, false),
                ))

                MelreDorNote("MelreDor Family Support is open every day, 8 AM to 10 PM, in Hindi and English. You do not need an account to call, and there is no sales, ever.", Modifier, "Talk to a person", MelreDorTone.Purple)
    }

/**
 * The items appear in this order: the drafting notes block, then the title, then the block holding
 * the row card and the support note.
 */
internal val lettersSection: @Composable ColumnScope.() -> Unit =
    {
            MelreDorBlockColumn(Modifier, letterDraftingNotes)
            MelreDorSectionTitle("The letters families usually need")
            MelreDorBlockColumn(Modifier, letterRows)
    }

/**
 * All three notes sit in one block under the "Typical timelines" title in freezeSection. Each tone
 * differs: Green, Orange, Blue.
 */
internal val timelineNotes: @Composable ColumnScope.() -> Unit =
    {
                MelreDorNote("A surviving joint holder can normally keep operating them.", Modifier, "Joint accounts usually stay open", MelreDorTone.Green)
                MelreDorNote("They lock once the bank is notified and reopen only when the nominee or heir claim completes — often six to eight weeks.", Modifier, "Sole accounts freeze", MelreDorTone.Orange)
                MelreDorNote("Fixed deposits and demat holdings often take several months to transfer.", Modifier, "Investments can take longer", MelreDorTone.Blue)
    }

/**
 * This block is shown second in freezeSection, below its own title. It has three notes with
 * different tones.
 */
internal val freezeReasonNotes: @Composable ColumnScope.() -> Unit =
    {
                MelreDorNote("A frozen account cannot be emptied by anyone else either. The freeze is what makes the eventual transfer safe.", Modifier, "It protects you, not the bank", MelreDorTone.Blue)
                MelreDorNote("The nominee receives the balance and holds it for the legal heirs. That is why the paperwork exists.", Modifier, "A nominee is not an owner", MelreDorTone.Purple)
                MelreDorNote("The timeline is the institution's, not yours. Submitting twice does not make it faster.", Modifier, "Nothing you do now speeds this up", MelreDorTone.Orange)
    }

/**
 * The four calls are separated by semicolons on one line and are emitted in order: the first
 * title, the timelines block, the second title, then the reasons block.
 */
internal val freezeSection: @Composable ColumnScope.() -> Unit =
    { MelreDorSectionTitle("Typical timelines"); MelreDorBlockColumn(Modifier, timelineNotes); MelreDorSectionTitle("Why banks freeze accounts"); MelreDorBlockColumn(Modifier, freezeReasonNotes) }

/**
 * This block mixes a MelreDorNote and a MelreDorBanner. Unlike the note, the banner takes its
 * short heading first and its sentence after Modifier, plus an icon.
 */
internal val paperNotes: @Composable ColumnScope.() -> Unit =
    {
                MelreDorNote("Most estates stall because nobody knows which drawer the original deed is in, not because the asset is unknown.", Modifier, "Families rarely lose money — they lose the paper", MelreDorTone.Blue)
                MelreDorBanner("Location notes live with each item", Modifier, "When the owner recorded where an original document or a key is kept, it appears on that item in the vault.", MelreDorTone.Gray, MelreDorIcon.PIN)
    }

/**
 * This block holds only paperNotes's note and location banner.
 */
internal val paperBlock: @Composable ColumnScope.() -> Unit =
    {
            MelreDorBlockColumn(Modifier, paperNotes)
    }
