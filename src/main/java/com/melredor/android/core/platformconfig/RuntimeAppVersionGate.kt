/*
 * Carries the verdict from versionGate plus the message, store link and latest version to show.
 */
package com.melredor.android.core.platformconfig

data class RuntimeAppVersionGate(
    val required: Boolean = false,
    val recommended: Boolean = false,
    val deprecated: Boolean = false,
    val message: String? = null,
    val storeLink: String? = null,
    val latestVersion: String? = null,
) {
    companion object {
        /**
         * All flags are false and there is no text or link.
         */
        val NoUpdate = RuntimeAppVersionGate()
    }
}
