/*
 * Exposes the billing endpoints of the API client as typed calls. Each method builds one
 * MelreDorApiRequest for a catalog endpoint, with the response class and, for calls that send
 * data, a JSON body. It then returns the client's ApiResult as is. Moshi adapters and list types
 * are built once, at construction, and reused by every call. sealLongevityExport is the one method
 * that chains calls: it runs longevityManifest and hands the result to LongevityExportSealer.
 */
package com.melredor.android.feature.billing

import com.melredor.android.core.crypto.LongevityExportSealer
import com.melredor.android.core.crypto.SealedLongevityExport
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.json.JSONObject

/**
 * By default Moshi gets the Kotlin reflection adapter factory, so the request data classes
 * serialise without generated adapters.
 */
class BillingRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi =
        Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build(),
) {
    /**
     * Full List<Plan> and List<Invoice> types. plans() and invoices() pass these next to the raw
     * List class, because the class alone loses the element type to erasure.
     */
    private val planListType = Types.newParameterizedType(List::class.java, Plan::class.java)
    private val invoiceListType = Types.newParameterizedType(List::class.java, Invoice::class.java)
    /**
     * One adapter per request body type, reused across calls.
     */
    private val checkoutAdapter = moshi.adapter(CheckoutSessionRequest::class.java)
    private val changePlanAdapter = moshi.adapter(ChangePlanRequest::class.java)
    private val verifyAdapter = moshi.adapter(VerifyPaymentRequest::class.java)
    private val iapVerifyAdapter = moshi.adapter(IapVerifyRequest::class.java)
    private val longevityManifestAdapter = moshi.adapter(LongevityManifest::class.java)

    fun plans(): ApiResult<List<Plan>> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Billing.plans, List::class.java, planListType))

    fun currentSubscription(): ApiResult<BillingSubscription> =
        apiClient.execute(
            MelreDorApiRequest(MelreDorEndpointCatalog.Billing.currentSubscription, BillingSubscription::class.java),
        )

    fun storageUsage(): ApiResult<BillingStorageUsage> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Billing.storageUsage, BillingStorageUsage::class.java))

    fun entitlements(): ApiResult<Entitlements> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Billing.entitlements, Entitlements::class.java))

    fun invoices(): ApiResult<List<Invoice>> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Billing.invoices, List::class.java, invoiceListType))

    /**
     * Returns raw bytes instead of parsed JSON, capped at MAX_RECEIPT_BYTES; the catalog builds
     * the endpoint from the invoice number.
     */
    fun receiptPdf(invoiceNumber: String): ApiResult<ByteArray> =
        apiClient.executeBytes(MelreDorEndpointCatalog.Billing.receiptPdf(invoiceNumber), maximumBytes = MAX_RECEIPT_BYTES)

    /**
     * Cancel and resume pass no body; both yield the updated subscription.
     */
    fun cancelSubscription(): ApiResult<BillingSubscription> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Billing.subscriptionCancel, BillingSubscription::class.java))

    fun resumeSubscription(): ApiResult<BillingSubscription> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Billing.subscriptionResume, BillingSubscription::class.java))

    /**
     * Of the calls here, only checkout sends an idempotency key, and it comes from the request
     * itself, so sending the same request object again repeats the same key.
     */
    fun checkoutSession(request: CheckoutSessionRequest): ApiResult<CheckoutSessionResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Billing.checkoutSession,
                responseType = CheckoutSessionResponse::class.java,
                bodyJson = checkoutAdapter.toJson(request),
                idempotencyKey = request.idempotencyKey,
            ),
        )

    fun changePlan(request: ChangePlanRequest): ApiResult<ChangePlanResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Billing.subscriptionChangePlan,
                responseType = ChangePlanResponse::class.java,
                bodyJson = changePlanAdapter.toJson(request),
            ),
        )

    /**
     * The body is built by hand rather than through Moshi and holds only the order id; an id of
     * a"b becomes {"orderId":"a\"b"}.
     */
    fun retryPayment(orderId: String): ApiResult<CheckoutSessionResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Billing.subscriptionRetryPayment,
                responseType = CheckoutSessionResponse::class.java,
                // Quote the id so quotes or backslashes in it cannot break the JSON body.
                bodyJson = "{\"orderId\":${JSONObject.quote(orderId)}}",
            ),
        )

    fun verifyPayment(request: VerifyPaymentRequest): ApiResult<BillingSubscription> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Billing.paymentVerify,
                responseType = BillingSubscription::class.java,
                bodyJson = verifyAdapter.toJson(request),
            ),
        )

    fun paymentMethodsSupported(): ApiResult<PaymentMethodsSupported> =
        apiClient.execute(
            MelreDorApiRequest(MelreDorEndpointCatalog.Billing.paymentMethodsSupported, PaymentMethodsSupported::class.java),
        )

    fun verifyIapPurchase(request: IapVerifyRequest): ApiResult<BillingSubscription> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Billing.googleIapVerify,
                responseType = BillingSubscription::class.java,
                bodyJson = iapVerifyAdapter.toJson(request),
            ),
        )

    fun restoreIap(): ApiResult<BillingSubscription> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Billing.iapRestore, BillingSubscription::class.java))

    fun longevityGuarantee(): ApiResult<LongevityGuarantee> =
        apiClient.execute(
            MelreDorApiRequest(MelreDorEndpointCatalog.Billing.longevityGuarantee, LongevityGuarantee::class.java),
        )

    fun longevityManifest(): ApiResult<LongevityManifestResponse> =
        apiClient.execute(
            MelreDorApiRequest(MelreDorEndpointCatalog.Billing.longevityExportManifest, LongevityManifestResponse::class.java),
        )

    /**
     * Fetches the manifest, then seals it on the device with the passphrase; a failed fetch is
     * returned unchanged as the result.
     */
    fun sealLongevityExport(passphrase: CharArray): ApiResult<SealedLongevityExport> =
        when (val fetched = longevityManifest()) {
            is ApiResult.Failure -> fetched
            is ApiResult.Success -> {
                // A successful response with no manifest becomes a Validation failure instead of
                // sealing nothing.
                val manifest = fetched.value.manifest
                    ?: return ApiResult.Failure(
                        message = "MelreDor returned no legacy manifest to seal",
                        category = ErrorCategory.Validation,
                    )

                // The manifest is serialised again with Moshi before sealing. planCode takes the
                // response value, then the manifest subscription's code, then "FREE". generatedAt
                // takes the response value, then the manifest's, and is empty when both are null.
                ApiResult.Success(
                    LongevityExportSealer.seal(
                        manifestJson = longevityManifestAdapter.toJson(manifest),
                        passphrase = passphrase,
                        itemCount = fetched.value.itemCount,
                        planCode = fetched.value.planCode ?: manifest.subscription?.planCode ?: "FREE",
                        generatedAt = fetched.value.generatedAt ?: manifest.generatedAt.orEmpty(),
                    ),
                )
            }
        }

    companion object {
        /**
         * Receipt cap: 5 × 1024 × 1024 = 5,242,880 bytes.
         */
        const val MAX_RECEIPT_BYTES = 5 * 1024 * 1024L
    }
}
