/*
 * Shows how wills and cross-border assets are handled in different countries. It prefers country
 * summaries fetched from a repository and falls back to a bundled table of five countries.
 * JurisdictionGuideScreen holds three pieces of remembered state: the fetched list, a flag set
 * when the fetch fails, and which sub-guide is open. A LaunchedEffect fills the first two, and the
 * composable body reads them to choose between fetched and bundled content. When a sub-guide is
 * selected, only that guide page is composed, and the system back press or the guide's own back
 * action clears the selection to bring back the main list.
 */
package com.melredor.android.ui.jurisdiction

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.jurisdiction.CountryGuideRepository
import com.melredor.android.feature.jurisdiction.CountrySummary
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Bundled fallback content: five countries, each with a name resource and exactly three point
 * resources, shown only when no non-empty fetched list is present. The order here is the order of
 * the sections on screen.
 */
private val JURISDICTIONS = listOf(
    Jurisdiction(
        name = R.string.jurisdiction_country_india,
        essentials = listOf(
            R.string.jurisdiction_india_point_1,
            R.string.jurisdiction_india_point_2,
            R.string.jurisdiction_india_point_3,
        ),
    ),
    Jurisdiction(
        name = R.string.jurisdiction_country_united_states,
        essentials = listOf(
            R.string.jurisdiction_us_point_1,
            R.string.jurisdiction_us_point_2,
            R.string.jurisdiction_us_point_3,
        ),
    ),
    Jurisdiction(
        name = R.string.jurisdiction_country_united_kingdom,
        essentials = listOf(
            R.string.jurisdiction_uk_point_1,
            R.string.jurisdiction_uk_point_2,
            R.string.jurisdiction_uk_point_3,
        ),
    ),
    Jurisdiction(
        name = R.string.jurisdiction_country_united_arab_emirates,
        essentials = listOf(
            R.string.jurisdiction_uae_point_1,
            R.string.jurisdiction_uae_point_2,
            R.string.jurisdiction_uae_point_3,
        ),
    ),
    Jurisdiction(
        name = R.string.jurisdiction_country_singapore,
        essentials = listOf(
            R.string.jurisdiction_sg_point_1,
            R.string.jurisdiction_sg_point_2,
            R.string.jurisdiction_sg_point_3,
        ),
    ),
)

/**
 * The repository is optional; with null, nothing is fetched and the bundled content shows with its
 * standard note rather than the offline one.
 */
@Composable
fun JurisdictionGuideScreen(
    repository: CountryGuideRepository? = null,
) {
    // Stays null until a fetch succeeds; a successful but empty list is treated by the rendering
    // below the same as no data.
    var published by remember { mutableStateOf<List<CountrySummary>?>(null) }
    // Set only on a failed fetch; it changes the wording of the fallback note but never hides the
    // bundled content.
    var unreachable by remember { mutableStateOf(false) }
    // Null means the main list is shown; any other value replaces the whole screen with that
    // sub-guide.
    var openGuide by remember { mutableStateOf<JurisdictionGuide?>(null) }

    // Keyed on the repository, so the fetch runs on first composition and again only when a
    // different repository instance is passed in; ordinary recompositions do not refetch, and
    // leaving composition cancels a fetch in flight.
    LaunchedEffect(repository) {
        // The list call runs on the IO dispatcher so it does not hold the main thread; with no
        // repository the whole expression is null and no call is made.
        val response = repository?.let { repo ->
            withContext(Dispatchers.IO) { repo.list() }
        }
        // Covers both result kinds plus the null of a missing repository; writing either state
        // here recomposes the body that reads it.
        when (response) {
            is ApiResult.Success -> {
                // For example, a success carrying three countries shows three fetched sections in
                // place of the bundled five.
                published = response.value
            }
            is ApiResult.Failure -> {
                unreachable = true
            }
            // With no repository both states stay as they were, so the bundled content shows with
            // the standard note.
            null -> {}
        }
    }

    // Each branch composes one sub-guide and returns early, so the main scaffold below is not
    // composed while a guide is open; changing the selection recomposes this function and takes
    // the other path.
    when (openGuide) {
        JurisdictionGuide.CROSS_BORDER -> {
            // Registered only while a guide is open, so system back closes the guide instead of
            // leaving the screen; on the main list no handler is registered here and back goes to
            // whatever handles it outside.
            BackHandler { openGuide = null }
            // The adviser row in this guide switches straight to the adviser guide; backing out of
            // that guide then returns to the main list, not to this one, because every back action
            // sets the selection to null.
            CrossBorderWillsGuide(
                onBack = { openGuide = null },
                onFindAdviser = { openGuide = JurisdictionGuide.FIND_ADVISER },
            )
            return
        }
        JurisdictionGuide.REPATRIATION -> {
            BackHandler { openGuide = null }
            RepatriationGuide(onBack = { openGuide = null })
            return
        }
        JurisdictionGuide.FIND_ADVISER -> {
            BackHandler { openGuide = null }
            FindLegalAdviserGuide(onBack = { openGuide = null })
            return
        }
        // No guide selected: fall through to the main list.
        null -> Unit
    }

    MelreDorScreenScaffold(
        title = stringResource(R.string.section_jurisdiction),
        eyebrow = stringResource(R.string.jurisdiction_eyebrow),
        subtitle = "The local moves that make your plan hold.",
    ) {
        MelreDorBlockColumn {
            MelreDorNote(
                body = "Laws about wills, possessions, and how money moves are not the same in every country. This guide covers common starting points. For what you hold and where it sits, tap Assets.",
                tone = MelreDorTone.Blue,
            )
        }

        // Copying the delegated state into a local lets the compiler smart-cast it to a non-null
        // list after the isNullOrEmpty check, which it cannot do on a delegated property.
        val livePublished = published
        // Null and empty are both routed to the bundled content; for example, a successful fetch
        // that returns an empty list shows the bundled five countries with the standard,
        // non-offline note.
        if (!livePublished.isNullOrEmpty()) {
            // Each fetched country gets a section title, falling back to its slug when no display
            // name came back, and a note with its summary or a placeholder string when the summary
            // is null.
            livePublished.forEach { country ->
                MelreDorSectionTitle(country.countryName ?: country.slug)
                MelreDorBlockColumn {
                    MelreDorNote(
                        body = country.summary ?: stringResource(R.string.jurisdiction_no_summary),
                        tone = MelreDorTone.Gray,
                    )
                }
            }
        } else {
            MelreDorBlockColumn {
                MelreDorNote(
                    body = if (unreachable) {
                        stringResource(R.string.jurisdiction_builtin_offline)
                    } else {
                        stringResource(R.string.jurisdiction_builtin_body)
                    },
                    title = stringResource(R.string.jurisdiction_builtin_title),
                    tone = MelreDorTone.Orange,
                )
            }

            // Section titles and points are looked up from resources during composition, so they
            // follow the current locale.
            JURISDICTIONS.forEach { jurisdiction ->
                MelreDorSectionTitle(stringResource(jurisdiction.name))
                MelreDorBlockColumn {
                    // Every point becomes a row passed with enabled set to false and no click
                    // handler, unlike the rows under More guidance.
                    MelreDorRowsCard(
                        items = jurisdiction.essentials.map { essential ->
                            MelreDorRowItem(
                                title = stringResource(essential),
                                icon = MelreDorIcon.GAVEL,
                                tone = MelreDorTone.Gold,
                                enabled = false,
                            )
                        },
                    )
                    // The same reminder to confirm with a local adviser follows each country's
                    // points.
                    MelreDorNote(
                        body = stringResource(R.string.jurisdiction_confirm_local_advisor),
                        tone = MelreDorTone.Blue,
                    )
                }
            }
        }

        // This section sits outside both branches above, so the sub-guides can be opened whether
        // or not fetched data is shown.
        MelreDorSectionTitle("More guidance")
        MelreDorBlockColumn {
            // A row's click only sets the selection; the switch near the top of the function
            // composes the chosen guide on the next recomposition.
            MelreDorRowsCard(
                items = listOf(
                    MelreDorRowItem(
                        title = "Assets in more than one country",
                        subtitle = "Why one will is rarely enough across borders",
                        icon = MelreDorIcon.GAVEL,
                        tone = MelreDorTone.Orange,
                        onClick = { openGuide = JurisdictionGuide.CROSS_BORDER },
                    ),
                    MelreDorRowItem(
                        title = "Repatriation",
                        subtitle = "Getting money home from another country",
                        icon = MelreDorIcon.GLOBE,
                        tone = MelreDorTone.Blue,
                        onClick = { openGuide = JurisdictionGuide.REPATRIATION },
                    ),
                    MelreDorRowItem(
                        title = "Find a legal adviser",
                        subtitle = "What to look for in succession and estate counsel",
                        icon = MelreDorIcon.GAVEL,
                        tone = MelreDorTone.Purple,
                        onClick = { openGuide = JurisdictionGuide.FIND_ADVISER },
                    ),
                ),
            )
        }
    }
}

// — Assets in more than one country ——————————————————————

@Composable
private fun CrossBorderWillsGuide(
    onBack: () -> Unit,
    onFindAdviser: () -> Unit,
) {
    // Static page for holdings in several countries; it keeps no state and reports navigation only
    // through its two callbacks, with onBack wired to the scaffold's back action and onFindAdviser
    // to the last row.
    MelreDorScreenScaffold(
        title = "Assets in more than one country",
        eyebrow = "Cross-border",
        subtitle = "What to check before you rely on a single will",
        onBack = onBack,
    ) {
        MelreDorBlockColumn {
            MelreDorNote(
                body = "Most people leave one will behind and leave it at that. That is usually fine for a house and an account everyone in the family already knows about. It is exactly wrong when something sits in another country — a flat, a pension, a stake in a business. Until this year, one world-wide language errs on the side of wills that break those assets rather than a single family one. A second will, made in the country the money sits, is often how a plan actually holds.",
                tone = MelreDorTone.Orange,
            )
        }

        // The two mistake rows here and the checklist below are passed with enabled set to false
        // and no click handler.
        MelreDorSectionTitle("The two mistakes that cost the most")
        MelreDorBlockColumn {
            MelreDorRowsCard(
                items = listOf(
                    MelreDorRowItem(
                        title = "Assuming the family one covers it all",
                        subtitle = "It may span borders as a declaration — leaving real property heirs cannot claim",
                        icon = MelreDorIcon.GAVEL,
                        tone = MelreDorTone.Orange,
                        enabled = false,
                    ),
                    MelreDorRowItem(
                        title = "Both wills revoking each other at once",
                        subtitle = "A clause reading 'this revokes all earlier wills' can wipe the other country's",
                        icon = MelreDorIcon.GAVEL,
                        tone = MelreDorTone.Orange,
                        enabled = false,
                    ),
                ),
            )
        }

        MelreDorSectionTitle("Before you finalise anything")
        MelreDorBlockColumn {
            MelreDorRowsCard(
                items = listOf(
                    MelreDorRowItem(
                        title = "List assets by country",
                        subtitle = "Which succession law applies follows where the asset sits",
                        icon = MelreDorIcon.GLOBE,
                        tone = MelreDorTone.Blue,
                        enabled = false,
                    ),
                    MelreDorRowItem(
                        title = "Ask whether a local will is needed",
                        subtitle = "Confirmed with counsel in each country, not assumed",
                        icon = MelreDorIcon.GAVEL,
                        tone = MelreDorTone.Blue,
                        enabled = false,
                    ),
                    MelreDorRowItem(
                        title = "Coordinate the revocation clauses",
                        subtitle = "So each will limits itself to its own jurisdiction",
                        icon = MelreDorIcon.EDIT,
                        tone = MelreDorTone.Orange,
                        enabled = false,
                    ),
                ),
            )
            // Placed between the checklist and the adviser row, stating the limits of what the app
            // does before pointing the user to an adviser.
            MelreDorNote(
                title = "What MelreDor does, and does not, do",
                body = "We flag the jurisdiction and what it typically demands. We do not draft foreign documents and will not pretend to. Confirm the exact requirements with a qualified adviser in each country.",
                tone = MelreDorTone.Blue,
            )
            // The only row on this page with a click handler; it hands control back to the parent,
            // which opens the adviser guide.
            MelreDorRowsCard(
                items = listOf(
                    MelreDorRowItem(
                        title = "Find a legal adviser",
                        subtitle = "What to look for in succession and estate counsel",
                        icon = MelreDorIcon.GAVEL,
                        tone = MelreDorTone.Purple,
                        onClick = onFindAdviser,
                    ),
                ),
            )
        }
    }
}

// — Repatriation ——————————————————————————————

@Composable
private fun RepatriationGuide(onBack: () -> Unit) {
    // Static page with no state; its back action is the only way out besides the system back
    // handled by the parent.
    MelreDorScreenScaffold(
        title = "Repatriation",
        eyebrow = "Cross-border",
        subtitle = "Getting money home when assets are held abroad",
        onBack = onBack,
    ) {
        MelreDorBlockColumn {
            MelreDorNote(
                title = "A partner is needed here",
                body = "Bringing money back from abroad depends on exchange controls, reporting rules and tax that change frequently, so we will not guess. Work with a specialist adviser who knows both countries.",
                tone = MelreDorTone.Orange,
            )
        }
        MelreDorSectionTitle("Questions to settle first")
        MelreDorBlockColumn {
            // Unlike the other pages, these rows are passed without an icon argument, and each is
            // passed with enabled set to false.
            MelreDorRowsCard(
                items = listOf(
                    MelreDorRowItem(
                        title = "What you are allowed to remit",
                        subtitle = "Exchange controls vary by country and by amount",
                        tone = MelreDorTone.Gold,
                        enabled = false,
                    ),
                    MelreDorRowItem(
                        title = "The tax and reporting hooks both ends",
                        subtitle = "Double taxation agreements exist but must be claimed",
                        tone = MelreDorTone.Gold,
                        enabled = false,
                    ),
                    MelreDorRowItem(
                        title = "Whether the asset moves or is liquidated locally",
                        subtitle = "Selling abroad first often simplifies the transfer",
                        tone = MelreDorTone.Gold,
                        enabled = false,
                    ),
                ),
            )
        }
    }
}

// — Find a legal adviser ———————————————————————————————

@Composable
private fun FindLegalAdviserGuide(onBack: () -> Unit) {
    // Static page, opened either from the main list or from the cross-border guide; in both cases
    // its back action leads to the main list.
    MelreDorScreenScaffold(
        title = "Find a legal adviser",
        eyebrow = "Legal advisers",
        subtitle = "Succession, estate planning and trusts",
        onBack = onBack,
    ) {
        MelreDorBlockColumn {
            MelreDorNote(
                body = "MelreDor works with your adviser; it does not give legal advice or replace one. When you find someone, check they are authorised to practise in your jurisdiction and focus on succession and estate planning rather than general work.",
                tone = MelreDorTone.Purple,
            )
        }
        MelreDorSectionTitle("Questions that filter quickly")
        MelreDorBlockColumn {
            // Three screening questions, each passed with enabled set to false and no click
            // handler.
            MelreDorRowsCard(
                items = listOf(
                    MelreDorRowItem(
                        title = "Does this jurisdiction allow or require a local will?",
                        subtitle = "A will can be valid at home and void abroad",
                        tone = MelreDorTone.Purple,
                        enabled = false,
                    ),
                    MelreDorRowItem(
                        title = "Can you coordinate with a partner in the other country?",
                        subtitle = "Cross-border plans usually need two practitioners",
                        tone = MelreDorTone.Purple,
                        enabled = false,
                    ),
                    MelreDorRowItem(
                        title = "How do you handle renewal and change of circumstance?",
                        subtitle = "Life events move dates even when the asset does not",
                        tone = MelreDorTone.Purple,
                        enabled = false,
                    ),
                ),
            )
        }
        MelreDorSectionTitle("Will my readiness carry over?")
        MelreDorBlockColumn {
            // Closing note with no action attached; the page ends here and navigation relies on
            // the scaffold's back action.
            MelreDorNote(
                tone = MelreDorTone.Green,
                body = "Whichever adviser you choose, your information stays yours. It is encrypted on your device before it is ever sent, and we cannot read it — so bring a complete picture and let them apply it.",
            )
        }
    }
}
