/*
 * Lists four transfer states; OwnershipTransferSummary treats only Initiated as pending.
 */
package com.melredor.android.core.continuity

enum class OwnershipTransferStatus { Initiated, Accepted, Cancelled, Expired }
