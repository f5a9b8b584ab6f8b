package com.melredor.android.ui.security

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.duress.DuressArmingStore
import com.melredor.android.feature.duress.DuressRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle

/** Local duress-passcode management. Set/update a passcode (stored through
 *  [DuressRepository] and armed in [DuressArmingStore]) or remove it.
 *  Only fixed strings surface in the banners. */
@Composable
internal fun DuressPasscodeScreen(duressRepository: DuressRepository, armingStore: DuressArmingStore) {
    val scope = rememberCoroutineScope()
    val passcodeState = remember { mutableStateOf("") }
    val passcode by passcodeState
    val confirmationState = remember { mutableStateOf("") }
    val confirmation by confirmationState
    // While true, both fields and every button are disabled, so a save and a removal can never run
    // at the same time.
    val busyState = remember { mutableStateOf(false) }
    val busy by busyState
    val error = remember { mutableStateOf<String?>(null) }
    val notice = remember { mutableStateOf<String?>(null) }
    // stringResource can only be called during composition, so these strings are resolved here for
    // the coroutines to use later.
    val savedMessage = stringResource(R.string.duress_saved)
    val removedMessage = stringResource(R.string.duress_removed)

    // A passcode needs at least 6 characters.
    val canSave = !busy && passcode.length >= 6 &&
        confirmation == passcode
    // An empty field shows no error. The error appears only once something has been typed, e.g.
    // "123" but not "".
    val tooShort = passcode.isNotEmpty() && passcode.length < 6
    // Mismatch is flagged only after the user starts typing the confirmation.
    val mismatch = confirmation.isNotEmpty() && confirmation != passcode

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.duress_eyebrow),
        title = stringResource(R.string.section_duress_passcode),
    ) {
        MelreDorSectionTitle(title = stringResource(R.string.duress_set_title))
        // The server binds the verifier first; it is armed on this device only once that
        // succeeds. error and notice are shared by both sections.
        MelreDorBlockColumn(
            content = { DuressBlockContent(
                tooShort, mismatch, canSave, passcodeState, busyState, confirmationState, scope, armingStore,
                savedMessage, error, notice, duressRepository,
            )(this) },
        )

        MelreDorSectionTitle(title = stringResource(R.string.duress_remove_title))
        // Removal takes two taps: the button only opens a confirmation, which clears the verifier
        // and disarms.
        MelreDorBlockColumn {
            DuressPasscodeBlock(duressRepository, armingStore, scope, removedMessage, busyState, error, notice)
        }
    }
}
