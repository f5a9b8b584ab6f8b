/*
 * Names each account deletion state with the uppercase wire string it carries.
 */
package com.melredor.android.core.privacy

/**
 * 계정 삭제 작업 상태.
 */
enum class AccountDeletionStatus(
    val wireName: String,
) {
    Pending("PENDING"),
    GracePeriod("GRACE_PERIOD"),
    Cancelled("CANCELLED"),
    Completed("COMPLETED"),
}
