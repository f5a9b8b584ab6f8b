package com.melredor.android.ui.recoveryphrase

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.recoveryphrase.RecoveryPhraseState
import com.melredor.android.feature.recoveryphrase.RecoveryPhraseViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.CoroutineScope

/**
 * Recovery phrase setup screen. The caller owns working, state and scope. This composable only
 * reads state and starts actions through viewModel.
 */
@Composable
internal fun RecoveryPhraseContent(
    working: Boolean,
    viewModel: RecoveryPhraseViewModel,
    state: MutableState<RecoveryPhraseState>,
    scope: CoroutineScope,
) {
    Column(
        modifier = Modifier.padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        horizontalAlignment = Alignment.Start,
    ) {
        MelreDorNote(stringResource(R.string.recovery_phrase_setup_intro))
        // Both buttons take the same working flag, so they show loading together.
        MelreDorButton(
            text = stringResource(R.string.recovery_phrase_generate),
            onClick = { generatePhrase(viewModel) },
            loading = working,
        )
        // The as? cast shows the kit notes and the enroll button only while state holds
        // PhraseGenerated. Any other state shows just the intro and the generate button.
        val generated = state.value as? RecoveryPhraseState.PhraseGenerated
        if (generated != null) {
            MelreDorNote(
                tone = MelreDorTone.Blue,
                title = "What this piece of paper is",
                message = "The only way back if you lose everything. " +
                    "Phone gone, password forgotten, biometrics changed. " +
                    "This kit is the route back in, and we do not keep a copy.",
            )
            MelreDorNote(
                tone = MelreDorTone.Orange,
                title = "Treat it like a passport, not a password",
                message = "Print it. Put it where you keep important paper. " +
                    "Do not photograph it and do not email it to yourself.",
            )
            MelreDorNote(
                tone = MelreDorTone.Red,
                title = "Shown once · never stored by MelreDor",
                message = "Without this kit, lost credentials mean lost records.",
            )
            // The phrase is shown as-is from generated.phrase, with no formatting or masking.
            MelreDorNote(
                tone = MelreDorTone.Gold,
                title = stringResource(R.string.recovery_phrase_generated_label),
                message = generated.phrase,
            )
            MelreDorNote(
                tone = MelreDorTone.Blue,
                title = "Where to keep it",
                message = "A bank locker or a fireproof home safe. " +
                    "Never a photo on your phone, and never in cloud notes.",
            )
            // Enroll goes through scope.runIo, while generate calls generatePhrase directly on
            // click.
            MelreDorButton(
                text = stringResource(R.string.recovery_phrase_enroll),
                onClick = { scope.runIo { viewModel.enroll() } },
                loading = working,
            )
        }
    }
}
