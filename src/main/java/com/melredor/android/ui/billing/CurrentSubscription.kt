/*
 * Renders the subscription section: a key/value card for the current subscription with a resume or
 * cancel button, an error card when loading failed, or a note when there is none. Resume calls
 * accountManagementAction(true) at once. Cancel only sets a remembered confirming flag. While that
 * flag is set a confirm dialog is shown, and its confirm and dismiss handlers receive that same
 * flag, together with the action for confirm.
 */
package com.melredor.android.ui.billing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.billing.BillingSubscription
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorConfirmDialog
import com.melredor.android.ui.design.MelreDorErrorCard
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSectionTitle

/**
 * The subscription on this account. [accountManagementAction] takes true to resume and false to
 * cancel at period end; cancelling asks for confirmation first.
 */
@Composable
internal fun CurrentSubscription(
    subscription: BillingSubscription?,
    error: String?,
    accountManagementAction: (Boolean) -> Unit,
) {
    // Remembered so the dialog survives recomposition. Only the cancel button sets it, and the
    // flag is passed to both dialog handlers.
    val confirming = remember { mutableStateOf(false) }
    // Fallback text for any plan, status, date or provider that is missing; plan, status and
    // provider also fall back when blank.
    val unknown = stringResource(R.string.billing_value_unknown)
    MelreDorSectionTitle(title = "Your subscription")
    // Order matters: a loaded subscription wins over an error, and the empty note shows only when
    // both are null.
    when {
        subscription != null -> {
            // The date row is labelled "Ends" for a subscription set to end and "Renews"
            // otherwise. An ISO timestamp such as YYYY-MM-DDThh:mm:ssZ is cut at 'T' to
            // YYYY-MM-DD.
            MelreDorKeyValueCard(
                rows = listOf(
                    "Plan" to (subscription.planCode?.takeIf { it.isNotBlank() } ?: unknown),
                    "Status" to (subscription.status?.takeIf { it.isNotBlank() } ?: unknown),
                    (if (subscription.cancelAtPeriodEnd) "Ends" else "Renews") to
                        (subscription.currentPeriodEnd?.substringBefore('T') ?: unknown),
                    "Paid through" to (subscription.provider?.takeIf { it.isNotBlank() } ?: unknown),
                ),
            )
            // A lifetime plan has nothing to cancel or resume.
            if (!subscription.lifetime) {
                // A subscription already set to end offers only resume. One that is not ending
                // gets cancel only while entitled, so a non-entitled one shows no button.
                if (subscription.cancelAtPeriodEnd) {
                    MelreDorButton(
                        label = "Resume subscription",
                        onClick = { accountManagementAction(true) },
                        variant = MelreDorButtonVariant.Secondary,
                    )
                } else if (subscription.entitled) {
                    MelreDorButton(
                        label = "Cancel at period end",
                        onClick = { confirming.value = true },
                        variant = MelreDorButtonVariant.Secondary,
                    )
                }
            }
        }
        error != null -> MelreDorErrorCard(message = error, title = "Could not load your subscription")
        else -> MelreDorNote(body = "You have no subscription yet. Choose a plan below.")
    }
    // Kept outside the when, so the dialog stays up while the flag is set even if the subscription
    // state changes underneath it.
    if (confirming.value) {
        MelreDorConfirmDialog(
            title = "Cancel your subscription?",
            body = "Your plan stays active until the end of the current period and then does not renew. " +
                "Your records stay readable and exportable.",
            confirmLabel = "Cancel subscription",
            onConfirm = ConfirmCancelAction(accountManagementAction, confirming),
            onDismiss = DismissConfirmAction(confirming),
        )
    }
}
