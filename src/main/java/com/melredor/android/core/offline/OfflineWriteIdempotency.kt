package com.melredor.android.core.offline

/**
 * Whether a queued write may be sent again without doing it twice. A NonIdempotent write is shown
 * as pending until it is confirmed, never replayed blindly.
 */
enum class OfflineWriteIdempotency {
    Idempotent,
    NonIdempotent,
}
