package com.melredor.android.core.continuity

/** Direction of an ownership transfer from this user's perspective. */
enum class OwnershipTransferDirection { Outgoing, Incoming }
