/*
 * Adapts a credential response into the shared EstateSourceItem shape, with the site as routing
 * and the encrypted title and details as label and secret.
 */
package com.melredor.android.ui.estatereport

import com.melredor.android.feature.credentials.CredentialResponse
import com.melredor.android.feature.estatereport.EstateSourceItem

// The date is updatedAt, falling back to createdAt.
internal object CredentialSourceMapper : (CredentialResponse) -> EstateSourceItem {
    /**
     * Encrypted fields are copied across as they are; this mapper decrypts nothing.
     */
    override fun invoke(credential: CredentialResponse) = EstateSourceItem(
        type = credential.credentialType,
        encryptedLabel = credential.encryptedTitle,
        routing = credential.site,
        date = credential.updatedAt ?: credential.createdAt,
        encryptedSecret = credential.encryptedDetails,
        encryptedNotes = credential.encryptedNotes,
    )
}
