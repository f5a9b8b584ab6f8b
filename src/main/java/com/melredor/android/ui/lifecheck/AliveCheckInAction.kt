/*
 * Builds a click handler that, on each call, runs checkIn with the context, presence strings,
 * scope and the view model's confirmAlive.
 */
package com.melredor.android.ui.lifecheck

import android.content.Context
import com.melredor.android.feature.lifecheck.LifeCheckViewModel
import kotlinx.coroutines.CoroutineScope

fun aliveCheckInAction(
    viewModel: LifeCheckViewModel,
    context: Context,
    presenceTitle: String,
    presenceSubtitle: String,
    scope: CoroutineScope
): () -> Unit = {
    checkIn(context, presenceTitle, presenceSubtitle, scope, viewModel::confirmAlive)
}
