/*
 * Builds a click handler with the same body as aliveCheckInAction: each call runs checkIn with
 * confirmAlive as the final argument.
 */
package com.melredor.android.ui.lifecheck

import android.content.Context
import com.melredor.android.feature.lifecheck.LifeCheckViewModel
import kotlinx.coroutines.CoroutineScope

fun aliveCheckInRowAction(
    viewModel: LifeCheckViewModel,
    context: Context,
    presenceTitle: String,
    presenceSubtitle: String,
    scope: CoroutineScope
): () -> Unit = {
    checkIn(context, presenceTitle, presenceSubtitle, scope, viewModel::confirmAlive)
}
