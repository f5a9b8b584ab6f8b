/*
 * Renders the screen shown when sign-in is refused because the account is locked, built entirely
 * from the app's design-system composables. It holds no state of its own, and every action it
 * offers is passed to the caller through a callback parameter. Each callback defaults to an empty
 * lambda, so the screen can be shown without wiring any of them. The server's optional detail text
 * adds one extra banner. The rest of the content is fixed.
 */
package com.melredor.android.ui.auth

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
fun AccountLockedScreen(
    detail: String? = null,
    onResetPassword: () -> Unit = {},
    onContactSupport: () -> Unit = {},
    onBackToSignIn: () -> Unit = {},
    onOpenSignInHistory: () -> Unit = {},
    onOpenRecovery: () -> Unit = {},
) {
    // The scaffold's back action and the options row below share the same label resource and the
    // same callback, so both lead to the same place.
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.account_locked_eyebrow),
        title = stringResource(R.string.account_locked_title),
        onBack = onBackToSignIn,
        backLabel = stringResource(R.string.account_locked_back),
    ) {
        MelreDorStatusBlock(
            title = stringResource(R.string.account_locked_headline),
            body = stringResource(R.string.account_locked_body),
            icon = MelreDorIcon.LOCK,
            tone = MelreDorTone.Orange,
        )

        MelreDorBlockColumn {
            // Show the server's own explanation only when it sent one
            if (!detail.isNullOrBlank()) {
                // Whitespace-only text such as "  " also fails the isNullOrBlank check. Inside
                // this branch, detail is smart-cast to a non-null String, which is what lets it be
                // passed as body.
                MelreDorBanner(
                    title = stringResource(R.string.account_locked_server_said),
                    body = detail,
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.ALERT,
                )
            }

            // Unlike the server banner, this warning is always shown, whatever detail holds. Its
            // text sends the user to the reset action, which is the button in the options section.
            MelreDorBanner(
                title = "Was this not you?",
                body = "If you did not just try to sign in, reset your password now to secure your account.",
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
            )

            MelreDorNote(
                title = stringResource(R.string.account_locked_when_title),
                body = stringResource(R.string.account_locked_when_body),
                tone = MelreDorTone.Blue,
            )
        }

        MelreDorSectionTitle("What this means")
        MelreDorBlockColumn {
            // Each Pair is label to value, and the rows are fixed text. They are not derived from
            // detail or from any callback.
            MelreDorKeyValueCard(
                rows = listOf(
                    "What triggered this" to "Too many failed sign-in attempts",
                    "Your vault" to "Stays encrypted and untouched",
                    "Your nominees" to "Have not been notified",
                    "Estate release" to "Has not been triggered",
                ),
            )

            // With the default empty callbacks, tapping either row does nothing.
            MelreDorRowsCard(
                items = listOf(
                    MelreDorRowItem(
                        title = "Sign-in history",
                        subtitle = "Review recent sign-in attempts on your account",
                        icon = MelreDorIcon.CLOCK,
                        tone = MelreDorTone.Blue,
                        onClick = onOpenSignInHistory,
                    ),
                    MelreDorRowItem(
                        title = "Account recovery",
                        subtitle = "Use your recovery contacts or phrase to get back in",
                        icon = MelreDorIcon.KEY,
                        tone = MelreDorTone.Gold,
                        onClick = onOpenRecovery,
                    ),
                ),
            )
        }

        MelreDorSectionTitle(stringResource(R.string.account_locked_options_title))
        MelreDorBlockColumn {
            // This is the only standalone button on the screen, and it invokes onResetPassword
            // directly.
            MelreDorButton(
                label = stringResource(R.string.account_locked_reset_action),
                onClick = onResetPassword,
            )

            // The list is passed positionally here, while the earlier rows card uses the named
            // items argument.
            MelreDorRowsCard(
                listOf(
                    MelreDorRowItem(
                        title = stringResource(R.string.account_locked_support_title),
                        subtitle = stringResource(R.string.account_locked_support_sub),
                        icon = MelreDorIcon.HELP,
                        tone = MelreDorTone.Gray,
                        onClick = onContactSupport,
                    ),
                    MelreDorRowItem(
                        title = stringResource(R.string.account_locked_back),
                        subtitle = stringResource(R.string.account_locked_back_sub),
                        icon = MelreDorIcon.CHEV_L,
                        tone = MelreDorTone.Blue,
                        onClick = onBackToSignIn,
                    ),
                ),
            )

            // A closing gray note comes last in the options column, after both actions.
            MelreDorNote(
                title = stringResource(R.string.account_locked_why_title),
                body = stringResource(R.string.account_locked_why_body),
                tone = MelreDorTone.Gray,
            )
        }
    }
}
