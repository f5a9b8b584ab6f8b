/*
 * Holds one required, non-null plan code and nothing else.
 */
package com.melredor.android.feature.billing

data class ChangePlanRequest(val planCode: String)
