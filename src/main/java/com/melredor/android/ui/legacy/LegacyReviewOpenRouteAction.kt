/*
 * Builds a no-argument callback that always opens the fixed "legacyvault" route.
 */
package com.melredor.android.ui.legacy

private fun legacyReviewOpenRouteAction(onOpenRoute: (String) -> Unit): () -> Unit { return { onOpenRoute("legacyvault") } }
