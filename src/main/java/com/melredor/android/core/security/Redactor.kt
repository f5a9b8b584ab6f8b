/*
 * Masks values of sensitive keys in headers, URLs and free diagnostic text. A key counts as
 * sensitive when, reduced to lowercase letters and digits, it is in an exact-key set or contains
 * an entry of a substring list. redactText runs the passes in a chain, each reading the previous
 * output: bearer tokens, a hand-written scan of quoted JSON keys, key=value phrases, compact
 * key=value pairs and URL query parameters. Each replacement writes the same constant, so the
 * original value's length does not show.
 */
package com.melredor.android.core.security

/**
 * Applies one fail-closed security policy to diagnostic text. It is defense in depth:
 * callers must still avoid placing sensitive values in diagnostics.
 */
object Redactor {
    const val RedactedValue = "[REDACTED]"

    /**
     * Entries are tested as substrings of the normalized key, so "x-refresh-token" becomes
     * "xrefreshtoken" and matches; entries need to stay lowercase with no separators.
     */
    private val sensitiveKeyFragments = listOf(
        "authorization", "accesstoken", "refreshtoken", "idtoken", "bearer", "token", "otp", "mfa",
        "password", "passcode", "recoveryphrase", "seedphrase", "mnemonic", "secret",
        "apikey", "privatekey", "publickey", "secretkey", "masterkey", "vaultkey",
        "categorykey", "assetkey", "documentkey", "datakey", "wrappedkey", "wrappedpayload",
        "wrappeddek", "encryptionkey", "encryptedblob", "encrypteddatakey", "encrypteddocumentkey",
        "encrypted", "ciphertext",
        "releasecode", "transfercode", "grantcode", "verificationcode",
        "exporturl", "downloadurl", "documenturl", "fileurl", "filename", "filepath",
        "documentpath", "path",
        "presignedurl", "signedurl", "signature", "taxid", "plaintext", "plainbytes", "ownerid",
        "owneruserid", "fromuserid", "touserid", "recipientid",
        "nomineeid", "userid", "subscriberid", "subscriptionid", "providercustomerid",
        "providersubscriptionid",
        "invoiceid", "invoicenumber", "orderid", "paymentid", "paymentmethod", "purchaseid",
        "purchasetoken", "receipt", "receiptdata", "transactionid", "originaltransactionid",
        "productid", "plancode", "backendmessage", "errormessage", "amount", "checkoutsession",
        "paymentproviderpayload", "price", "pdfurl", "rawpurchase",
        "executoremail", "executorphone", "contactemail", "recipientemail", "personalnote",
        "acknowledgetoken", "sharecode", "breakglasscode", "devicefingerprint",
    )

    /**
     * Returns null only for a null value; otherwise it returns the value itself, or RedactedValue
     * when the key is sensitive.
     */
    fun redact(key: String, value: String?): String? =
        value?.let { RedactedValue.takeIf { isSensitiveKey(key) } ?: it }

    /**
     * "User_ID" becomes "userid" and matches a substring entry; "ivy" matches nothing, while
     * "ivToken" matches through "token".
     */
    fun isSensitiveKey(key: String): Boolean {
        val normalized = key.normalizedRedactionKey()
        return normalized in sensitiveExactKeys || sensitiveKeyFragments.any(normalized::contains)
    }

    /**
     * Map values are never null, so redact never returns null here and the elvis fallback only
     * narrows the type.
     */
    fun redactHeaders(headers: Map<String, String>): Map<String, String> =
        headers.mapValues { (key, value) -> redact(key, value) ?: RedactedValue }

    fun redactUrl(url: String): String {
        // Group 1 keeps the ? or & separator so the rebuilt pair stays in place:
        // "?token=abc&page=2" becomes "?token=[REDACTED]&page=2".
        return QueryParameterPattern.replace(url) { match ->
            val name = match.groupValues[2]
            if (isSensitiveKey(name)) "${match.groupValues[1]}$name=$RedactedValue"
            else match.value
        }
    }

    fun redactText(text: String?): String? {
        // Bearer tokens first, then JSON fields, phrase pairs, plain pairs and finally query parameters.
        text ?: return null
        // Group 1 keeps the "Bearer " prefix with its original case and spacing; only the token
        // characters are replaced.
        val tokenRedacted = BearerTokenPattern.replace(text) { match -> match.groupValues[1] + RedactedValue }
        val jsonRedacted = redactJsonFields(tokenRedacted)
        val phraseRedacted = PhraseKeyValuePattern.replace(jsonRedacted) { match ->
            val key = match.groupValues[1]
            if (isSensitiveKey(key)) "$key=$RedactedValue" else match.value
        }
        val keyValueRedacted = KeyValuePattern.replace(phraseRedacted) { match ->
            val key = match.groupValues[1]
            if (isSensitiveKey(key)) "$key=$RedactedValue" else match.value
        }
        // Pairs an earlier pass already masked come out unchanged here, so running the passes in a
        // chain is harmless.
        return redactUrl(keyValueRedacted)
    }

    /**
     * "Access-Token", "access_token" and "accessToken" all normalize to "accesstoken".
     */
    private fun String.normalizedRedactionKey(): String =
        filter(Char::isLetterOrDigit).lowercase()

    /**
     * Copies the text one character at a time. A quote followed by a closed string, optional
     * whitespace and a colon is read as a key. For a sensitive key, the whole value becomes the
     * quoted RedactedValue whatever its type: {"pin": 1234} becomes {"pin": "[REDACTED]"}. Any
     * other quote is copied alone and scanning resumes at the next character.
     */
    private fun redactJsonFields(text: String): String {
        val output = StringBuilder(text.length)
        var index = 0
        while (index < text.length) {
            if (text[index] != '"') {
                output.append(text[index])
                index++
                continue
            }
            val keyEnd = findStringEnd(text, index)
            // Catches the -1 returned for an unclosed string; the quote is then copied as plain
            // text.
            if (keyEnd <= index) {
                output.append(text[index])
                index++
                continue
            }
            val key = text.substring(index + 1, keyEnd)
            val colonIndex = indexAfterWhitespace(text, keyEnd + 1)
            if (colonIndex >= text.length || text[colonIndex] != ':') {
                output.append(text[index])
                index++
                continue
            }
            val valueStart = indexAfterWhitespace(text, colonIndex + 1)
            if (isSensitiveKey(key)) {
                // Copies the quoted key, the colon and any spacing unchanged.
                output.append(text, index, valueStart)
                output.append('"').append(RedactedValue).append('"')
                index = skipJsonValue(text, valueStart)
            } else {
                output.append(text[index])
                index++
            }
        }
        return output.toString()
    }

    /**
     * Returns the closing quote's index, or -1. A backslash makes the next character literal, so
     * an escaped \" does not end the string.
     */
    private fun findStringEnd(text: String, start: Int): Int {
        var escaped = false
        for (index in start + 1 until text.length) {
            when {
                escaped -> escaped = false
                text[index] == '\\' -> escaped = true
                text[index] == '"' -> return index
            }
        }
        return -1
    }

    /**
     * Returns the index just past the value. For a string or container, that is past its end, or
     * the end of the text if it never closes. Any other value stops at a comma, closing brace,
     * closing bracket or newline.
     */
    private fun skipJsonValue(text: String, start: Int): Int {
        if (start >= text.length) return start
        return when (text[start]) {
            '"' -> findStringEnd(text, start).let { if (it == -1) text.length else it + 1 }
            '{' -> skipJsonContainer(text, start, '{', '}')
            '[' -> skipJsonContainer(text, start, '[', ']')
            else -> {
                var index = start
                while (index < text.length && text[index] !in setOf(',', '}', ']', '\n')) index++
                index
            }
        }
    }

    /**
     * Depth is counted only outside strings. For [1,[2],"]"], the quoted bracket is ignored and
     * the result is just past the last ].
     */
    private fun skipJsonContainer(text: String, start: Int, open: Char, close: Char): Int {
        var depth = 0
        var inString = false
        var escaped = false
        for (index in start until text.length) {
            val character = text[index]
            when {
                escaped -> escaped = false
                inString && character == '\\' -> escaped = true
                inString && character == '"' -> inString = false
                !inString && character == '"' -> inString = true
                !inString && character == open -> depth++
                !inString && character == close -> {
                    depth--
                    if (depth == 0) return index + 1
                }
            }
        }
        return text.length
    }

    private fun indexAfterWhitespace(text: String, start: Int): Int {
        var index = start
        while (index < text.length && text[index].isWhitespace()) index++
        return index
    }

    /**
     * Matched only against the whole normalized key; as substrings, short entries like "pin" would
     * also match keys such as "pinned".
     */
    private val sensitiveExactKeys = setOf(
        "aad", "authtag", "checksum", "dek", "iv", "jwt", "kek", "nonce",
        "note", "payload", "pin", "ssn", "otp", "salt",
    )

    private val BearerTokenPattern = Regex("""(?i)\b(Bearer\s+)[A-Za-z0-9._~+/=-]+""")
    /**
     * A value may contain spaces. It ends before the next word=, a comma, a semicolon, a newline
     * or the end, so "password=my secret user=x" becomes "password=[REDACTED] user=x".
     */
    private val PhraseKeyValuePattern =
        Regex("""\b([A-Za-z][A-Za-z0-9_.-]*)=([^,;\n]*?)(?=\s+[A-Za-z][A-Za-z0-9_.-]*=|[,;\n]|$)""")
    private val KeyValuePattern = Regex("""\b([A-Za-z][A-Za-z0-9_.-]*)=([^&\s,;]+)""")
    /**
     * The name stops at =, &, ? or #, and the value at & or #, so any fragment after # is left
     * alone.
     */
    private val QueryParameterPattern = Regex("""([?&])([^=&?#]+)=([^&#]*)""")
}
