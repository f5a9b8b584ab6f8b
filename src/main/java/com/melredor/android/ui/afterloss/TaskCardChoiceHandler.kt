package com.melredor.android.ui.afterloss

import com.melredor.android.feature.afterloss.AfterLossStatus

// Maps the index of the selected choice to its status.
internal fun taskStatusChoiceHandler(
    choices: List<AfterLossStatus>,
    onStatus: (AfterLossStatus) -> Unit
): (Int) -> Unit = { onStatus(choices[it]) }
