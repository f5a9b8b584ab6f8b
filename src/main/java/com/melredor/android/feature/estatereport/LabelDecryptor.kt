package com.melredor.android.feature.estatereport

/** Decrypts an item label client-side. Injectable so a source can supply its own decryptor;
 *  any row whose label cannot be decrypted is rendered Locked rather than faked. */
fun interface LabelDecryptor {
    /**
     * Return null or throw when the label can't be decrypted; either way the row is marked locked.
     */
    fun decrypt(encryptedLabel: String, category: String): String?
}
