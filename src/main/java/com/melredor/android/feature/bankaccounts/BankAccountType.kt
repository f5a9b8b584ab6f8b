/*
 * Account kinds; the request and response models store accountType as a plain String.
 */
package com.melredor.android.feature.bankaccounts

enum class BankAccountType {
    CHECKING,
    SAVINGS,
    CREDIT_CARD,
    LOAN,
    INVESTMENT,
    PENSION,
    OTHER,
}
