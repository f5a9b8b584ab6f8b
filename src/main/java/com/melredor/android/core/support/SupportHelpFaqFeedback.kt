/*
 * Names the two feedback values for an FAQ entry: helpful or not helpful.
 */
package com.melredor.android.core.support

enum class SupportHelpFaqFeedback {
    Helpful,
    NotHelpful,
}
