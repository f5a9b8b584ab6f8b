package com.melredor.android.feature.kms

/**
 * Copy for the key-sharding surface.
 *
 * These strings reflect that there is no way to invalidate a single issued
 * code.
 */
object KmsShareCopy {

    /** Standing caption shown where codes are issued. */
    const val ISSUED_CODES_CAPTION =
        "Deliver each code to its nominee privately. Anyone holding the " +
            "threshold number of codes — from this set or any earlier one — " +
            "can restore access."

    /** Label of the "fresh set" action. */
    const val REISSUE_BUTTON = "Re-issue codes for the current key"

    /** Warning for the fresh-set action. */
    const val REISSUE_WARNING =
        "Re-issuing makes fresh codes for the SAME vault key. Codes you have " +
            "already handed out still work. There is no way to stop an issued " +
            "code from working without replacing the vault key itself."

    /**
     * Label of the re-split-without-a-nominee action. "Without" keeps the
     * exclusion explicit at the point of decision.
     */
    fun excludeButton(name: String): String = "Re-issue without $name"

    /**
     * Warning for the re-split path. It does NOT promise revocation: a code
     * outside the fresh set may still be held.
     */
    fun excludeWarning(name: String): String =
        "$name gets no new code, but any code they already hold still " +
            "opens your vault."

}
