/*
 * Keeps a ready-made composable lambda for the family graph's top row, stored as a value so
 * callers invoke it directly. The row is laid out horizontally: an avatar, a fixed-width spacer,
 * then a column with a title over a muted subtitle. The same localized "you" string feeds both the
 * avatar's initials and the title.
 */
package com.melredor.android.ui.familygraph

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorAvatar
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSize
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import java.util.Locale

internal object FamilyGraphScreenBlocks {
    // Root row of the family graph: the user's own avatar, name and subtitle.
    internal val ownRow: @Composable () -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Initials are the first two characters of the localized string, or fewer if it is
            // shorter, so a value like "you" gives "YO"; Locale.ROOT keeps the uppercasing from
            // changing with the device's language settings.
            MelreDorAvatar(
                stringResource(R.string.family_graph_you).take(2).uppercase(Locale.ROOT),
                MelreDorTone.Navy,
                size = MelreDorSize.avatarPerson,
            )
            Spacer(Modifier.width(MelreDorSpace.l))
            Column {
                Text(
                    text = stringResource(R.string.family_graph_you),
                    color = MelreDorPalette.ink,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    text = stringResource(R.string.familygraph_root_sub),
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
