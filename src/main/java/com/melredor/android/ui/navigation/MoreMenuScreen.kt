/*
 * Builds the "more" menu screen: a fixed catalogue of route entries in six labelled groups is
 * filtered by a caller-supplied availability check and a typed search query, then drawn as section
 * headings over row cards. The query lives in local Compose state. Every keystroke updates it and
 * triggers recomposition, and the whole filter pass reruns on the rebuilt groups. Tapping a row
 * hands its route string to onNavigate. The two entry overloads differ only in whether the label
 * comes from a string resource or from a literal.
 */
package com.melredor.android.ui.navigation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSearchField
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Every secondary section surfaces as a tappable row with a tone-tinted
 * icon badge, grouped under a heading. The search field filters rows by
 * label, and isRouteAvailable hides rows whose route the caller can't
 * reach.
 */
@Composable
fun MoreMenuScreen(
    onNavigate: (String) -> Unit,
    isRouteAvailable: (String) -> Boolean = { true },
) {
    // Held with remember, so the query survives recomposition but starts empty again whenever the
    // screen leaves composition. The search field and the clear action both write through this
    // variable.
    var query by remember { mutableStateOf("") }

    // Each group is a Pair of heading text and its entries, and rows appear in the listed order.
    // Labels are resolved through stringResource on every recomposition, so they follow the
    // current locale.
    val vaultGroup = stringResource(R.string.more_group_vault) to listOf(
        entry("vault", R.string.section_vault_list, MelreDorIcon.LOCK, MelreDorTone.Blue),
        entry("documents", R.string.section_documents, MelreDorIcon.FILE, MelreDorTone.Purple),
        entry("storage", R.string.section_storage, MelreDorIcon.DATABASE, MelreDorTone.Teal),
        entry("smart-scan", R.string.section_smart_scan, MelreDorIcon.SCAN, MelreDorTone.Blue),
        entry("backup", R.string.section_backup, MelreDorIcon.DOWNLOAD, MelreDorTone.Gray),
    )
    val peopleGroup = stringResource(R.string.more_group_people) to listOf(
        entry("nominees", R.string.section_nominees, MelreDorIcon.USERS, MelreDorTone.Purple),
        entry("recordmessage", R.string.section_record_message, MelreDorIcon.CHAT, MelreDorTone.Purple),
        entry("reveal-rules", R.string.section_reveal_rules, MelreDorIcon.EYE, MelreDorTone.Blue),
        entry("legalheirs", R.string.section_legal_heirs, MelreDorIcon.GAVEL, MelreDorTone.Gold),
        entry("emergency", R.string.section_emergency, MelreDorIcon.ALERT, MelreDorTone.Red),
        entry("emergency-contacts", R.string.section_emergency_contacts, MelreDorIcon.PHONE, MelreDorTone.Orange),
        entry("pet-care", R.string.section_pet_care, MelreDorIcon.HEART, MelreDorTone.Purple),
    )
    val securityGroup = stringResource(R.string.more_group_security) to listOf(
        entry("securitycenter", R.string.section_security_center, MelreDorIcon.SHIELD_CHECK, MelreDorTone.Green),
        entry("signinhistory", R.string.section_sign_in_history, MelreDorIcon.CLOCK, MelreDorTone.Blue),
        entry("passkey", R.string.section_passkey, MelreDorIcon.FINGER, MelreDorTone.Purple),
        entry("devices", R.string.section_devices, MelreDorIcon.PHONE, MelreDorTone.Blue),
        entry("recoveryphrase", R.string.section_recovery_phrase, MelreDorIcon.KEY, MelreDorTone.Teal),
        entry("duress-passcode", R.string.section_duress_passcode, MelreDorIcon.SHIELD, MelreDorTone.Orange),
    )
    val accountGroup = stringResource(R.string.more_group_account) to listOf(
        entry("billing", R.string.section_billing, MelreDorIcon.CARD, MelreDorTone.Gold),
        entry("paymentfailed", R.string.section_payment_failed, MelreDorIcon.ALERT, MelreDorTone.Orange),
        entry("profile", R.string.section_profile, MelreDorIcon.USER, MelreDorTone.Blue),
        entry("preferences", R.string.section_preferences, MelreDorIcon.SETTINGS, MelreDorTone.Gray),
        entry("settings", R.string.section_settings, MelreDorIcon.SETTINGS, MelreDorTone.Gray),
        entry("referrals", R.string.section_referrals, MelreDorIcon.LINK, MelreDorTone.Teal),
    )
    val helpGroup = stringResource(R.string.more_group_help) to listOf(
        entry("support", R.string.section_support, MelreDorIcon.HELP, MelreDorTone.Gray),
        entry("chat", R.string.section_chat, MelreDorIcon.CHAT, MelreDorTone.Blue),
        entry("tour", R.string.section_first_run_tour, MelreDorIcon.SPARKLE, MelreDorTone.Blue),
        entry("whatsnew", R.string.section_whats_new, MelreDorIcon.STAR, MelreDorTone.Gold),
        entry("about", R.string.section_about, MelreDorIcon.HELP, MelreDorTone.Gray),
    )
    // Unlike the groups above, the heading and labels here are literal strings. The non-composable
    // entry overload is used, and search matches against these fixed texts.
    val estateGroup = "Estate & identity" to listOf(
        entry("profile/extended", "Extended profile", MelreDorIcon.USER, MelreDorTone.Blue),
        entry("identity/documents", "Identity documents", MelreDorIcon.FILE, MelreDorTone.Blue),
        entry("estate/directives", "Estate directives", MelreDorIcon.GAVEL, MelreDorTone.Gold),
        entry("nominee/record-assignments", "Record assignments", MelreDorIcon.USERS, MelreDorTone.Purple),
        entry("nominee/priority", "Nominee priority", MelreDorIcon.USERS, MelreDorTone.Purple),
        entry("concerns", "Concerns", MelreDorIcon.ALERT, MelreDorTone.Orange),
        entry("alive/history", "Check-in history", MelreDorIcon.CLOCK, MelreDorTone.Green),
        entry("alive/memory-export", "Memory export", MelreDorIcon.DOWNLOAD, MelreDorTone.Teal),
        entry("billing/gst-profile", "GST profile", MelreDorIcon.CARD, MelreDorTone.Gold),
        entry("billing/refunds", "Refunds", MelreDorIcon.CARD, MelreDorTone.Orange),
        entry("legacy/digital-afterlife", "Digital afterlife", MelreDorIcon.GLOBE, MelreDorTone.Blue),
        entry("legacy/hygiene", "Legacy hygiene", MelreDorIcon.SHIELD_CHECK, MelreDorTone.Green),
    )
    // The order of this list is the order in which headings appear on screen.
    val groups = listOf(
        vaultGroup,
        peopleGroup,
        securityGroup,
        accountGroup,
        helpGroup,
        estateGroup,
    )

    // Filter groups by route availability + query.
    val visibleGroups: List<Pair<String, List<MoreMenuEntry>>> = groups
        .map { (label, entries) ->
            label to entries.filter { entry ->
                if (!isRouteAvailable(entry.route)) return@filter false
                // The availability check runs first, so a hidden route never shows whatever the
                // query is. A query of only spaces counts as empty and keeps every available
                // entry.
                if (query.trim().isEmpty()) return@filter true
                // Matching is a case-insensitive substring test on the trimmed query. For example,
                // " REF " becomes "ref", which is contained in "refunds", so the Refunds row
                // stays; "ref unds" would match nothing.
                val needle = query.trim().lowercase()
                entry.label.lowercase().contains(needle)
            }
        }
        .filter { (_, entries) -> entries.isNotEmpty() }

    // The state is fixed to Content, so this screen never asks the scaffold for any other state.
    MelreDorScreenScaffold(
        title = stringResource(R.string.section_more),
        eyebrow = stringResource(R.string.more_eyebrow),
        state = MelreDorScreenState.Content,
    ) {
        // Search filters rows by label only.
        MelreDorSearchField(
            value = query,
            onValueChange = { query = it },
            placeholder = stringResource(R.string.more_search_placeholder),
        )
        // This list is empty when no entry passes both checks, including when isRouteAvailable
        // rejects every route. In that case clearing the query brings back only rows whose routes
        // are available, so the banner can stay after its action runs.
        if (visibleGroups.isEmpty()) {
            MelreDorBlockColumn {
                MelreDorBanner(
                    title = stringResource(R.string.more_no_match_title),
                    body = stringResource(R.string.more_no_match_body),
                    tone = MelreDorTone.Blue,
                    icon = MelreDorIcon.SEARCH,
                    actionLabel = stringResource(R.string.more_clear_filter),
                    onAction = { query = "" },
                )
            }
        }
        // Groups whose entries were all filtered out were already dropped above, so no heading is
        // drawn without rows. Each row's click lambda captures its own route.
        visibleGroups.forEach { (label, entries) ->
            MelreDorSectionTitle(label)
            MelreDorBlockColumn {
                MelreDorRowsCard(
                    items = entries.map { e ->
                        MelreDorRowItem(
                            title = e.label,
                            icon = e.icon,
                            tone = e.tone,
                            onClick = { onNavigate(e.route) },
                        )
                    },
                )
            }
        }
        // Adds 8dp of blank space after the final card, wrapped in a block column like the other
        // blocks.
        MelreDorBlockColumn {
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

/**
 * Must be called from composition because it resolves the label with stringResource. That is why
 * the group lists are built inside MoreMenuScreen.
 */
@Composable
private fun entry(
    route: String,
    labelRes: Int,
    icon: MelreDorIcon,
    tone: MelreDorTone,
): MoreMenuEntry = MoreMenuEntry(route, stringResource(labelRes), icon, tone)

/**
 * Takes the label text as given, with no resource lookup, and is not composable.
 */
private fun entry(
    route: String,
    label: String,
    icon: MelreDorIcon,
    tone: MelreDorTone,
): MoreMenuEntry = MoreMenuEntry(route, label, icon, tone)
