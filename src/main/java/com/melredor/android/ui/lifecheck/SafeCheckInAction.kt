/*
 * Builds a click handler that clears confirmingSafe and then runs checkIn with the presence
 * strings, scope and the view model's confirmSafe.
 */
package com.melredor.android.ui.lifecheck

import android.content.Context
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.lifecheck.LifeCheckViewModel
import kotlinx.coroutines.CoroutineScope

fun safeCheckInAction(
    confirmingSafe: MutableState<Boolean>,
    viewModel: LifeCheckViewModel,
    context: Context,
    presenceTitle: String,
    presenceSubtitle: String,
    scope: CoroutineScope
): () -> Unit = {
    confirmingSafe.value = false
    checkIn(context, presenceTitle, presenceSubtitle, scope, viewModel::confirmSafe)
}
