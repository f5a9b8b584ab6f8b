/*
 * Checks the vault crypto against fixed inputs. A value sealed outside this code must decrypt with
 * the fixed key. A passphrase envelope, after a serialize and parse round trip, must give the key
 * back only for its passphrase. A banking field must open through a category key that was wrapped
 * for release under a generated code.
 */
package com.melredor.android.core.crypto

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class VaultCryptoTest {
    /**
     * A 32-byte key whose bytes count up from 0 to 31, fixed so the stored sealed value opens on
     * every run.
     */
    private val dek = ByteArray(32) { it.toByte() }

    @Test
    fun blobSealedByLibsodiumOpens() {
        // Sealed outside this code, by libsodium's crypto_aead_xchacha20poly1305_ietf_encrypt (no AAD).
        val stored = "SVAULT:v2:QEFCQ0RFRkdISUpLTE1OT1BRUlNUVVZX:s1ZpFLWOaikmwGukCKTuhqXu1xuguQ"
        assertEquals("golden", VaultCrypto.decrypt(stored, dek))
    }

    @Test
    fun passphraseEnvelopeOpensOnlyWithItsPassphrase() {
        val envelope = VaultKeyEnvelope.parse(VaultKeyEnvelope.serialize(VaultKeyEnvelope.createEnvelope(dek, "correct horse")))
        assertArrayEquals(dek, VaultKeyEnvelope.unwrapWithPassphrase(envelope, "correct horse"))
        // runCatching captures the throwable, and comparing javaClass exactly would fail on a
        // subclass or any other exception type.
        val wrong = runCatching { VaultKeyEnvelope.unwrapWithPassphrase(envelope, "wrong horse") }.exceptionOrNull()
        assertEquals(WrongPassphraseException::class.java, wrong?.javaClass)
    }

    @Test
    fun releasedCategoryOpensItsItemsWithTheReleaseCode() {
        val field = BankAccountCrypto.encryptField("IBAN 123", dek, VaultCategory.BANKING.id)
        // encryptField returns a JSON string, and these regexes pull its two fields out as raw
        // string values.
        val blob = Regex("\"encryptedBlob\":\"([^\"]+)\"").find(field)!!.groupValues[1]
        val dataKey = Regex("\"encryptedDataKey\":\"([^\"]+)\"").find(field)!!.groupValues[1]
        val code = VaultKeyHierarchy.generateReleaseCode()
        val wrapped = VaultKeyHierarchy.wrapCategoryKeyForRelease(VaultCategory.BANKING.id, code, dek)
        // The nominee types the code by hand: case and grouping must not matter.
        val categoryKeyHex = VaultKeyHierarchy.unwrapReleasedCategoryKey(wrapped, code.lowercase().replace("-", " "))
        assertEquals("IBAN 123", VaultKeyHierarchy.decryptReleasedAsset(blob, dataKey, categoryKeyHex))
    }
}
