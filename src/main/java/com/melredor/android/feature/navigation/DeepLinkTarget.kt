/*
 * Route string a resolved deep link opens, and whether sign-in is required.
 */
package com.melredor.android.feature.navigation

data class DeepLinkTarget(
    val route: String,
    val requiresAuth: Boolean,
)
