package com.melredor.android.ui.support

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melredor.android.R
import com.melredor.android.feature.support.FaqEntry
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView

// FAQ card: a question row that expands into an answer and, when the entry has an id,
// a helpful-vote prompt with its two buttons.
@Composable
private fun FaqCard(
    faq: FaqEntry,
    expanded: Boolean,
    voted: Boolean,
    onToggle: () -> Unit,
    onVote: (Boolean) -> Unit,
) {
    MelreDorBlockCard {
        // Clickable goes before padding so the ripple and tap area cover the padded edge, and the
        // whole card, answer included, toggles it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onToggle)
                .padding(MelreDorSpace.md),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Weight 1f lets a long question wrap while the icon stays at the end; a null
                // question shows as empty text.
                Text(
                    text = faq.question.orEmpty(),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleSmall,
                    color = MelreDorPalette.ink,
                )
                Spacer(Modifier.width(MelreDorSpace.s))
                // A null description keeps accessibility services from announcing the plus or
                // minus icon.
                MelreDorIconView(
                    icon = if (expanded) MelreDorIcon.MINUS else MelreDorIcon.PLUS,
                    contentDescription = null,
                    size = 18.dp,
                    tint = MelreDorPalette.faint,
                    strokeWidth = 2f,
                )
            }
            if (expanded) {
                Spacer(Modifier.height(MelreDorSpace.s))
                Text(
                    text = faq.answer.orEmpty(),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MelreDorPalette.muted,
                )
                // Without an id the answer still shows, but there is no vote prompt or buttons.
                if (faq.id != null) {
                    Spacer(Modifier.height(MelreDorSpace.m))
                    // After a vote the buttons give way to the thanks text, so this card offers no
                    // second vote while `voted` stays true.
                    if (voted) {
                        Text(
                            text = stringResource(R.string.support_faq_vote_thanks),
                            style = MaterialTheme.typography.bodySmall,
                            color = MelreDorPalette.muted,
                        )
                    } else {
                        Text(
                            text = stringResource(R.string.support_faq_vote_prompt),
                            style = MaterialTheme.typography.bodySmall,
                            color = MelreDorPalette.muted,
                        )
                        Spacer(Modifier.height(MelreDorSpace.s))
                        Row(modifier = Modifier.fillMaxWidth()) {
                            // Equal weights split the row evenly between the two buttons, minus
                            // the spacer.
                            Column(Modifier.weight(1f)) {
                                MelreDorButton(
                                    text = stringResource(R.string.support_faq_vote_helpful),
                                    onClick = { onVote(true) },
                                    variant = MelreDorButtonVariant.Secondary,
                                )
                            }
                            Spacer(Modifier.width(MelreDorSpace.m))
                            Column(Modifier.weight(1f)) {
                                MelreDorButton(
                                    text = stringResource(R.string.support_faq_vote_not_helpful),
                                    onClick = { onVote(false) },
                                    variant = MelreDorButtonVariant.Ghost,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
