package com.melredor.android.feature.farewell

/** When a message should be delivered. */
enum class DeliverOn {
    DEATH,
    INACTIVITY,
    /**
     * BOTH covers the DEATH and INACTIVITY triggers in one value.
     */
    BOTH
}
