package com.melredor.android.core.security

/**
 * Supplies a device-integrity verdict token for a request nonce, or null.
 *
 *  - [Unavailable] returns null for every nonce.
 *  - [failOpen] wraps a source so any failure yields null.
 *
 * Implementations must fail open: any problem obtaining a verdict returns null
 * and the request proceeds unchanged.
 */
fun interface DeviceIntegrityTokenProvider {
    /** @return an attestation token for [nonce], or null. */
    fun requestToken(nonce: String): String?

    companion object {
        /** A provider that never has a token. */
        val Unavailable: DeviceIntegrityTokenProvider = DeviceIntegrityTokenProvider { null }

        /**
         * Wrap a source fail-open: a throwing source — or one that hands back a
         * null or blank token — yields null, never an error up the stack.
         */
        fun failOpen(source: (nonce: String) -> String?): DeviceIntegrityTokenProvider =
            DeviceIntegrityTokenProvider { nonce ->
                runCatching { source(nonce) }
                    .getOrNull()
                    ?.takeIf(String::isNotBlank)
            }
    }
}
