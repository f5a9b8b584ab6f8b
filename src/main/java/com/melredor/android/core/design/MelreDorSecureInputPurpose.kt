package com.melredor.android.core.design

/** Purpose is stored as a semantic category, not as an example value. */
enum class MelreDorSecureInputPurpose {
    /**
     * Reordering these entries changes each entry's ordinal and compareTo ordering.
     */
    Password,
    Otp,
    RecoveryPhrase,
    Token,
    GeneralPrivateText,
}
