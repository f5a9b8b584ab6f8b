/*
 * Fixed set of categories that a display-ready will item row carries.
 */
package com.melredor.android.feature.willitems

enum class WillCategory {
    PROPERTY, FINANCIAL, PERSONAL, DIGITAL, MEDICAL, WISHES
}
