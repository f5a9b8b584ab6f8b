/*
 * Lists the owner-profile operations, each planned once in OwnerProfileMetadata.
 */
package com.melredor.android.core.profile

enum class OwnerProfileRouteIntent {
    ReadProfile,
    UpdateProfile,
    UpdateInlineAvatar,
    ReadPreferences,
    UpdatePreferences,
}
