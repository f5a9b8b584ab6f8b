/*
 * Builds the billing screen by wiring a BillingViewModel, a Play billing client and a purchase
 * coordinator to one repository, then drawing whatever state the view model pushes back through
 * onStateChange. A load is launched when the view model is first composed and again on retry.
 * Purchases that Play delivers go to reportPlayPurchases, which reaches the coordinator through a
 * shared reference filled once the coordinator exists. When content is present, store readiness is
 * worked out from Play's connection and sellable product ids, and four column blocks draw the
 * page.
 */
package com.melredor.android.ui.billing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.platformconfig.PlatformFeatureGate
import com.melredor.android.core.platformconfig.SvocFeatureIds
import com.melredor.android.feature.billing.BillingRepository
import com.melredor.android.feature.billing.BillingState
import com.melredor.android.feature.billing.BillingStorePolicy
import com.melredor.android.feature.billing.BillingSubscription
import com.melredor.android.feature.billing.BillingViewModel
import com.melredor.android.feature.billing.IapPurchaseCoordinator
import com.melredor.android.feature.billing.IapVerifyRequest
import com.melredor.android.feature.billing.PlayBillingClient
import com.melredor.android.feature.billing.PurchaseVerifier
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Billing and subscription: the current subscription (cancel / resume / restore), the plans with
 * Google Play purchase, invoices with their receipts, and the longevity export.
 *
 * Play purchases are verified with the server by the [IapPurchaseCoordinator] before anything is
 * shown as active; the Play client is its acknowledger and is closed when the screen leaves.
 */
@Composable
fun BillingScreen(
    repository: BillingRepository,
    featureGate: PlatformFeatureGate,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // State starts as Loading, so the scaffold shows its loading state until the view model's
    // first onStateChange.
    var state by remember { mutableStateOf<BillingState>(BillingState.Loading) }
    // Keyed on repository: a new repository builds a new view model, which also restarts the
    // LaunchedEffect keyed on it below.
    val viewModel = remember(repository) {
        BillingViewModel(
            fetchPlans = { repository.plans() },
            fetchCurrentSubscription = { repository.currentSubscription() },
            fetchEntitlements = { repository.entitlements() },
            fetchInvoices = { repository.invoices() },
            fetchPaymentMethodsSupported = { repository.paymentMethodsSupported() },
            cancelCall = { repository.cancelSubscription() },
            resumeCall = { repository.resumeSubscription() },
            onStateChange = { state = it },
            fetchStorageUsage = { repository.storageUsage() },
        )
    }
    // The store message and its error flag are shared by purchase reporting and the subscription
    // and plan columns.
    val storeMessage = remember { mutableStateOf<String?>(null) }
    val storeMessageIsError = remember { mutableStateOf(false) }
    // These start as false and empty, so readiness is worked out as if Play were not connected
    // until the refresh effect writes them.
    val playConnected = remember { mutableStateOf(false) }
    val sellableProductIds = remember { mutableStateOf<Set<String>>(emptySet()) }
    // The Play client is built before the coordinator it acknowledges for, so purchases it delivers
    // reach the coordinator through this reference.
    val coordinatorRef = remember { Ref.ObjectRef<IapPurchaseCoordinator>() }
    val playClient = remember(repository) {
        PlayBillingClient(context) { purchases ->
            scope.launch {
                // The reference is passed rather than the coordinator, because its element is set
                // only after the coordinator below is built.
                reportPlayPurchases(context, purchases, coordinatorRef, storeMessage, storeMessageIsError, viewModel)
            }
        }
    }
    // Keyed on repository and playClient, so a new coordinator is built and coordinatorRef
    // re-pointed whenever either changes.
    val coordinator = remember(repository, playClient) {
        IapPurchaseCoordinator(
            verifier = object : PurchaseVerifier {
                // Both verify and restore forward straight to the repository and return its
                // ApiResult unchanged.
                override fun verify(request: IapVerifyRequest): ApiResult<BillingSubscription> =
                    repository.verifyIapPurchase(request)

                override fun restore(): ApiResult<BillingSubscription> = repository.restoreIap()
            },
            acknowledger = playClient,
        ).also { coordinatorRef.element = it }
    }
    // The flag is also a key of the readiness effect, so flipping it reruns the refresh.
    val googlePlayBillingEnabled = featureGate.isEnabled(SvocFeatureIds.BillingIapGoogleEnabled, true)

    // Keyed on playClient, so a replaced client has its old effect disposed before the new one
    // starts.
    DisposableEffect(playClient) { PlayClientDisposer(playClient) }
    LaunchedEffect(viewModel) { LoadViewModelOnIo(viewModel)() }

    // The delegated state is copied into a local so the `is` checks below can smart-cast it.
    val current = state
    if (current is BillingState.Content) {
        // The effect reruns when the plan list or the flag changes, and is cancelled once the
        // state is no longer Content.
        LaunchedEffect(current.plans, googlePlayBillingEnabled) {
            ReadinessRefreshEffect(current, googlePlayBillingEnabled, playConnected, sellableProductIds, playClient)()
        }
    }
    // This is worked out on every recomposition, with an empty plan list whenever the state is not
    // Content.
    val readiness = BillingStorePolicy.nativeStoreReadiness(
        playConnected = playConnected.value,
        googlePlayBillingEnabled = googlePlayBillingEnabled,
        plans = (current as? BillingState.Content)?.plans.orEmpty(),
        productIdsPlayWillSell = sellableProductIds.value,
    )

    MelreDorScreenScaffold(
        title = "Billing",
        eyebrow = stringResource(R.string.section_billing),
        state = when (current) {
            is BillingState.Loading -> MelreDorScreenState.Loading
            is BillingState.Error -> if (current.offline) {
                // Offline and other errors both show the message from the state and a retry that
                // relaunches the load.
                MelreDorScreenState.Offline(
                    title = "You're offline",
                    body = current.message,
                    retryLabel = stringResource(R.string.action_retry),
                )
            } else {
                MelreDorScreenState.Error(
                    title = "Could not load billing",
                    body = current.message,
                    retryLabel = stringResource(R.string.action_retry),
                )
            }
            is BillingState.Content -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { LoadViewModelOnIo(viewModel)() } },
    ) {
        if (current is BillingState.Content) {
            // Blocks draw in order: current subscription, plans, invoices, longevity; with makes
            // each block the receiver so its invoke draws into this column.
            with(
                BillingCurrentSubscriptionColumn(
                    current, readiness, scope, viewModel, context, storeMessage, playClient, coordinator,
                    storeMessageIsError,
                ),
            ) { invoke() }
            with(BillingPlansColumn(current, readiness, scope, context, playClient, storeMessage, storeMessageIsError)) { invoke() }
            // Invoices and longevity take the repository directly, not the view model, so their
            // data does not go through BillingState.
            with(BillingInvoicesColumn(current, repository)) { invoke() }
            with(BillingLongevityColumn(repository)) { invoke() }
        }
    }
}
