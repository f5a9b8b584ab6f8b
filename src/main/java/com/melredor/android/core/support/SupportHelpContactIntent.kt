/*
 * Names the three support contact channels: email, phone and WhatsApp.
 */
package com.melredor.android.core.support

enum class SupportHelpContactIntent {
    Email,
    Phone,
    WhatsApp,
}
