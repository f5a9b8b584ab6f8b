package com.melredor.android.feature.duress

import com.melredor.android.core.session.SessionKeyValueStore

/**
 * Keeps a user's DURESS arming record (verifier + salt) in the [SessionKeyValueStore].
 *
 * The record is namespaced by enrolled principal (`ownerSubject`), and a null owner reads the
 * same as nothing armed. The duress passcode never reaches this class: only the derived
 * [DuressPasscodeCredential.Credential] (verifier + salt) is stored.
 */
class DuressArmingStore(
    private val store: SessionKeyValueStore,
    private val ownerSubject: String?,
) {

    /** The raw arming record (salt + verifier), or null when nothing is armed for this principal. */
    fun armed(): Armed? {
        // A null owner has no namespace, so it reads as nothing armed.
        val owner = ownerSubject ?: return null
        // Read the salt first and bail if it's absent; without it the verifier is not read.
        val verifierSalt = store.read(saltKey(owner)) ?: return null
        // A missing key reads as unarmed, so a record lacking either part is never returned.
        val verifier = store.read(verifierKey(owner)) ?: return null
        return Armed(verifierSalt = verifierSalt, verifier = verifier)
    }

    /** (Re)arm with a derived credential, replacing any previous arming for the same principal. */
    fun arm(credential: DuressPasscodeCredential.Credential) {
        val owner = ownerSubject ?: return
        // armed() needs both keys, so after the salt write the record still reads as unarmed until
        // the verifier is written.
        store.write(saltKey(owner), credential.verifierSalt)
        store.write(verifierKey(owner), credential.verifier)
    }

    /** Forget the arming for this principal. */
    fun disarm() {
        val owner = ownerSubject ?: return
        // Both keys go; once either is gone, armed() already returns null.
        store.remove(saltKey(owner))
        store.remove(verifierKey(owner))
    }

    /** The armed fact: the Ed25519 public verifier and the scrypt salt it was derived with. */
    data class Armed(val verifierSalt: String, val verifier: String)

    /**
     * Keys embed the owner, so owner "u1" uses "melredor.duress.salt.u1.v1" and principals never
     * share a record.
     */
    private fun saltKey(owner: String) = "melredor.duress.salt.$owner.v1"
    private fun verifierKey(owner: String) = "melredor.duress.verifier.$owner.v1"
}
