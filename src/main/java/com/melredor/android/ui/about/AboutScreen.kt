/*
 * Builds the About screen: a scaffold holding a build-details block, then titled sections of
 * tappable rows and a closing note. Legal rows open their web pages through openUrl, using the
 * Context read during composition. The "more" and resilience rows do no work themselves and only
 * call the callbacks the caller passes in. Those callbacks default to empty lambdas, so a caller
 * that omits one gets a row that does nothing when tapped.
 */
package com.melredor.android.ui.about

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * These three addresses are used only by the legal rows, each passed to openUrl when its row is
 * tapped.
 */
private const val TERMS_URL = "https://appmaker.example/terms"
private const val PRIVACY_URL = "https://appmaker.example/privacy"
private const val SECURITY_URL = "https://appmaker.example/security"

@Composable
fun AboutScreen(
    onOpenWhatsNew: () -> Unit = {},
    onOpenSupport: () -> Unit = {},
    onOpenShutdown: () -> Unit = {},
) {
    // The Context is read here during composition because the click lambdas run later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.about_eyebrow),
        title = stringResource(R.string.section_about),
    ) {
        // The block's content is supplied as the prebuilt AboutScreenBlocks.buildDetails rather
        // than an inline lambda like the other blocks.
        MelreDorBlockColumn(content = AboutScreenBlocks.buildDetails)
        MelreDorSectionTitle(title = stringResource(R.string.about_section_legal))
        MelreDorBlockColumn {
            // The order of this list is the order the rows appear on screen: terms, privacy, then
            // security.
            MelreDorRowsCard(
                items = listOf(
                    MelreDorRowItem(
                        title = stringResource(R.string.about_link_terms),
                        subtitle = stringResource(R.string.about_link_terms_sub),
                        icon = MelreDorIcon.BOOK,
                        tone = MelreDorTone.Gray,
                        onClick = { openUrl(context, TERMS_URL) },
                    ),
                    MelreDorRowItem(
                        title = stringResource(R.string.about_link_privacy),
                        subtitle = stringResource(R.string.about_link_privacy_sub),
                        icon = MelreDorIcon.LOCK,
                        tone = MelreDorTone.Blue,
                        onClick = { openUrl(context, PRIVACY_URL) },
                    ),
                    MelreDorRowItem(
                        title = stringResource(R.string.about_link_security),
                        subtitle = stringResource(R.string.about_link_security_sub),
                        icon = MelreDorIcon.SHIELD_CHECK,
                        tone = MelreDorTone.Green,
                        onClick = { openUrl(context, SECURITY_URL) },
                    ),
                ),
            )
        }
        MelreDorSectionTitle(title = stringResource(R.string.about_section_more))
        MelreDorBlockColumn {
            // These rows forward taps straight to onOpenWhatsNew and onOpenSupport, so navigation
            // is decided by the caller.
            MelreDorRowsCard(
                items = listOf(
                    MelreDorRowItem(
                        title = stringResource(R.string.section_whats_new),
                        subtitle = stringResource(R.string.about_row_whats_new_sub),
                        icon = MelreDorIcon.STAR,
                        tone = MelreDorTone.Gold,
                        onClick = onOpenWhatsNew,
                    ),
                    MelreDorRowItem(
                        title = stringResource(R.string.about_row_support),
                        subtitle = stringResource(R.string.about_row_support_sub),
                        icon = MelreDorIcon.HELP,
                        tone = MelreDorTone.Gray,
                        onClick = onOpenSupport,
                    ),
                ),
            )
        }
        // This title and the row text below are literal strings rather than string resources, so
        // changing them means editing this code and not the resource files.
        MelreDorSectionTitle(title = "Resilience")
        MelreDorBlockColumn {
            MelreDorRowsCard(
                items = listOf(
                    MelreDorRowItem(
                        title = "If MelreDor shuts down",
                        subtitle = "What happens to your keys and your data",
                        icon = MelreDorIcon.SHIELD,
                        tone = MelreDorTone.Navy,
                        onClick = onOpenShutdown,
                    ),
                ),
            )
            // The note sits in the same block as the shutdown row, below its card.
            MelreDorNote(
                title = stringResource(R.string.about_third_party_title),
                body = stringResource(R.string.about_third_party_body),
                tone = MelreDorTone.Blue,
            )
        }
    }
}

// Failures to launch a browser are ignored.
private fun openUrl(context: Context, url: String) {
    // For example, if no installed app handles ACTION_VIEW for the URI, startActivity throws
    // ActivityNotFoundException, and runCatching discards it so the tap does nothing instead of
    // crashing the screen.
    runCatching {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
