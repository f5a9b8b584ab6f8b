package com.melredor.android.ui.estatereport

import com.melredor.android.feature.crypto.CryptoAssetResponse
import com.melredor.android.feature.estatereport.EstateSourceItem

// The seed serves as details; the date is updatedAt, falling back to createdAt.
internal object CryptoAssetSourceMapper : (CryptoAssetResponse) -> EstateSourceItem {
    /**
     * The encrypted label becomes the title, and the chain the routing tag. dateMs is null only
     * when both updatedAt and createdAt are null.
     */
    override fun invoke(asset: CryptoAssetResponse) = EstateSourceItem(
        typeTag = asset.walletType,
        encryptedTitle = asset.encryptedLabel,
        routingTag = asset.chain,
        dateMs = asset.updatedAt ?: asset.createdAt,
        encryptedDetails = asset.encryptedSeed,
        encryptedNotes = asset.encryptedNotes,
    )
}
