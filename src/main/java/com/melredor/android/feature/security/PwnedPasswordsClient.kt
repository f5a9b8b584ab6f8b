package com.melredor.android.feature.security

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import java.io.IOException
import java.util.Locale
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Have I Been Pwned k-anonymity range lookup: only the first five hex characters of a SHA-1 hash
 * are sent, and the answer lists every suffix in that range with its breach count.
 */
class PwnedPasswordsClient(
    // This system property, when set, points the lookup at another host; otherwise Have I Been Pwned's is used.
    private val baseUrl: String = System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: "https://api.pwnedpasswords.com",
    private val httpClient: OkHttpClient = OkHttpClient(),
) {
    /** Fetches the range for [prefix]; each response line reads `SUFFIX:COUNT`. */
    fun lookup(prefix: String): ApiResult<PwnedPasswordRange> {
        val normalized = prefix.trim().uppercase(Locale.US)
        val request = Request.Builder()
            .url("${baseUrl.trimEnd('/')}/range/$normalized")
            // Padding hides the real size of the range from anyone watching the traffic.
            .header("Add-Padding", "true")
            .get()
            .build()
        return try {
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    return ApiResult.Failure("Have I Been Pwned lookup failed", statusCode = response.code)
                }
                val counts = response.body?.string().orEmpty()
                    .lineSequence()
                    .mapNotNull { line ->
                        val suffix = line.substringBefore(':', "").trim().uppercase(Locale.US)
                        val count = line.substringAfter(':', "").trim().toIntOrNull()
                        // Padding entries carry a count of 0 and never match a real hash.
                        if (suffix.isEmpty() || count == null || count <= 0) null else suffix to count
                    }
                    .toMap()
                ApiResult.Success(PwnedPasswordRange(normalized, counts))
            }
        } catch (error: IOException) {
            ApiResult.Failure(error.message ?: "Have I Been Pwned lookup failed", category = ErrorCategory.Offline)
        }
    }

    companion object {
        /** System property that overrides the Pwned Passwords host. */
        const val BASE_URL_PROPERTY = "melredor.pwned.base.url"
    }
}
