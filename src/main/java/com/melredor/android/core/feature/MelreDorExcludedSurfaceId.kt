/*
 * Three identifiers, each pairing its constant name with a fixed lowercase wireName string.
 */
package com.melredor.android.core.feature

enum class MelreDorExcludedSurfaceId(val wireName: String) {
    WEB_ADMIN_OPS("web_admin_ops_excluded"),
    BACKEND_INTERNAL("backend_internal_excluded"),
    B2B_ADVISER("b2b_adviser_excluded_for_consumer_native")
}
