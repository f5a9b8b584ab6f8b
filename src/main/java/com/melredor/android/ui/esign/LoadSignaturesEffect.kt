package com.melredor.android.ui.esign

import com.melredor.android.feature.esign.ESignViewModel
import kotlinx.coroutines.CoroutineScope

/** 進入後載入簽章請求清單。 */
internal suspend fun CoroutineScope.loadSignaturesEffect(viewModel: ESignViewModel) = viewModel.load()
