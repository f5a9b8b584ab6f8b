package com.melredor.android.feature.gifts

/** The kind of pre-death gift, carried in the unencrypted item metadata for list labelling. */
enum class GiftType { CASH, PROPERTY, VALUABLE, CHARITY, OTHER }
