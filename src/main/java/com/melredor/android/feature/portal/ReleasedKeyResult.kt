package com.melredor.android.feature.portal

/**
 * Every outcome carries its category, so results for different keys in one batch can be matched by
 * category.
 */
sealed interface ReleasedKeyResult {
    val category: String

    /** Decrypted with the release code. [failedItems] > 0 signals a partial unlock. */
    data class Unlocked(
        override val category: String,
        val items: List<String>,
        val failedItems: Int = 0,
    ) : ReleasedKeyResult

    /** Wrap-key decrypt failed with the given release code. */
    data class Failed(
        override val category: String,
        val reason: String,
    ) : ReleasedKeyResult

    /** The key is not released yet. */
    data class Unavailable(
        override val category: String,
        val reason: String,
    ) : ReleasedKeyResult

    /** A failed key whose category was opened by another key in the same batch. */
    data class Superseded(
        override val category: String,
    ) : ReleasedKeyResult
}
