/*
 * Sends MelreDor API calls through OkHttp and turns the outcome into an ApiResult. The typed path
 * runs in this order: a bearer-token presence check, an optional device-integrity step-up through
 * the StepUpGate, building the OkHttp Request, single-flight sharing of identical non-GET calls,
 * and then sendAndDecode, which classifies failures and decodes an envelope or plain JSON.
 * executeBytes and executeRaw reuse the token check, request building and failure classification,
 * but skip step-up and single-flight. All three use one derived client whose Authenticator
 * refreshes an owner session at most once per call on a 401 and replays the call with the new
 * token.
 */
package com.melredor.android.core.network

import com.melredor.android.core.config.MelreDorConfig
import com.melredor.android.core.security.DeviceAttestationState
import com.melredor.android.core.security.DeviceIntegrityPolicy
import com.melredor.android.core.security.IntegrityRequirement
import com.melredor.android.core.security.Redactor
import com.melredor.android.feature.auth.AuthJsonAdapters
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import okhttp3.Authenticator
import okhttp3.CertificatePinner
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/** The declared ceiling for a one-shot document download. */
const val MelreDorMaximumDownloadBytes = 20L * 1024L * 1024L // 20 MiB

/** Shown when the incoming document exceeds [MelreDorMaximumDownloadBytes]. */
const val MelreDorDownloadTooLarge: String =
    "That file is larger than this app will hold in memory. Open it on the web instead."

/** Shown when the server returns an empty document object. */
const val MelreDorDownloadEmpty: String = "The server returned an empty file rather than the document."

/**
 * The default httpClient adds certificate pins when config lists any. The Moshi instance registers
 * AuthJsonAdapters before the reflective Kotlin factory, so those adapters win for the types they
 * handle.
 */
class MelreDorApiClient(
    private val config: MelreDorConfig,
    private val tokenProvider: BearerTokenProvider? = null,
    private val httpClient: OkHttpClient = defaultHttpClient(config),
    private val moshi: Moshi = Moshi.Builder()
        .add(AuthJsonAdapters())
        .add(KotlinJsonAdapterFactory())
        .build(),
) : AuthTransport {
    /**
     * The refresh Authenticator calls this on the OkHttp call thread after a 401 on an
     * owner-scoped request. Only a true result leads to a replay; false or a null callback leaves
     * the 401 as the final response.
     */
    @Volatile
    var ownerSessionRefreshCallback: (() -> Boolean)? = null

    /**
     * Step-up gate. When set, step-up-required failures are handed to it to
     * resolve a confirmation and retry the request.
     */
    var stepUpGate: StepUpGate? = null

    /**
     * Device-integrity signal consulted at the transport boundary: a
     * state-changing request to a sensitive flow may be routed through the
     * step-up gate before it is sent. Defaults to an unknown state with no
     * freshness age. Volatile so it can be replaced after construction without
     * locking the request path.
     */
    @Volatile
    var deviceAttestation: () -> Pair<DeviceAttestationState, Long?> = { DeviceAttestationState.Unknown to null }

    /**
     * OkHttp invokes this on a 401, and returning null hands the 401 back to the caller. The first
     * 401 has no prior response, so a count of 1 allows a refresh. A 401 on the replayed request
     * has the first 401 as its prior, so a count of 2 gives up.
     */
    private val ownerRefreshAuthenticator = Authenticator { _, response ->
        if (responseCount(response) >= 2) {
            null
        } else {
            // The scope comes from the tag set in toOkHttpRequest; a Request built without that
            // tag yields null here and is never refreshed.
            val scope = response.request.tag(AuthScope::class.java)
            when {
                scope != AuthScope.OwnerBearer -> null
                // The callback runs synchronously and the token is read again only afterwards, so
                // the callback must have stored the new owner token before it returns true.
                ownerSessionRefreshCallback?.invoke() != true -> null
                else -> {
                    // A blank token is treated like a missing one, so the call gives up rather
                    // than sending an empty bearer.
                    val token = tokenProvider?.accessTokenFor(AuthScope.OwnerBearer)?.takeIf { it.isNotBlank() }
                    if (token == null) {
                        null
                    } else {
                        response.request.newBuilder()
                            .header("Authorization", "Bearer $token")
                            .build()
                    }
                }
            }
        }
    }

    /**
     * Built with newBuilder, so it keeps the base client's pool and settings, including any
     * certificate pins. Every execute path sends through this client, so all of them get the owner
     * refresh.
     */
    private val requestHttpClient = httpClient.newBuilder()
        .authenticator(ownerRefreshAuthenticator)
        .build()

    // Mutation key → running or settled call, shared by concurrent duplicates.
    private val inFlightMutations = ConcurrentHashMap<String, FutureTask<ApiResult<*>>>()

    /**
     * Entry point for AuthTransport callers. No multipart upload is passed, so a Multipart
     * endpoint fails here as a Validation error.
     */
    override fun <T> execute(request: MelreDorApiRequest<T>): ApiResult<T> {
        return execute(request, multipartUpload = null)
    }

    /**
     * The upload becomes a body only when the endpoint's bodyKind is Multipart, and it is carried
     * into any step-up retry.
     */
    fun <T> executeMultipart(
        request: MelreDorApiRequest<T>,
        upload: MultipartUpload,
    ): ApiResult<T> {
        return execute(request, multipartUpload = upload)
    }

    private fun <T> execute(
        request: MelreDorApiRequest<T>,
        multipartUpload: MultipartUpload?,
    ): ApiResult<T> {
        // Only checks that a token exists; toOkHttpRequest reads it again when attaching the
        // header. A missing owner token yields "owner session is required" with no status code.
        val authScope = request.endpoint.authScope
        if (authScope.requiresBearerToken) {
            val token = tokenProvider?.accessTokenFor(authScope)
            if (token.isNullOrBlank()) {
                return ApiResult.Failure(
                    message = "${authScope.sessionLabel} session is required",
                    statusCode = null,
                    category = ErrorCategory.Authentication,
                )
            }
        }

        val gate = stepUpGate
        // Skipping requests that already carry a step-up token keeps the retried call from being
        // diverted into the gate again. The 403 built below is synthesised locally, and nothing
        // has been sent yet.
        if (gate != null && !request.carriesStepUpToken() && integrityRequiresStepUp(request)) {
            val failure = ApiResult.Failure(
                message = "This device is flagged high-risk, so MelreDor needs a fresh security code first",
                statusCode = 403,
                category = ErrorCategory.StepUpRequired,
            )
            // The retry lambda re-enters execute with the same upload, so the confirmed request
            // passes the token check, request building and single-flight like any other call.
            return gate.onStepUpRequired(
                original = failure,
                request = request,
                retry = { retry: MelreDorApiRequest<T> -> execute(retry, multipartUpload) },
            )
        }

        // Building throws for a missing, blank, "." or ".." path parameter, an invalid base URL,
        // or a Multipart endpoint without an upload. Each becomes a Validation failure with a
        // redacted message and no status code.
        val okHttpRequest = runCatching {
            toOkHttpRequest(request, multipartUpload)
        }.getOrElse { error ->
            return ApiResult.Failure(
                message = Redactor.redactText(error.message ?: "Invalid MelreDor request") ?: "[REDACTED]",
                statusCode = null,
                category = ErrorCategory.Validation,
            )
        }

        return singleFlight(request, okHttpRequest) { sendAndDecode(request, okHttpRequest, multipartUpload) }
    }

    private fun <T> singleFlight(
        request: MelreDorApiRequest<T>,
        okHttpRequest: Request,
        call: () -> ApiResult<T>,
    ): ApiResult<T> {
        // GETs always run directly, so concurrent identical reads each hit the network.
        if (request.endpoint.method == HttpMethod.GET) return call()

        // Uses the JSON body's string hash when there is one, otherwise the identity hash of the
        // freshly built body object, which differs per call. An empty string is used when there is
        // no body.
        val bodyFingerprint = request.bodyJson?.hashCode()?.toString()
            ?: okHttpRequest.body?.let { System.identityHashCode(it).toString() }
            ?: ""
        // Names are lowercased and the pairs sorted, so {"X-B": "2", "x-a": "1"} and {"x-b": "2",
        // "X-A": "1"} both give "x-a=1,x-b=2".
        val headerFingerprint = request.additionalHeaders.entries
            .map { "${it.key.lowercase(Locale.ROOT)}=${it.value}" }
            .sorted()
            .joinToString(",")
        // Produces a space-joined key such as "POST <full url> 123456 x-a=1 key-1". The URL
        // includes the query string, and a missing idempotency key contributes an empty part.
        val key = listOf(
            request.endpoint.method.name,
            okHttpRequest.url.toString(),
            bodyFingerprint,
            headerFingerprint,
            request.idempotencyKey.orEmpty(),
        ).joinToString(" ")

        val task = FutureTask<ApiResult<*>> { call() }
        val existing = inFlightMutations.putIfAbsent(key, task)
        // A concurrent duplicate blocks until the first caller's task finishes, then receives the
        // same ApiResult instance or the same thrown exception.
        if (existing != null) return awaitResult(existing) as ApiResult<T>

        return try {
            // Runs on the calling thread; FutureTask stores any exception and awaitResult rethrows
            // it.
            task.run()
            awaitResult(task) as ApiResult<T>
        } finally {
            // remove(key, task) deletes only this caller's own entry, and only once the task is
            // done. So sharing covers overlapping calls only, and a later identical call sends
            // again.
            inFlightMutations.remove(key, task)
        }
    }

    private fun awaitResult(task: FutureTask<ApiResult<*>>): ApiResult<*> = try {
        task.get()
    } catch (e: ExecutionException) {
        // Re-throw the original failure to every waiter.
        throw e.cause ?: e
    }

    /**
     * Reads the whole body as a string before branching, and use closes the response on every
     * path. By the time a 401 reaches here, the Authenticator has already had its one chance to
     * refresh.
     */
    private fun <T> sendAndDecode(
        request: MelreDorApiRequest<T>,
        okHttpRequest: Request,
        multipartUpload: MultipartUpload?,
    ): ApiResult<T> {
        return try {
            requestHttpClient.newCall(okHttpRequest).execute().use { response ->
                val body = response.body?.string().orEmpty()
                if (!response.isSuccessful) {
                    // Code, category and trace id are pulled from the raw body text by regex, so a
                    // non-JSON error page yields null fields and a status-based category.
                    val backendCode = failureCode(body)
                    val category = categoryForFailure(
                        statusCode = response.code,
                        responseBody = body,
                        backendCode = backendCode,
                    )
                    val traceId = failureTraceId(body)
                    val fallback = ApiResult.Failure(
                        message = failureMessageFor(
                            statusCode = response.code,
                            responseBody = body,
                            fallback = response.message,
                            category = category,
                        ),
                        statusCode = response.code,
                        backendCode = backendCode,
                        category = category,
                        traceId = traceId,
                    )
                    // A step-up-required response is offered to the gate for a
                    // resolve-and-retry unless the request already carries a
                    // step-up token.
                    val gate = stepUpGate
                    if (fallback.category == ErrorCategory.StepUpRequired &&
                        gate != null &&
                        !request.carriesStepUpToken()
                    ) {
                        return gate.onStepUpRequired(
                            original = fallback,
                            request = request,
                            retry = { retry: MelreDorApiRequest<T> -> execute(retry, multipartUpload) },
                        )
                    }
                    return fallback
                }

                // A Unit response type skips decoding entirely, so any success body, even a
                // non-JSON one, gives Success(Unit).
                if (request.responseType == Unit::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return ApiResult.Success(Unit as T)
                }

                when (request.endpoint.responseShape) {
                    ResponseShape.ApiEnvelope -> {
                        val type = Types.newParameterizedType(ApiEnvelope::class.java, request.responseParameterizedType)
                        val adapter = moshi.adapter<ApiEnvelope<T>>(type)
                        val envelope = adapter.fromJson(body) ?: return ApiResult.Failure(
                            message = "MelreDor response was empty",
                            statusCode = response.code,
                            category = ErrorCategory.Server,
                        )
                        envelope.toResult(statusCode = response.code)
                    }

                    ResponseShape.PlainJson -> {
                        val adapter = moshi.adapter<T>(request.responseParameterizedType)
                        // Lets a plain-JSON endpoint accept either the bare value or a
                        // success/data wrapper around it.
                        val payload = unwrapPlainJsonEnvelopeData(body)
                        val value = adapter.fromJson(payload) ?: return ApiResult.Failure(
                            message = "MelreDor response was empty",
                            statusCode = response.code,
                            category = ErrorCategory.Server,
                        )
                        ApiResult.Success(value)
                    }
                }
            }
        } catch (_: IOException) {
            // Covers connection failures, timeouts and I/O errors while reading. Moshi's
            // JsonEncodingException for malformed JSON is also an IOException, so it lands here as
            // Offline too.
            ApiResult.Failure(
                message = "MelreDor network request failed",
                statusCode = null,
                category = ErrorCategory.Offline,
            )
        } catch (_: JsonDataException) {
            // Raised for a body that parses but does not fit the target type, such as a string
            // where an object is expected.
            ApiResult.Failure(
                message = "MelreDor returned an unexpected response",
                statusCode = null,
                category = ErrorCategory.Server,
            )
        } catch (error: Exception) {
            // Coroutine cancellation must propagate rather than be turned into
            // a generic Server failure.
            if (error is CancellationException) throw error
            // Any other Exception becomes a generic Server failure, for example an
            // IllegalArgumentException when Moshi has no adapter for the type; Errors are not
            // caught.
            ApiResult.Failure(
                message = "Something went wrong. Please try again.",
                statusCode = null,
                category = ErrorCategory.Server,
            )
        }
    }

    /**
     * Executes a request whose successful body is returned as raw bytes.
     *
     * Bodies larger than [maximumBytes] are refused, first by the declared
     * length and then while reading, so an oversized download is never fully
     * buffered.
     */
    fun executeBytes(
        endpoint: EndpointSpec,
        pathParameters: Map<String, String> = emptyMap(),
        maximumBytes: Long = 20_971_520L,
    ): ApiResult<ByteArray> {
        // Same token presence check as the typed path; no step-up gate or single-flight applies
        // here. The default maximumBytes of 20,971,520 equals MelreDorMaximumDownloadBytes.
        val authScope = endpoint.authScope
        if (authScope.requiresBearerToken) {
            val token = tokenProvider?.accessTokenFor(authScope)
            if (token.isNullOrBlank()) {
                return ApiResult.Failure(
                    message = "${authScope.sessionLabel} session is required",
                    statusCode = null,
                    category = ErrorCategory.Authentication,
                )
            }
        }

        // Wraps the endpoint so toOkHttpRequest can be reused, with no body, query, extra headers
        // or idempotency key; responseType is never consulted on this path.
        val request = MelreDorApiRequest(
            endpoint = endpoint,
            responseType = String::class.java,
            pathParameters = pathParameters,
        )
        val okHttpRequest = runCatching {
            toOkHttpRequest(request)
        }.getOrElse { error ->
            return ApiResult.Failure(
                message = Redactor.redactText(error.message ?: "Invalid MelreDor request") ?: "[REDACTED]",
                statusCode = null,
                category = ErrorCategory.Validation,
            )
        }

        return try {
            requestHttpClient.newCall(okHttpRequest).execute().use { response ->
                if (!response.isSuccessful) {
                    // An error body is read whole as a string, without the download limit.
                    val body = response.body?.string().orEmpty()
                    val code = failureCode(body)
                    return ApiResult.Failure(
                        message = failureMessageFor(
                            statusCode = response.code,
                            responseBody = body,
                            fallback = response.message,
                            category = categoryForFailure(response.code, body, code),
                        ),
                        statusCode = response.code,
                        backendCode = code,
                        traceId = failureTraceId(body),
                        category = categoryForFailure(response.code, body, code),
                    )
                }

                // contentLength is -1 when no length is declared, which never exceeds the limit
                // and falls through to the streaming check. A declared 30,000,000 against the
                // default 20,971,520 is refused before any byte is read.
                val declared = response.body?.contentLength() ?: -1L
                if (declared > maximumBytes) {
                    return ApiResult.Failure(
                        message = "That file is larger than this app will hold in memory. " +
                            "Open it on the web instead.",
                        statusCode = null,
                        category = ErrorCategory.Validation,
                    )
                }

                // Buffer at most one byte past the limit rather than trusting
                // the declared length, which may be absent.
                val source = response.body?.source()
                    ?: return ApiResult.Failure(
                        message = "The server returned an empty file rather than the document.",
                        statusCode = null,
                        category = ErrorCategory.Server,
                    )
                // request(n) reads until n bytes are buffered or the stream ends. With the default
                // limit it asks for 20,971,521 bytes. A body of exactly 20,971,520 bytes stops
                // short and passes, while one byte more is refused.
                source.request(maximumBytes + 1)
                if (source.buffer.size > maximumBytes) {
                    return ApiResult.Failure(
                        message = "That file is larger than this app will hold in memory. " +
                            "Open it on the web instead.",
                        statusCode = null,
                        category = ErrorCategory.Validation,
                    )
                }
                val bytes = source.readByteArray()
                // A zero-length body, declared or not, is a Server failure rather than an empty
                // Success.
                if (bytes.isEmpty()) {
                    ApiResult.Failure(
                        message = "The server returned an empty file rather than the document.",
                        statusCode = null,
                        category = ErrorCategory.Server,
                    )
                } else {
                    ApiResult.Success(bytes)
                }
            }
        } catch (_: IOException) {
            // Only IOException is caught on this path; any other exception reaches the caller,
            // unlike the typed path.
            ApiResult.Failure(
                message = "MelreDor network request failed",
                statusCode = null,
                category = ErrorCategory.Offline,
            )
        }
    }

    /**
     * Returns the success body verbatim as text, with no size limit, JSON decoding, step-up or
     * single-flight. Failures are classified as on the typed path, but no step-up retry is
     * offered.
     */
    fun executeRaw(
        endpoint: EndpointSpec,
        pathParameters: Map<String, String>,
    ): ApiResult<String> {
        val authScope = endpoint.authScope
        if (authScope.requiresBearerToken) {
            val token = tokenProvider?.accessTokenFor(authScope)
            if (token.isNullOrBlank()) {
                return ApiResult.Failure(
                    message = "${authScope.sessionLabel} session is required",
                    statusCode = null,
                    category = ErrorCategory.Authentication,
                )
            }
        }

        val request = MelreDorApiRequest(
            endpoint = endpoint,
            responseType = String::class.java,
            pathParameters = pathParameters,
        )
        val okHttpRequest = runCatching {
            toOkHttpRequest(request)
        }.getOrElse { error ->
            return ApiResult.Failure(
                message = Redactor.redactText(error.message ?: "Invalid MelreDor request") ?: "[REDACTED]",
                statusCode = null,
                category = ErrorCategory.Validation,
            )
        }

        return try {
            requestHttpClient.newCall(okHttpRequest).execute().use { response ->
                val body = response.body?.string().orEmpty()
                if (response.isSuccessful) {
                    ApiResult.Success(body)
                } else {
                    val backendCode = failureCode(body)
                    ApiResult.Failure(
                        message = failureMessageFor(
                            statusCode = response.code,
                            responseBody = body,
                            fallback = response.message,
                            category = categoryForFailure(
                                statusCode = response.code,
                                responseBody = body,
                                backendCode = backendCode,
                            ),
                        ),
                        statusCode = response.code,
                        backendCode = backendCode,
                        traceId = failureTraceId(body),
                        category = categoryForFailure(
                            statusCode = response.code,
                            responseBody = body,
                            backendCode = backendCode,
                        ),
                    )
                }
            }
        } catch (_: IOException) {
            ApiResult.Failure(
                message = "MelreDor network request failed",
                statusCode = null,
                category = ErrorCategory.Offline,
            )
        }
    }

    /**
     * Builds the Request without sending it, attaching the current bearer token and fingerprint.
     * It throws the exceptions that the execute paths turn into Validation failures, and it takes
     * no multipart upload.
     */
    fun <T> makeRequest(request: MelreDorApiRequest<T>): Request = toOkHttpRequest(request)

    private fun <T> toOkHttpRequest(
        request: MelreDorApiRequest<T>,
        multipartUpload: MultipartUpload? = null,
    ): Request {
        // toHttpUrl throws IllegalArgumentException for an invalid base URL. addPathSegment
        // percent-encodes each value, so "a/b" stays one segment as "a%2Fb", appended after the
        // base URL's own path.
        val urlBuilder = config.apiBaseUrl.toHttpUrl().newBuilder()
        resolvedPathSegments(request.endpoint, request.pathParameters).forEach(urlBuilder::addPathSegment)
        // A null value adds the name with no value, giving "?flag" rather than "?flag=".
        request.queryParameters.forEach { (name, value) ->
            urlBuilder.addQueryParameter(name, value)
        }

        val body = when (request.endpoint.bodyKind) {
            // A Json endpoint with no body still sends "{}". Raw sends the text with no media
            // type, or an empty body if none is given.
            BodyKind.Json -> (request.bodyJson ?: "{}").toRequestBody(JsonMediaType)
            BodyKind.Raw -> (request.bodyJson ?: "").toRequestBody(null)
            BodyKind.Multipart -> {
                multipartUpload ?: throw IllegalArgumentException("Multipart request requires an upload body")
                multipartUpload.toRequestBody()
            }
            BodyKind.None -> null
        }
        val methodBody = body.orEmptyBodyWhenRequired(request.endpoint.method)

        val builder = Request.Builder()
            .url(urlBuilder.build())
            .method(request.endpoint.method.name, methodBody)
            .header("Accept", "application/json")

        if (request.endpoint.bodyKind == BodyKind.Json) {
            builder.header("Content-Type", "application/json")
        }
        request.idempotencyKey?.let { builder.header("Idempotency-Key", it) }
        // Tag the call with its authScope so the refresh Authenticator can
        // tell OwnerBearer apart from portal/executor calls.
        builder.tag(AuthScope::class.java, request.endpoint.authScope)
        // header replaces any earlier value of the same name, case-insensitively, so an additional
        // header can override Accept, Content-Type or Idempotency-Key; only Authorization is
        // refused.
        request.additionalHeaders.forEach { (name, value) ->
            if (!name.equals("Authorization", ignoreCase = true)) {
                builder.header(name, value)
            }
        }
        // Authorization always comes from the tokenProvider's scope-matched
        // token; any Authorization in additionalHeaders is dropped above.
        tokenProvider?.let { provider ->
            provider.accessTokenFor(request.endpoint.authScope)?.let { token ->
                builder.header("Authorization", "Bearer $token")

                // Send the device fingerprint alongside the bearer only when the
                // provider has a non-blank one.
                provider.deviceFingerprintFor(request.endpoint.authScope)
                    ?.takeIf(String::isNotBlank)
                    ?.let { builder.header("X-Device-Fingerprint", it) }
            }
        }
        return builder.build()
    }

    /**
     * The file part always comes first, followed by one text part per field in map order. An
     * unparseable mimeType gives the file part no media type.
     */
    private fun MultipartUpload.toRequestBody(): MultipartBody {
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                filePartName,
                fileName,
                bytes.toRequestBody(mimeType.toMediaTypeOrNull()),
            )
        fields.forEach { (name, value) ->
            builder.addFormDataPart(name, value)
        }
        return builder.build()
    }

    /**
     * For example, "/v1/items/{id}/files" with id="42" gives ["v1", "items", "42", "files"]. Empty
     * segments are dropped, a segment such as "{a}-{b}" has both placeholders filled, and unused
     * parameters are ignored.
     */
    private fun resolvedPathSegments(
        endpoint: EndpointSpec,
        parameters: Map<String, String>,
    ): List<String> = endpoint.path.trimStart('/').split('/')
        .filter(String::isNotBlank)
        .map { segment ->
            PathTemplatePattern.replace(segment) { match ->
                val name = match.groupValues[1]
                // error() throws IllegalStateException, which the callers' runCatching turns into
                // a Validation failure.
                val value = parameters[name] ?: error("Missing path parameter {$name} for ${endpoint.path}")
                value.requireSafePathParameter(name = name, path = endpoint.path)
            }
        }

    /**
     * The check runs on the substituted value. OkHttp's addPathSegment drops "." and removes the
     * previous segment for "..", so either would change which path is called.
     */
    private fun String.requireSafePathParameter(name: String, path: String): String {
        require(isNotBlank()) { "Blank path parameter {$name} for $path" }
        require(this != "." && this != "..") { "Unsafe path parameter {$name} for $path" }
        return this
    }

    /**
     * These three scan the raw text for the first match anywhere, nested objects included. The
     * capture ends at the first double quote, even an escaped one.
     */
    private fun failureMessage(body: String): String? = MessagePattern.find(body)?.groupValues?.getOrNull(1)

    /**
     * Whichever of "errorCode" or "code" appears first in the text is used.
     */
    private fun failureCode(body: String): String? = ErrorCodePattern.find(body)?.groupValues?.getOrNull(1)

    private fun failureTraceId(body: String): String? = TraceIdPattern.find(body)?.groupValues?.getOrNull(1)

    /**
     * Picks the text in this order: fixed copy for FlowPaused and FeatureUnavailable,
     * second-approval copy, fixed copy for 429, then the body's message, the HTTP reason phrase,
     * and finally the generic status line. For example, a 500 over HTTP/2 with no body message,
     * where OkHttp's reason phrase is empty, becomes "Something went wrong (error 500). Please try
     * again."
     */
    private fun failureMessageFor(
        statusCode: Int,
        responseBody: String,
        fallback: String,
        category: ErrorCategory,
    ): String {
        val candidate = when {
            // Classify first so a paused-flow / feature-unavailable failure
            // renders the dedicated copy even when the response carries a
            // generic server message.
            category == ErrorCategory.FlowPaused -> "This MelreDor flow is temporarily paused. Try again later."
            category == ErrorCategory.FeatureUnavailable -> "This feature is currently unavailable."
            // Pending second approval gets its own copy instead of the
            // response's raw message.
            category == ErrorCategory.PendingSecondApproval -> SecondApprovalSignal.messageFor(responseBody)
            // Rate limiting is matched by status so it always shows the
            // friendly copy.
            statusCode == RateLimitedStatusCode -> RateLimitedMessage
            else -> failureMessage(responseBody)
                ?.takeIf(String::isNotBlank)
                ?: fallback.takeIf(String::isNotBlank)
                ?: defaultFailureMessage(statusCode)
        }

        // Every chosen text, fixed copy included, passes through redaction; a null or blank result
        // falls back to the generic status line.
        return Redactor.redactText(candidate)
            ?.takeIf(String::isNotBlank)
            ?: defaultFailureMessage(statusCode)
    }

    private fun defaultFailureMessage(statusCode: Int): String =
        "Something went wrong (error $statusCode). Please try again."

    /**
     * Whether a state-changing request to a sensitive flow must go through
     * step-up before it is sent, based on the current device-integrity state.
     * A failure while reading that state counts as not required.
     */
    private fun <T> integrityRequiresStepUp(request: MelreDorApiRequest<T>): Boolean {
        val endpoint = request.endpoint
        if (endpoint.method == HttpMethod.GET) return false
        // Endpoints whose family and scope map to no integrity flow skip the attestation lambda
        // altogether.
        if (DeviceIntegrityPolicy.flowFor(endpoint.family, endpoint.authScope) == null) return false
        return runCatching {
            // deviceAttestation is read once per request, giving the state and the verdict age in
            // minutes, or null for the age when unknown.
            val (state, freshnessMinutes) = deviceAttestation()
            DeviceIntegrityPolicy.transportRequirement(
                family = endpoint.family,
                authScope = endpoint.authScope,
                method = endpoint.method,
                attestation = state,
                verdictAgeMinutes = freshnessMinutes,
            ) == IntegrityRequirement.RequireStepUp
        }.getOrDefault(false)
    }

    /**
     * Precedence is the step-up signal, then the second-approval signal, then the backend code and
     * status. When neither signal matches, a 503 with FLOW_DISABLED becomes FlowPaused, a 503 with
     * another code becomes Server, and a 404 becomes Unknown.
     */
    private fun categoryForFailure(
        statusCode: Int,
        responseBody: String,
        backendCode: String?,
    ): ErrorCategory {
        // Check the step-up signal first so the step-up gate engages even
        // when the backend code alone would map to a coarser category.
        val stepUp = StepUpSignal.categoryFor(statusCode, responseBody)
        // Only a StepUpRequired result from StepUpSignal is honoured; any other category it
        // returns is ignored.
        if (stepUp == ErrorCategory.StepUpRequired) return stepUp
        // A second-approval signal is routed ahead of the generic
        // backend-error mapping.
        val secondApproval = SecondApprovalSignal.categoryFor(statusCode, responseBody)
        if (secondApproval != null) return secondApproval
        return ErrorCategory.fromBackendError(statusCode = statusCode, backendCode = backendCode)
    }

    /**
     * Unwraps any object with a Boolean success and a non-null data entry, whatever success's
     * value. Unparseable input or data: null returns the body unchanged.
     * {"success":true,"data":{"id":1}} becomes {"id":1.0}, since Moshi reads untyped numbers as
     * doubles.
     */
    private fun unwrapPlainJsonEnvelopeData(body: String): String {
        val parsed = runCatching { moshi.adapter(Any::class.java).fromJson(body) }.getOrNull()
        val root = parsed as? Map<*, *> ?: return body
        return if (root["success"] is Boolean && root.containsKey("data")) {
            val data = root["data"] ?: return body
            moshi.adapter(Any::class.java).toJson(data)
        } else {
            body
        }
    }

    /**
     * Counts this response and every priorResponse behind it. Redirects also set priorResponse, so
     * a 401 reached after one redirect already counts 2 and gets no refresh.
     */
    private fun responseCount(firstResponse: Response): Int {
        var count = 1
        var prior = firstResponse.priorResponse
        while (prior != null) {
            count += 1
            prior = prior.priorResponse
        }
        return count
    }

    // OkHttp requires a body for POST/PUT/PATCH, so those get an empty one.
    private fun RequestBody?.orEmptyBodyWhenRequired(method: HttpMethod): RequestBody? = this ?: when (method) {
        // A request with no body gets an empty, untyped one for these methods; GET and DELETE stay
        // bodyless.
        HttpMethod.POST, HttpMethod.PUT, HttpMethod.PATCH -> ByteArray(0).toRequestBody(null)
        HttpMethod.GET, HttpMethod.DELETE -> null
    }

    private val AuthScope.requiresBearerToken: Boolean get() = this != AuthScope.Unauthenticated

    private val AuthScope.sessionLabel: String get() = when (this) {
        AuthScope.OwnerBearer -> "owner"
        AuthScope.PortalBearer -> "portal"
        AuthScope.ExecutorBearer -> "executor"
        AuthScope.Unauthenticated -> "unauthenticated"
    }

    private companion object {
        const val RateLimitedMessage = "You're doing that too quickly. Please wait a minute and try again."
        const val RateLimitedStatusCode = 429

        val JsonMediaType = "application/json; charset=utf-8".toMediaType()
        /**
         * Each pattern captures the first quoted string value of its key; numeric, null or object
         * values do not match.
         */
        val MessagePattern = Regex("\"message\"\\s*:\\s*\"([^\"]+)\"")
        val ErrorCodePattern = Regex("\"(?:errorCode|code)\"\\s*:\\s*\"([^\"]+)\"")
        val TraceIdPattern = Regex("\"traceId\"\\s*:\\s*\"([^\"]+)\"")
        val PathTemplatePattern = Regex("\\{([^}]+)\\}")

        /**
         * With no configured pins this returns a plain OkHttpClient; otherwise it returns a client
         * that pins the API host.
         */
        fun defaultHttpClient(config: MelreDorConfig): OkHttpClient {
            val pinner = certificatePinnerFor(config) ?: return OkHttpClient()
            return OkHttpClient.Builder()
                .certificatePinner(pinner)
                .build()
        }

        /**
         * Pins apply to the API base URL's host only. CertificatePinner.Builder.add throws for a
         * malformed pin, which surfaces while the default client is constructed.
         */
        private fun certificatePinnerFor(config: MelreDorConfig): CertificatePinner? {
            if (config.certificatePins.isEmpty()) return null
            val host = config.apiBaseUrl.toHttpUrl().host
            return CertificatePinner.Builder()
                .apply {
                    config.certificatePins.forEach { pin -> add(host, pin) }
                }
                .build()
        }
    }
}
