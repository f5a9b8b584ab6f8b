package com.melredor.android.core.config

/**
 * Public website hosts and the canonical site URL.
 */
object MelreDorLinks {
    const val APEX_HOST: String = "sample-app.example"
    const val WEB_HOST: String = "www.sample-app.example"
    /**
     * SITE_URL uses WEB_HOST rather than APEX_HOST, so change the two together.
     */
    const val SITE_URL: String = "https://www.sample-app.example"
}
