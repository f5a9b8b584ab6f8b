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
        type = asset.walletType,
        encryptedLabel = asset.encryptedLabel,
        routing = asset.chain,
        date = asset.updatedAt ?: asset.createdAt,
        encryptedSecret = asset.encryptedSeed,
        encryptedNotes = asset.encryptedNotes,
    )
}
