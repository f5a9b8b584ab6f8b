/*
 * Builds the family center summary: a card with the owner, inheritance status and a
 * death-verification chip, an optional banner naming unavailable sources, and a note with claim,
 * released key and document counts. FamilyCenterSummaryBlock stacks these in the caller's Column
 * and hands the card's inner layout to FamilyCenterSummaryCardBody, both reading the same content.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.portal.FamilyCenterState
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

class FamilyCenterSummaryBlock(
    private val content: FamilyCenterState.Content,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        MelreDorBlockCard {
            FamilyCenterSummaryCardBody(content)
        }
        // The banner appears only when at least one source is listed. The names are joined with a
        // comma and a space, so A and B become "A, B", and that text is the string's only format
        // argument.
        if (content.unavailableSources.isNotEmpty()) {
            MelreDorBanner(
                title =
                    stringResource(
                        R.string.family_center_partial,
                        content.unavailableSources.joinToString(", "),
                    ),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            )
        }
        // The note is always shown, and the three counts fill the format arguments in the order
        // claims, released keys, documents.
        MelreDorNote(
            body =
                stringResource(
                    R.string.family_center_counts,
                    content.claimCount,
                    content.releasedKeyCount,
                    content.documentCount,
                ),
            tone = MelreDorTone.Blue,
        )
    }
}

// Whose estate this is, where the inheritance stands, and whether the death has been verified.
@Composable
internal fun FamilyCenterSummaryCardBody(content: FamilyCenterState.Content) {
    Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
        // A null or blank owner name falls back to the generic family center title.
        Text(
            text = content.ownerName?.takeIf { it.isNotBlank() } ?: stringResource(R.string.family_center_title),
            style = MaterialTheme.typography.titleSmall,
            color = MelreDorPalette.ink,
        )
        // The status line and its spacer are skipped together when the status is null or blank, so
        // no empty gap is left.
        content.inheritanceStatus?.takeIf { it.isNotBlank() }?.let { status ->
            Spacer(Modifier.height(MelreDorSpace.xs))
            Text(
                text = status,
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.muted,
            )
        }
        Spacer(Modifier.height(MelreDorSpace.s))
        // The label and tone both follow deathVerified: green with the verified text, gray
        // otherwise.
        MelreDorStatusChip(
            label = if (content.deathVerified) "Death verified" else "Death not yet verified",
            tone = if (content.deathVerified) MelreDorTone.Green else MelreDorTone.Gray,
        )
    }
}
