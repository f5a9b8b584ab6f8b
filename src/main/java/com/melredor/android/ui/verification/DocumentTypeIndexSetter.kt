/*
 * Builds a callback that stores the selected document-type chip position in the state.
 */
package com.melredor.android.ui.verification

import androidx.compose.runtime.MutableIntState

internal fun DocumentTypeIndexSetter(documentTypeIndex: MutableIntState): (Int) -> Unit =
    { documentTypeIndex.intValue = it }
