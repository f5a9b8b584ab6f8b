package com.melredor.android.feature.billing

/** Why the Play Billing path is [NativeStoreReadiness.Unavailable]. */
enum class NativeStoreBlocker { NotChecked, PlayUnavailable, NoPurchasableProduct, SvocDisabled }
