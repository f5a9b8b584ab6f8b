/*
 * Reloads the legacy review feed by delegating to the view model's load call.
 */
package com.melredor.android.ui.legacy

import com.melredor.android.feature.legacy.LegacyReviewFeedViewModel

internal suspend fun reloadLegacyReviewFeed(
    viewModel: LegacyReviewFeedViewModel,
) {
    viewModel.load()
}
