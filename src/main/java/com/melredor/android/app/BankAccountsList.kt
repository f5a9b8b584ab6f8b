/*
 * Adapts the bank accounts repository to a no-argument function, so a caller needing a list
 * supplier gets its list() result without holding the repository.
 */
package com.melredor.android.app

import com.melredor.android.feature.bankaccounts.BankAccountsRepository

internal class BankAccountsList(
    private val receiver: BankAccountsRepository,
) : () -> com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.bankaccounts.BankAccountResponse>> {
    override fun invoke(): com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.bankaccounts.BankAccountResponse>> = receiver.list()
}
