// Stands in for the Android Keystore (the "AndroidKeyStore" JCA provider a device registers at start), which
// Robolectric does not have. A plain JCA provider of that name holding keys in this process's memory, with only what
// the app asks of it: the "AndroidKeyStore" key store (load, getEntry, containsAlias, deleteEntry), an EC key-pair
// generator (P-256 signing and ECDH keys, each with a self-signed certificate as the Keystore gives) and an AES key
// generator, both taking the android.security.keystore.KeyGenParameterSpec the app passes. The keys are ordinary
// JCA keys, so the app's Cipher, Signature and KeyAgreement calls run on the JDK's own providers. It does not hold a
// key back until the user authenticates (setUserAuthenticationRequired); no device answer exists here to wait for.
// The start command and tests call AndroidKeyStoreStandIn.install() before the app runs.
package com.melredor.stubs.keystore

import android.security.keystore.KeyGenParameterSpec
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.DERBitString
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
import org.bouncycastle.asn1.x509.Time
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers
import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.Signature
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.ECGenParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object AndroidKeyStoreStandIn {
    const val PROVIDER_NAME = "AndroidKeyStore"

    /** Registers the provider once per JVM; one left by another class loader (another Robolectric sandbox) is replaced. */
    @JvmStatic
    fun install() {
        synchronized(this) {
            val present = Security.getProvider(PROVIDER_NAME)
            if (present is AndroidKeyStoreProvider) return
            if (present != null) Security.removeProvider(PROVIDER_NAME)
            Security.addProvider(AndroidKeyStoreProvider())
        }
    }
}

/** The keys of this process, by alias, as the device's Keystore holds them for the app. */
private val entries = ConcurrentHashMap<String, Pair<KeyStore.Entry, Date>>()

private class AndroidKeyStoreProvider : Provider(AndroidKeyStoreStandIn.PROVIDER_NAME, "1.0", "Android Keystore stand-in (in-memory)") {
    init {
        putService(StandInService(this, "KeyStore", AndroidKeyStoreStandIn.PROVIDER_NAME, StandInKeyStoreSpi::class.java) { StandInKeyStoreSpi() })
        putService(StandInService(this, "KeyPairGenerator", "EC", StandInEcKeyPairGeneratorSpi::class.java) { StandInEcKeyPairGeneratorSpi() })
        putService(StandInService(this, "KeyGenerator", "AES", StandInAesKeyGeneratorSpi::class.java) { StandInAesKeyGeneratorSpi() })
    }

    private class StandInService(provider: Provider, type: String, algorithm: String, impl: Class<*>, private val make: () -> Any) :
        Service(provider, type, algorithm, impl.name, null, null) {
        override fun newInstance(constructorParameter: Any?): Any = make()
    }
}

private class StandInKeyStoreSpi : KeyStoreSpi() {
    override fun engineLoad(stream: InputStream?, password: CharArray?) {
        if (stream != null) throw IllegalArgumentException("AndroidKeyStore loads with a null stream")
    }

    override fun engineStore(stream: OutputStream?, password: CharArray?) =
        throw UnsupportedOperationException("AndroidKeyStore cannot be stored")

    override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? = entries[alias]?.first

    override fun engineGetKey(alias: String, password: CharArray?): Key? = when (val e = entries[alias]?.first) {
        is KeyStore.PrivateKeyEntry -> e.privateKey
        is KeyStore.SecretKeyEntry -> e.secretKey
        else -> null
    }

    override fun engineGetCertificateChain(alias: String): Array<Certificate>? =
        (entries[alias]?.first as? KeyStore.PrivateKeyEntry)?.certificateChain

    override fun engineGetCertificate(alias: String): Certificate? = engineGetCertificateChain(alias)?.firstOrNull()

    override fun engineGetCreationDate(alias: String): Date? = entries[alias]?.second

    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
        entries[alias] = when (key) {
            is SecretKey -> KeyStore.SecretKeyEntry(key)
            is java.security.PrivateKey -> KeyStore.PrivateKeyEntry(key, chain?.map { it }?.toTypedArray()
                ?: throw KeyStoreException("A private key needs its certificate chain"))
            else -> throw KeyStoreException("Unsupported key ${key.algorithm}")
        } to Date()
    }

    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
        throw KeyStoreException("Encoded keys cannot be imported into AndroidKeyStore")

    override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
        throw KeyStoreException("Trusted certificate entries are not kept here")

    override fun engineDeleteEntry(alias: String) {
        entries.remove(alias)
    }

    override fun engineAliases(): Enumeration<String> = Collections.enumeration(entries.keys.toList())

    override fun engineContainsAlias(alias: String): Boolean = entries.containsKey(alias)

    override fun engineSize(): Int = entries.size

    override fun engineIsKeyEntry(alias: String): Boolean = entries.containsKey(alias)

    override fun engineIsCertificateEntry(alias: String): Boolean = false

    override fun engineGetCertificateAlias(cert: Certificate): String? =
        entries.entries.firstOrNull { (it.value.first as? KeyStore.PrivateKeyEntry)?.certificate == cert }?.key
}

/** The JDK's own implementation of [type]/[algorithm], never this provider's. */
private fun jdkProvider(type: String, algorithm: String): Provider =
    Security.getProviders("$type.$algorithm").first { it.name != AndroidKeyStoreStandIn.PROVIDER_NAME }

private fun KeyGenParameterSpec.checked(): KeyGenParameterSpec =
    apply { if (keystoreAlias.isNullOrEmpty()) throw InvalidAlgorithmParameterException("KeyGenParameterSpec needs an alias") }

private class StandInEcKeyPairGeneratorSpi : KeyPairGeneratorSpi() {
    private var spec: KeyGenParameterSpec? = null
    private var random: SecureRandom? = null

    override fun initialize(keysize: Int, random: SecureRandom?) =
        throw IllegalArgumentException("AndroidKeyStore key generation takes a KeyGenParameterSpec")

    override fun initialize(params: AlgorithmParameterSpec?, random: SecureRandom?) {
        spec = (params as? KeyGenParameterSpec)?.checked()
            ?: throw InvalidAlgorithmParameterException("AndroidKeyStore key generation takes a KeyGenParameterSpec")
        this.random = random
    }

    override fun generateKeyPair(): KeyPair {
        val spec = spec ?: throw IllegalStateException("Not initialized")
        // The Keystore's EC default is P-256.
        val curve = spec.algorithmParameterSpec as? ECGenParameterSpec ?: ECGenParameterSpec("secp256r1")
        val pair = KeyPairGenerator.getInstance("EC", jdkProvider("KeyPairGenerator", "EC"))
            .apply { if (random != null) initialize(curve, random) else initialize(curve) }
            .generateKeyPair()
        entries[spec.keystoreAlias] = KeyStore.PrivateKeyEntry(pair.private, arrayOf(selfSigned(pair, spec))) to Date()
        return pair
    }

    /** The certificate the Keystore makes for a new pair: subject, serial and validity from the spec (its defaults unless set). */
    private fun selfSigned(pair: KeyPair, spec: KeyGenParameterSpec): Certificate {
        val name = X500Name.getInstance(spec.certificateSubject.encoded)
        val algorithm = AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256)
        val tbs = V3TBSCertificateGenerator().apply {
            setSerialNumber(ASN1Integer(spec.certificateSerialNumber))
            setSignature(algorithm)
            setIssuer(name)
            setSubject(name)
            setStartDate(Time(spec.certificateNotBefore))
            setEndDate(Time(spec.certificateNotAfter))
            setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(pair.public.encoded))
        }.generateTBSCertificate()
        val signature = Signature.getInstance("SHA256withECDSA", jdkProvider("Signature", "SHA256withECDSA")).run {
            initSign(pair.private)
            update(tbs.encoded)
            sign()
        }
        val der = DERSequence(arrayOf(tbs, algorithm, DERBitString(signature))).encoded
        return CertificateFactory.getInstance("X.509").generateCertificate(der.inputStream())
    }
}

private class StandInAesKeyGeneratorSpi : KeyGeneratorSpi() {
    private var spec: KeyGenParameterSpec? = null
    private var random: SecureRandom? = null

    override fun engineInit(random: SecureRandom?) =
        throw IllegalStateException("AndroidKeyStore key generation takes a KeyGenParameterSpec")

    override fun engineInit(keysize: Int, random: SecureRandom?) =
        throw IllegalArgumentException("AndroidKeyStore key generation takes a KeyGenParameterSpec")

    override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
        spec = (params as? KeyGenParameterSpec)?.checked()
            ?: throw InvalidAlgorithmParameterException("AndroidKeyStore key generation takes a KeyGenParameterSpec")
        this.random = random
    }

    override fun engineGenerateKey(): SecretKey {
        val spec = spec ?: throw IllegalStateException("Not initialized")
        // The Keystore's AES default is 128 bits.
        val bits = spec.keySize.takeIf { it > 0 } ?: 128
        val key = KeyGenerator.getInstance("AES", jdkProvider("KeyGenerator", "AES"))
            .apply { if (random != null) init(bits, random) else init(bits) }
            .generateKey()
        return SecretKeySpec(key.encoded, "AES").also { entries[spec.keystoreAlias] = KeyStore.SecretKeyEntry(it) to Date() }
    }
}
