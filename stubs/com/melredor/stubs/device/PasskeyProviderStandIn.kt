// Stands in for the device's passkey provider: on a phone, the credential provider that the app's Credential Manager
// (androidx.credentials) finds named in its package under androidx.credentials.CREDENTIAL_PROVIDER_KEY, with the
// password manager behind it. Robolectric has none, and its platform credential service never calls back. A software
// authenticator on webauthn4j's data classes and CBOR (com.webauthn4j:webauthn4j-core): create makes a P-256 key for
// each new credential and keeps it in this process's memory, and answers a "none" attestation for the request's relying
// party, user and challenge (refused when the request excludes a credential it holds); get answers an ES256 assertion
// with a credential it holds for the request's relying party (one in allowCredentials when the request names any), else
// NoCredentialException. No sheet or lock screen asks: the user counts as present and verified. The start command and
// the tests install it (PasskeyProviderSetup.install(), in the tests' sources as it uses Robolectric's shadows) before
// MainActivity starts.
package com.melredor.stubs.device

import android.content.Context
import android.content.pm.PackageManager
import android.os.CancellationSignal
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import androidx.credentials.exceptions.domerrors.InvalidStateError
import androidx.credentials.exceptions.publickeycredential.CreatePublicKeyCredentialDomException
import com.webauthn4j.converter.AttestationObjectConverter
import com.webauthn4j.converter.AuthenticatorDataConverter
import com.webauthn4j.converter.util.ObjectConverter
import com.webauthn4j.data.attestation.AttestationObject
import com.webauthn4j.data.attestation.authenticator.AAGUID
import com.webauthn4j.data.attestation.authenticator.AttestedCredentialData
import com.webauthn4j.data.attestation.authenticator.AuthenticatorData
import com.webauthn4j.data.attestation.authenticator.AuthenticatorData.BIT_AT
import com.webauthn4j.data.attestation.authenticator.AuthenticatorData.BIT_UP
import com.webauthn4j.data.attestation.authenticator.AuthenticatorData.BIT_UV
import com.webauthn4j.data.attestation.authenticator.EC2COSEKey
import com.webauthn4j.data.attestation.statement.COSEAlgorithmIdentifier
import com.webauthn4j.data.attestation.statement.NoneAttestationStatement
import com.webauthn4j.data.extension.authenticator.AuthenticationExtensionAuthenticatorOutput
import com.webauthn4j.data.extension.authenticator.RegistrationExtensionAuthenticatorOutput
import org.json.JSONArray
import org.json.JSONObject
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.Signature
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

/** Credential Manager makes one per call, with the app's context; the credentials outlive it. */
class PasskeyProviderStandIn(@Suppress("UNUSED_PARAMETER") context: Context) : CredentialProvider {
    private class Held(val rpId: String, val id: ByteArray, val userHandle: String, val keys: KeyPair)

    override fun isAvailableOnDevice(): Boolean = true

    override fun onCreateCredential(
        context: Context, request: CreateCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) {
        if (request !is CreatePublicKeyCredentialRequest) return executor.execute { callback.onError(CreateCredentialUnsupportedException("Only passkeys are kept here")) }
        val options = JSONObject(request.requestJson)
        val rpId = options.getJSONObject("rp").getString("id")
        val excluded = ids(options.optJSONArray("excludeCredentials"))
        if (held.any { it.rpId == rpId && b64(it.id) in excluded }) {
            return executor.execute { callback.onError(CreatePublicKeyCredentialDomException(InvalidStateError(), "This device already has a passkey for this account")) }
        }
        val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        val credential = Held(rpId, ByteArray(16).also(random::nextBytes), options.getJSONObject("user").getString("id"), keys)
        held += credential
        val attested = AttestedCredentialData(AAGUID.ZERO, credential.id, EC2COSEKey.create(keys.public as ECPublicKey, COSEAlgorithmIdentifier.ES256))
        val data = AuthenticatorData<RegistrationExtensionAuthenticatorOutput>(sha256(rpId.toByteArray()), flags(BIT_UP, BIT_UV, BIT_AT), 0, attested)
        val attestation = AttestationObjectConverter(converter).convertToBytes(AttestationObject(data, NoneAttestationStatement()))
        val response = JSONObject().put("clientDataJSON", b64(clientData(context, "webauthn.create", options)))
            .put("attestationObject", b64(attestation)).put("transports", JSONArray().put("internal"))
        executor.execute { callback.onResult(CreatePublicKeyCredentialResponse(credentialJson(credential, response))) }
    }

    override fun onGetCredential(
        context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val (options, credential) = request.credentialOptions.filterIsInstance<GetPublicKeyCredentialOption>().map { JSONObject(it.requestJson) }
            .firstNotNullOfOrNull { options ->
                val allowed = ids(options.optJSONArray("allowCredentials"))
                held.firstOrNull { it.rpId == options.getString("rpId") && (allowed.isEmpty() || b64(it.id) in allowed) }?.let { options to it }
            } ?: return executor.execute { callback.onError(NoCredentialException("No passkey for this site on this device")) }
        val data = AuthenticatorDataConverter(converter)
            .convert(AuthenticatorData<AuthenticationExtensionAuthenticatorOutput>(sha256(credential.rpId.toByteArray()), flags(BIT_UP, BIT_UV), 0))
        val client = clientData(context, "webauthn.get", options)
        val signature = Signature.getInstance("SHA256withECDSA").run { initSign(credential.keys.private); update(data); update(sha256(client)); sign() }
        val response = JSONObject().put("clientDataJSON", b64(client)).put("authenticatorData", b64(data)).put("signature", b64(signature))
            .put("userHandle", credential.userHandle)
        executor.execute { callback.onResult(GetCredentialResponse(PublicKeyCredential(credentialJson(credential, response)))) }
    }

    /** Clearing the app's sign-in state keeps the passkeys, as on a device. */
    override fun onClearCredential(
        request: ClearCredentialStateRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) = executor.execute { callback.onResult(null) }

    /**
     * The client data the platform signs over: the ceremony, the request's challenge and the calling app as origin (the
     * hash of its signing certificate; Robolectric's package has none, so the hash of no bytes).
     */
    @Suppress("DEPRECATION")
    private fun clientData(context: Context, type: String, options: JSONObject): ByteArray {
        val certificate = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures?.firstOrNull()
        return JSONObject().put("type", type).put("challenge", options.getString("challenge"))
            .put("origin", "android:apk-key-hash:" + b64(sha256(certificate?.toByteArray() ?: ByteArray(0))))
            .put("androidPackageName", context.packageName).toString().toByteArray()
    }

    private fun credentialJson(credential: Held, response: JSONObject): String =
        JSONObject().put("id", b64(credential.id)).put("rawId", b64(credential.id)).put("type", "public-key").put("response", response)
            .put("authenticatorAttachment", "platform").put("clientExtensionResults", JSONObject()).toString()

    private fun ids(list: JSONArray?): Set<String> = (0 until (list?.length() ?: 0)).map { list!!.getJSONObject(it).getString("id") }.toSet()

    private fun flags(vararg bits: Byte): Byte = bits.fold(0) { all, bit -> all or bit.toInt() }.toByte()

    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes)

    private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    companion object {
        private val held = CopyOnWriteArrayList<Held>()
        private val random = SecureRandom()
        private val converter = ObjectConverter()
    }
}
