/*
 * Adapts a bank account response into the shared EstateSourceItem shape, with the institution as
 * routing and the encrypted title and details as label and secret.
 */
package com.melredor.android.ui.estatereport

import com.melredor.android.feature.bankaccounts.BankAccountResponse
import com.melredor.android.feature.estatereport.EstateSourceItem

// The date is updatedAt, falling back to createdAt.
internal object BankAccountSourceMapper : (BankAccountResponse) -> EstateSourceItem {
    /**
     * Encrypted fields are copied across as they are; this mapper decrypts nothing.
     */
    override fun invoke(account: BankAccountResponse) = EstateSourceItem(
        type = account.accountType,
        encryptedLabel = account.encryptedTitle,
        routing = account.institution,
        date = account.updatedAt ?: account.createdAt,
        encryptedSecret = account.encryptedDetails,
        encryptedNotes = account.encryptedNotes,
    )
}
