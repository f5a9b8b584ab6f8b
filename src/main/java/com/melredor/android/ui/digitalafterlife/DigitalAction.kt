package com.melredor.android.ui.digitalafterlife

/**
 * What should happen to the account. The [code] is the stable identifier for the action; [label] is the
 * screen text.
 */
enum class DigitalAction(
    val code: String,
    val label: String,
) {
    /**
     * Constants and labels can be renamed freely, but each code string must stay unchanged.
     */
    DownloadThenClose("DOWNLOAD_THEN_CLOSE", "Download, then close"),
    Memorialise("MEMORIALISE", "Memorialise"),
    Transfer("TRANSFER", "Transfer to someone"),
    Close("CLOSE", "Close the account"),
}
