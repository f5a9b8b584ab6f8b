/*
 * Holds who raised a dispute and its reason, both as plain strings.
 */
package com.melredor.android.feature.verification

data class RaiseDisputeBody(val raisedBy: String, val reason: String)
