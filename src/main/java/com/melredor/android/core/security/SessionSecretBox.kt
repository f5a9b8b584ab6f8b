/*
 * Contract for sealing secret bytes together with an aad byte array, and for opening them again
 * with the same aad.
 */
package com.melredor.android.core.security

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

interface SessionSecretBox {
    /**
     * These checked exceptions are declared for Java callers, and seal may throw any of them,
     * while open declares none.
     */
    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableEntryException::class,
        CertificateException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun seal(plaintext: ByteArray, aad: ByteArray): SealedSessionSecret
    /**
     * The result is nullable, so callers must handle a null return.
     */
    fun open(sealedSecret: SealedSessionSecret, aad: ByteArray): ByteArray?
}
