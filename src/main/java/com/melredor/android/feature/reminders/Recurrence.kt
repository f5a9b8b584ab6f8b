/*
 * Lists the recurrence options, though both reminder data classes hold recurrence as a plain
 * String.
 */
package com.melredor.android.feature.reminders

enum class Recurrence { NONE, MONTHLY, ANNUAL }
