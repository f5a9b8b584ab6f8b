package com.melredor.android.feature.willitems

import com.melredor.android.core.crypto.VaultCrypto

// ===============================================================
// The optional will item description is sealed on this device against a DEK
// the caller holds open for the session. [seal]/[open] are pure: they take the
// DEK as an argument and hand the work to VaultCrypto.
//
// The DEK is never persisted here. A null DEK yields [SealResult.VaultLocked]
// when sealing and [Description.Locked] when opening.
// ===============================================================
object WillItemDescriptionSealer {

    /** What to persist: the ciphertext to send, or null for "none". */
    sealed interface SealResult {
        /** [ciphertext] is null when the description is blank (send nothing). */
        data class Sealed(val ciphertext: String?) : SealResult

        /** No DEK available to seal the description under. */
        object VaultLocked : SealResult
    }

    /** What the list shows for a row's description. */
    sealed interface Description {
        /** No description on the item at all (nothing to render). */
        object Absent : Description
        /** A sealed description exists but there is no DEK to read it. */
        object Locked : Description
        /** Decrypted plaintext, ready to render. */
        data class Text(val value: String) : Description
        /** The ciphertext could not be opened. */
        object Unreadable : Description
    }

    /** Seals [plaintext] for upload against the session [dek]. Blank
     *  plaintext → no ciphertext (send none). A null DEK means there is no
     *  session key to seal under. */
    fun seal(plaintext: String, dek: ByteArray?): SealResult {
        // Trimming first means whitespace-only input counts as blank, and the sealed text never
        // keeps leading or trailing spaces.
        val trimmed = plaintext.trim()
        // Checked before the DEK, so clearing a description succeeds even while the vault is
        // locked.
        if (trimmed.isEmpty()) return SealResult.Sealed(null)
        val key = dek ?: return SealResult.VaultLocked
        return SealResult.Sealed(VaultCrypto.encrypt(trimmed, key))
    }

    /** Opens a stored [stored] ciphertext for display against the session
     *  [dek]. Null/blank ciphertext → [Description.Absent]. A null DEK →
     *  [Description.Locked]. A decrypt failure → [Description.Unreadable]. */
    fun open(stored: String?, dek: ByteArray?): Description {
        // Checked before the DEK, so items with no description show Absent rather than Locked when
        // no session key is held.
        if (stored.isNullOrBlank()) return Description.Absent
        val key = dek ?: return Description.Locked
        // Any exception thrown by decrypt becomes Unreadable, so one bad ciphertext does not
        // propagate out of open.
        return try {
            Description.Text(VaultCrypto.decrypt(stored, key))
        } catch (e: Exception) {
            Description.Unreadable
        }
    }
}
