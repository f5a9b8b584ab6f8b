/*
 * Models the review feed as either still loading or holding a loaded feed.
 */
package com.melredor.android.feature.legacy

sealed interface LegacyReviewFeedState {
    object Loading : LegacyReviewFeedState
    data class Content(val feed: LegacyReviewFeed.Feed) : LegacyReviewFeedState
}
