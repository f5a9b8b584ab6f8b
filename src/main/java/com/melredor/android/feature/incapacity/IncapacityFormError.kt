/*
 * Lists the three representative fields that form checking can report as missing.
 */
package com.melredor.android.feature.incapacity

enum class IncapacityFormError {
    REPRESENTATIVE_NAME_REQUIRED,
    REPRESENTATIVE_CONTACT_REQUIRED,
    REPRESENTATIVE_ROLE_REQUIRED,
}
