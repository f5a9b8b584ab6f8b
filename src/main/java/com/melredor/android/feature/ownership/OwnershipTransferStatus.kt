/*
 * Four states of an ownership transfer; declaration order fixes each ordinal.
 */
package com.melredor.android.feature.ownership

enum class OwnershipTransferStatus {
    INITIATED,
    COMPLETED,
    CANCELLED,
    DECLINED,
}
