/*
 * Names three share scopes. ShareHouseholdItemRequest holds its scope as a string, not as this
 * enum.
 */
package com.melredor.android.feature.household

enum class ShareScope {
    HOUSEHOLD,
    SUBSET,
    GUARDIAN_VISIBLE,
}
