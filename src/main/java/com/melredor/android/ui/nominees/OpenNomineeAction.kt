/*
 * Builds a click handler that passes the nominee's publicId to the given open callback.
 */
package com.melredor.android.ui.nominees

import com.melredor.android.feature.nominees.NomineeResponse

internal fun openNomineeAction(
    open: (String) -> Unit,
    nominee: NomineeResponse,
): () -> Unit = {
    open(nominee.publicId)
}
