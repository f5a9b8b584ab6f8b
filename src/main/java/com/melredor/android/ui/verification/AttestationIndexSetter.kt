/*
 * Builds a callback that writes the chosen attestation position into the state.
 */
package com.melredor.android.ui.verification

import androidx.compose.runtime.MutableIntState

internal fun AttestationIndexSetter(attestationIndex: MutableIntState): (Int) -> Unit =
    { attestationIndex.intValue = it }
