package com.melredor.android.feature.gifts

/**
 * What the Gifts screen is showing.
 * `Content.locked == true` means the vault is locked (no in-memory DEK), so gift
 * details can't be shown yet. A [GiftRow.locked] row whose details couldn't be
 * decrypted reveals nothing — its details stay locked rather than being shown unverified.
 */
sealed interface GiftsState {
    object Loading : GiftsState

    /**
     * locked reflects only whether a DEK existed at load; single rows may still be locked when
     * this is false.
     */
    data class Content(
        val gifts: List<GiftRow>,
        val locked: Boolean,
    ) : GiftsState

    data class Error(
        val message: String,
    ) : GiftsState
}
