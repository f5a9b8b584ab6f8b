/*
 * Renders the family plan screen. It builds a view model once, and that view model pushes each new
 * FamilyGraphState into a Compose state holder, which drives every recomposition. Loading runs on
 * the IO dispatcher when the screen first enters composition and again on retry. Dismissing a
 * finding goes through the same view model. Once the state is Content, the body draws a summary
 * card, the findings with fix and dismiss buttons, one section per graph cluster and one per
 * relationship group, and then a fixed catalogue of planning guides. Each guide is a collapsible
 * card whose route is resolved to one of the navigation callbacks the caller supplies.
 */
package com.melredor.android.ui.familygraph

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.familygraph.FamilyGraphState
import com.melredor.android.feature.familygraph.FamilyGraphViewModel
import com.melredor.android.feature.familygraph.FindingAckRequest
import com.melredor.android.feature.familygraph.GraphCluster
import com.melredor.android.feature.familygraph.LegacyFinding
import com.melredor.android.feature.familygraph.LegacyGraphFixRoutes
import com.melredor.android.feature.familygraph.LegacyGraphRepository
import com.melredor.android.feature.familygraph.RelationshipGroup
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorErrorCard
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNoticeCard
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Family plan: the owner's legacy graph — findings, clusters and relationship
 * groups — followed by the family planning guide.
 *
 * The graph is read from the backend only when a [legacyGraphRepository] is
 * given. Everything past the graph is guidance, grouped by what a person comes
 * to it to do, and collapsed by default.
 */
@Composable
fun FamilyGraphScreen(
    nomineesRepository: NomineesRepository,
    legacyGraphRepository: LegacyGraphRepository? = null,
    onOpenFixRoute: (String) -> Unit = {},
    onOpenNominees: (() -> Unit)? = null,
    onOpenDocuments: (() -> Unit)? = null,
    onOpenLegacyPlan: (() -> Unit)? = null,
    onOpenHousehold: (() -> Unit)? = null,
) {
    // This is the single source of truth for the screen. It starts as Loading and is only ever
    // replaced through the view model's onStateChange callback. Because it is remembered, the
    // value survives recomposition, and each write schedules a new one.
    val state = remember { mutableStateOf<FamilyGraphState>(FamilyGraphState.Loading) }
    // remember has no keys, so the view model and the repositories it captures are fixed at first
    // composition; passing different repositories later has no effect. When legacyGraphRepository
    // is null, both loadGraph and ackFinding are passed as null rather than as no-op lambdas.
    val viewModel = remember {
        FamilyGraphViewModel(
            listNominees = { nomineesRepository.listCurrentOwnerNominees() },
            loadGraph = legacyGraphRepository?.let { repo -> { repo.currentOwnerGraph() } },
            ackFinding = legacyGraphRepository?.let { repo ->
                { code: String, request: FindingAckRequest -> repo.ackCurrentOwnerFinding(code, request) }
            },
            onStateChange = { state.value = it },
        )
    }
    // Coroutines launched here for retry and dismiss are cancelled when the screen leaves
    // composition, so an in-flight load or ack stops with it.
    val scope = rememberCoroutineScope()
    // The Unit key makes this run once per entry into composition, not on every recomposition.
    // Because load runs inside withContext(Dispatchers.IO), the onStateChange writes it triggers
    // happen off the main thread.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { viewModel.load() } }

    // The state is read once per composition, so the scaffold mapping and the content below always
    // agree on the same snapshot. loaded is null unless that snapshot is Content.
    val current = state.value
    val loaded = (current as? FamilyGraphState.Content)

    // Any state other than Error and Loading falls into the else branch and is treated as content.
    // In the Error case, the error body text is the message carried by the state.
    val body: MelreDorScreenState = when (current) {
        is FamilyGraphState.Error -> MelreDorScreenState.Error(
            title = stringResource(R.string.familygraph_error_title),
            body = current.message,
            retryLabel = stringResource(R.string.action_retry),
        )
        is FamilyGraphState.Loading -> MelreDorScreenState.Loading
        else -> MelreDorScreenState.Content
    }

    // A retry calls the same load as the initial effect. It is launched in the composition scope
    // so that it is cancelled together with the screen.
    MelreDorScreenScaffold(
        title = stringResource(R.string.section_family_graph),
        subtitle = stringResource(R.string.family_graph_subtitle),
        state = body,
        onRetry = { scope.launch { withContext(Dispatchers.IO) { viewModel.load() } } },
    ) {
        // Nothing below is drawn unless the state is Content. This guard is what allows the rest
        // of the block to use loaded without null checks.
        if (loaded == null) return@MelreDorScreenScaffold

        // The summary always comes first and is drawn even when the graph has no findings,
        // clusters or groups.
        MelreDorBlockColumn { GraphSummary(loaded) }

        // The findings title is emitted only inside this branch, so an empty findings list leaves
        // no orphaned heading.
        if (loaded.findings.isNotEmpty()) {
            MelreDorSectionTitle(stringResource(R.string.legacy_graph_findings_title))
            MelreDorBlockColumn {
                // Each card gets its own dismiss closure that captures its finding and acks it on
                // IO. What the list looks like afterwards, and any actionError, comes back through
                // the view model's state updates.
                loaded.findings.forEach { finding ->
                    FindingCard(
                        finding = finding,
                        onDismiss = { scope.launch { withContext(Dispatchers.IO) { viewModel.ackFinding(finding) } } },
                        onOpenFixRoute = onOpenFixRoute,
                    )
                }
            }
        }
        // Clusters and relationship groups are drawn in the order the state lists them. An empty
        // list draws nothing, and every cluster or group adds its own titled section.
        loaded.clusters.forEach { GraphClusterSection(it) }
        loaded.groups.forEach { RelationshipSection(it) }

        // The planning guide is drawn for every loaded state, whether or not the graph or any
        // nominees exist.
        FamilyPlanningSection(
            onOpenNominees = onOpenNominees,
            onOpenDocuments = onOpenDocuments,
            onOpenLegacyPlan = onOpenLegacyPlan,
            onOpenHousehold = onOpenHousehold,
        )
    }
}

/**
 * Draws one finding as a card: a severity chip, the message, and a row of buttons. The two buttons
 * each take weight 1f, so with a fix route they split the row evenly around a spacer, and without
 * one the dismiss button fills the row alone.
 */
@Composable
private fun FindingCard(
    finding: LegacyFinding,
    onDismiss: () -> Unit,
    onOpenFixRoute: (String) -> Unit,
) {
    // The finding's fixRoute is translated into an Android route string. A null result hides the
    // fix button, so a finding the app cannot route still shows and can still be dismissed.
    val route = LegacyGraphFixRoutes.androidRouteFor(finding.fixRoute)
    // Severity is trimmed and uppercased before matching, so " critical " gives Red. Any other
    // value, INFO included, falls back to Blue.
    val tone = when (finding.severity.trim().uppercase()) {
        "CRITICAL" -> MelreDorTone.Red
        "WARNING" -> MelreDorTone.Orange
        else -> MelreDorTone.Blue
    }

    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            // The chip text comes from severityLabel, which normalises the same way as the tone
            // above, so the colour and the label agree for known severities.
            MelreDorStatusChip(severityLabel(finding.severity), tone)
            Spacer(modifier = Modifier.height(MelreDorSpace.s))
            Text(finding.message, color = MelreDorPalette.Ink, style = MaterialTheme.typography.bodyMedium)
            Spacer(modifier = Modifier.height(MelreDorSpace.m))
            Row(modifier = Modifier.fillMaxWidth()) {
                if (route != null) {
                    MelreDorButton(
                        label = stringResource(R.string.legacy_graph_fix),
                        onClick = { onOpenFixRoute(route) },
                        modifier = Modifier.weight(1f),
                    )
                    // This spacer sits inside the route check, so it only separates two buttons
                    // and never leaves a gap before a lone dismiss button.
                    Spacer(modifier = Modifier.width(MelreDorSpace.m))
                }
                // Dismiss is always present and uses the secondary variant, which keeps fix as the
                // primary action when both are shown.
                MelreDorButton(
                    label = stringResource(R.string.legacy_graph_dismiss),
                    onClick = onDismiss,
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Secondary,
                )
            }
        }
    }
}

/**
 * Known severities map to localised strings after trimming and uppercasing. Anything else is
 * returned exactly as received, untrimmed, so "Notice" is shown as "Notice". This function is
 * composable only because stringResource requires it.
 */
@Composable
private fun severityLabel(severity: String): String = when (severity.trim().uppercase()) {
    "CRITICAL" -> stringResource(R.string.legacy_graph_severity_critical)
    "WARNING" -> stringResource(R.string.legacy_graph_severity_warning)
    "INFO" -> stringResource(R.string.legacy_graph_severity_info)
    else -> severity
}

/**
 * Draws one cluster as a titled card holding all of its members. Every row shares the icon and
 * tone derived from the cluster's type. Each row's subtitle joins the member's edgeLabel, node
 * detail and node status, dropping nulls and blanks and separating the rest with " · ". For
 * example, edgeLabel "Son", a null detail and an empty status give "Son". When all three are
 * missing, ifBlank turns the empty join into null, so the row has no subtitle rather than an empty
 * one. The rows are passed as disabled, so the card is display-only.
 */
@Composable
private fun GraphClusterSection(cluster: GraphCluster) {
    MelreDorSectionTitle(nodeTypeLabel(cluster.type))
    MelreDorBlockColumn {
        MelreDorRowsCard(
            cluster.members.map { member ->
                MelreDorRowItem(
                    title = member.node.label,
                    subtitle = listOfNotNull(
                        member.edgeLabel,
                        member.node.detail,
                        member.node.status,
                    ).filter { it.isNotBlank() }.joinToString(" · ").ifBlank { null },
                    icon = nodeTypeIcon(cluster.type),
                    tone = nodeTypeTone(cluster.type),
                    enabled = false,
                )
            }
        )
    }
}

/**
 * Draws one relationship group. The section title is the group's relationship string shown raw,
 * not a localised label. Each nominee's subtitle is built from the family_graph_meta resource with
 * the nominee's relationship and verification status. The initials are the first character of the
 * name, uppercased, so "asha" becomes "A" and an empty name gives empty initials.
 */
@Composable
private fun RelationshipSection(group: RelationshipGroup) {
    MelreDorSectionTitle(group.relationship)
    MelreDorBlockColumn {
        MelreDorRowsCard(
            group.members.map { nominee ->
                MelreDorRowItem(
                    title = nominee.name,
                    subtitle = stringResource(R.string.family_graph_meta, nominee.relationship, nominee.verificationStatus),
                    initials = nominee.name.take(1).uppercase(),
                    tone = MelreDorTone.Purple,
                    enabled = false,
                )
            }
        )
    }
}

/**
 * Cluster types are matched after trimming and uppercasing, so "asset" and " ASSET " share a
 * label. An unrecognised type is shown raw and untrimmed. nodeTypeLabel, nodeTypeIcon and
 * nodeTypeTone each list the same seven types, so a new type has to be added to all three or it
 * falls back to its raw name, the grid icon and gray.
 */
@Composable
private fun nodeTypeLabel(type: String): String = when (type.trim().uppercase()) {
    "NOMINEE" -> stringResource(R.string.legacy_graph_type_nominee)
    "HEIR" -> stringResource(R.string.legacy_graph_type_heir)
    "ASSET" -> stringResource(R.string.legacy_graph_type_asset)
    "DOCUMENT" -> stringResource(R.string.legacy_graph_type_document)
    "EXECUTOR" -> stringResource(R.string.legacy_graph_type_executor)
    "CONTACT" -> stringResource(R.string.legacy_graph_type_contact)
    "INSTRUCTION" -> stringResource(R.string.legacy_graph_type_instruction)
    else -> type
}

/**
 * NOMINEE and HEIR share the USERS icon and are told apart only by their section label. Unknown
 * types get GRID.
 */
private fun nodeTypeIcon(type: String): MelreDorIcon = when (type.trim().uppercase()) {
    "NOMINEE" -> MelreDorIcon.USERS
    "HEIR" -> MelreDorIcon.USERS
    "ASSET" -> MelreDorIcon.WALLET
    "DOCUMENT" -> MelreDorIcon.FILE
    "EXECUTOR" -> MelreDorIcon.GAVEL
    "CONTACT" -> MelreDorIcon.USER
    "INSTRUCTION" -> MelreDorIcon.BOOK
    else -> MelreDorIcon.GRID
}

/**
 * The tone groups types into families: people are purple, executors and instructions gold, assets
 * blue, documents teal, and anything else gray.
 */
private fun nodeTypeTone(type: String): MelreDorTone = when (type.trim().uppercase()) {
    "NOMINEE", "HEIR", "CONTACT" -> MelreDorTone.Purple
    "ASSET" -> MelreDorTone.Blue
    "DOCUMENT" -> MelreDorTone.Teal
    "EXECUTOR", "INSTRUCTION" -> MelreDorTone.Gold
    else -> MelreDorTone.Gray
}

// ── Family planning guide ────────────────────────────────────────────────
//
// Everything that follows the graph is teaching, not settings: one concept per
// card, collapsed by default.

/**
 * The planning guide, grouped by what a person comes to the screen to do.
 */
private fun familyPlanningGroups(): List<Pair<String, List<FamilyGuide>>> = listOf(
    "Add and invite" to listOf(
        FamilyGuide(
            title = "Add someone",
            subtitle = "Relationship first, role later",
            icon = MelreDorIcon.USER_PLUS,
            notes = listOf(
                GuideNote(
                    title = "Relationship first, role later",
                    body = "Being your son is a fact. Being your nominee is a choice. We keep them apart because the law treats them differently.",
                    tone = MelreDorTone.Blue,
                ),
                GuideNote(
                    body = "People are added and their roles chosen on your nominees screen, so a fact about your family never turns into a role by accident.",
                    tone = MelreDorTone.Gray,
                ),
            ),
            actionLabel = "Continue in your nominees",
            actionRoute = FamilyRoute.NOMINEES,
        ),
        FamilyGuide(
            title = "Invite the family in",
            subtitle = "A role does not require the app",
            icon = MelreDorIcon.MAIL,
            tone = MelreDorTone.Teal,
            notes = listOf(
                GuideNote(
                    title = "What an invitation says",
                    body = "An invitation says only that you have named them and what the role means. Never what you own, never who else is named, never an amount.",
                    tone = MelreDorTone.Blue,
                ),
                GuideNote(
                    title = "No app required",
                    body = "Nobody has to install anything. The portal works in a browser with a one-time code. The app is a convenience, not a requirement.",
                    tone = MelreDorTone.Teal,
                ),
            ),
            actionLabel = "Send invitations from nominees",
            actionRoute = FamilyRoute.NOMINEES,
        ),
    ),
    "Understand the law" to listOf(
        FamilyGuide(
            title = "What this relationship means",
            subtitle = "Heir, will and nomination",
            icon = MelreDorIcon.BOOK,
            rows = listOf(
                GuideRow(
                    title = "Class of heir",
                    subtitle = "A Class I heir cannot be ignored by accident",
                    icon = MelreDorIcon.AWARD,
                    chip = "Class I",
                    chipTone = MelreDorTone.Blue,
                ),
                GuideRow(
                    title = "Inherits without a will",
                    subtitle = "Spouse, children and mother share equally",
                    icon = MelreDorIcon.CHECK,
                    tone = MelreDorTone.Green,
                    chip = "Yes",
                    chipTone = MelreDorTone.Green,
                ),
                GuideRow(
                    title = "Can be excluded",
                    subtitle = "Only by a valid will, never by a nomination",
                    icon = MelreDorIcon.FILE,
                    chip = "By will",
                    chipTone = MelreDorTone.Orange,
                ),
            ),
            notes = listOf(
                GuideNote(
                    title = "A will decides, a nomination does not",
                    body = "A nominee receives the money and may still have to hand it to the legal heirs. A will can change who inherits; a nomination cannot.",
                    tone = MelreDorTone.Blue,
                ),
                GuideNote(
                    title = "General information, not advice",
                    body = "Succession differs by religion and by state. This is general information, not advice. Your plan flags where it matters and points you at a professional.",
                    tone = MelreDorTone.Orange,
                ),
            ),
        ),
        FamilyGuide(
            title = "Which law applies to you",
            subtitle = "The same tree, different heirs",
            icon = MelreDorIcon.GAVEL,
            sectionTitle = "The succession systems in India",
            rows = listOf(
                GuideRow("Hindu, Sikh, Jain or Buddhist", "Hindu Succession Act", MelreDorIcon.BOOK),
                GuideRow("Muslim", "Personal law, fixed shares", MelreDorIcon.BOOK),
                GuideRow("Christian or Parsi", "Indian Succession Act", MelreDorIcon.BOOK),
                GuideRow("Special Marriage Act", "Indian Succession Act applies", MelreDorIcon.BOOK),
            ),
            notes = listOf(
                GuideNote(
                    title = "Why it matters which law applies",
                    body = "The same family tree produces different heirs under different laws, and some rules and every registrar are state-specific. Getting this wrong makes every downstream answer wrong.",
                    tone = MelreDorTone.Blue,
                ),
                GuideNote(
                    body = "This is general information, not advice. Your plan flags where the law matters for your family and points you at a professional.",
                    tone = MelreDorTone.Orange,
                ),
            ),
        ),
        FamilyGuide(
            title = "Relationships and roles",
            subtitle = "Who does what, and who should not",
            icon = MelreDorIcon.USERS,
            sectionTitle = "The five roles",
            rows = listOf(
                GuideRow("Heir", "Inherits under the law", MelreDorIcon.AWARD),
                GuideRow("Nominee", "Receives, then may have to hand on", MelreDorIcon.USER),
                GuideRow("Verifier", "Confirms a release should proceed", MelreDorIcon.SHIELD_CHECK, tone = MelreDorTone.Teal),
                GuideRow("Guardian", "Cares for a minor or their money", MelreDorIcon.HEART, tone = MelreDorTone.Purple),
                GuideRow("Executor", "Carries out the plan", MelreDorIcon.GAVEL),
            ),
            trailingBanner = GuideBanner(
                title = "One person holding many roles is fragile",
                subtitle = "It is convenient today and fragile later. A verifier who is also the main beneficiary weakens the check she is there to provide. Spread the roles across more than one person.",
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            ),
        ),
        FamilyGuide(
            title = "Blended family",
            subtitle = "Second marriages and earlier children",
            icon = MelreDorIcon.HEART,
            tone = MelreDorTone.Purple,
            banner = GuideBanner(
                title = "A child from an earlier marriage is a Class I heir",
                subtitle = "They inherit equally whether or not they live with you, and whether or not anyone mentions them. The only way to change that is an explicit will.",
                tone = MelreDorTone.Navy,
                icon = MelreDorIcon.USERS,
            ),
            rows = listOf(
                GuideRow(
                    title = "A former spouse is not an heir",
                    subtitle = "Divorce ends inheritance rights. It does not end her children's.",
                    icon = MelreDorIcon.CLOSE,
                    tone = MelreDorTone.Orange,
                ),
                GuideRow(
                    title = "A first-marriage child still inherits",
                    subtitle = "Equally with the children of a later marriage",
                    icon = MelreDorIcon.HEART,
                    tone = MelreDorTone.Purple,
                ),
            ),
            notes = listOf(
                GuideNote(
                    title = "Silence is the most common failure",
                    body = "Plans that quietly omit a first-marriage child are the plans that end up in court. Name everyone, then decide with a will.",
                    tone = MelreDorTone.Blue,
                ),
            ),
        ),
        FamilyGuide(
            title = "Step and adopted children",
            subtitle = "Who inherits by law, who needs a will",
            icon = MelreDorIcon.USER,
            rows = listOf(
                GuideRow("Biological child", "Inherits by law, no will needed", MelreDorIcon.CHECK, tone = MelreDorTone.Green, chip = "By law", chipTone = MelreDorTone.Green),
                GuideRow("Legally adopted child", "Inherits by law, no will needed", MelreDorIcon.CHECK, tone = MelreDorTone.Green, chip = "By law", chipTone = MelreDorTone.Green),
                GuideRow("Step-child", "Nothing by default, needs a will", MelreDorIcon.FILE, tone = MelreDorTone.Orange, chip = "Needs a will", chipTone = MelreDorTone.Orange),
                GuideRow("Child under guardianship", "Nothing by default, needs a will", MelreDorIcon.FILE, tone = MelreDorTone.Orange, chip = "Needs a will", chipTone = MelreDorTone.Orange),
            ),
            notes = listOf(
                GuideNote(
                    title = "Raised is not the same as inheriting",
                    body = "A step-child you raised inherits nothing by default. This surprises almost everybody. If you want them to receive something, it has to be written down, and a bank will ask to see the adoption deed.",
                    tone = MelreDorTone.Blue,
                ),
            ),
        ),
        FamilyGuide(
            title = "Joint family and ancestral property",
            subtitle = "HUF and property you cannot freely will",
            icon = MelreDorIcon.HOME,
            banner = GuideBanner(
                title = "Ancestral property is not personal property",
                subtitle = "Your children have a right in it by birth. A will can only deal with your own share, not the whole.",
                tone = MelreDorTone.Navy,
                icon = MelreDorIcon.HOME,
            ),
            rows = listOf(
                GuideRow(
                    title = "An HUF does not die with you",
                    subtitle = "The next karta takes over. Naming who saves an argument at the worst time.",
                    icon = MelreDorIcon.USERS,
                ),
                GuideRow(
                    title = "Only your share is yours to will",
                    subtitle = "The rest passes by the rules of the coparcenary",
                    icon = MelreDorIcon.FILE,
                ),
            ),
            notes = listOf(
                GuideNote(
                    body = "MelreDor will never tell you how ancestral property divides. It will make sure your family knows it exists and that it is different, and points you at an advocate.",
                    tone = MelreDorTone.Orange,
                    title = "We record it and flag it",
                ),
            ),
        ),
        FamilyGuide(
            title = "Leaving someone out",
            subtitle = "Absence is not exclusion",
            icon = MelreDorIcon.CLOSE,
            tone = MelreDorTone.Orange,
            banner = GuideBanner(
                title = "Not naming someone is not excluding them",
                subtitle = "A Class I heir who is simply absent from a will can still claim. Exclusion has to be deliberate and written.",
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            ),
            sectionTitle = "How exclusion holds up",
            rows = listOf(
                GuideRow("Say it clearly in the will", "\"I have made no provision for X, and this is deliberate\"", MelreDorIcon.FILE),
                GuideRow("Give a reason, in your words", "A stated reason is far harder to challenge than silence", MelreDorIcon.CHAT),
                GuideRow("Consider a token bequest", "A small named amount makes it obvious you did not forget them", MelreDorIcon.GIFT, tone = MelreDorTone.Teal),
            ),
            notes = listOf(
                GuideNote(
                    body = "Exclusion is the single most contested part of any will in India. This is one to take to an advocate.",
                    tone = MelreDorTone.Blue,
                    title = "Take this one to an advocate",
                ),
            ),
        ),
        FamilyGuide(
            title = "Proof of relationship",
            subtitle = "What a bank will ask for",
            icon = MelreDorIcon.FILE,
            rows = listOf(
                GuideRow("Spouse", "Marriage certificate", MelreDorIcon.FILE),
                GuideRow("Child", "Birth certificate", MelreDorIcon.FILE),
                GuideRow("Adopted child", "Adoption deed", MelreDorIcon.FILE),
                GuideRow("Mother", "Your own birth certificate", MelreDorIcon.FILE),
                GuideRow("Legal heir", "Legal heir certificate", MelreDorIcon.FILE),
            ),
            notes = listOf(
                GuideNote(
                    title = "The one nobody has ready",
                    body = "The legal heir certificate is the one nobody has. It is issued by a tahsildar and takes weeks. Knowing it will be asked for is half the battle.",
                    tone = MelreDorTone.Orange,
                ),
            ),
            actionLabel = "Keep these in your vault",
            actionRoute = FamilyRoute.DOCUMENTS,
        ),
    ),
    "Dependants and guardians" to listOf(
        FamilyGuide(
            title = "Who depends on you",
            subtitle = "The number that sets your cover",
            icon = MelreDorIcon.UMBRELLA,
            tone = MelreDorTone.Teal,
            banner = GuideBanner(
                title = "Dependency decides how much cover you need",
                subtitle = "It is the total your family would still have to fund if your income stopped today. Most families guess it, and guess low.",
                tone = MelreDorTone.Teal,
                icon = MelreDorIcon.UMBRELLA,
            ),
            sectionTitle = "What to count",
            rows = listOf(
                GuideRow("Children until they are independent", "School and college fees, year by year", MelreDorIcon.USER),
                GuideRow("A parent you support", "Monthly support and any medical cover on your policy", MelreDorIcon.HEART, tone = MelreDorTone.Purple),
                GuideRow("Loans that would outlive you", "A home loan is a dependant too", MelreDorIcon.BANK),
            ),
            notes = listOf(
                GuideNote(
                    body = "A dependant can hold their own vault too. They control it; you do not see inside.",
                    tone = MelreDorTone.Blue,
                ),
            ),
            actionLabel = "Manage dependants in your household",
            actionRoute = FamilyRoute.HOUSEHOLD,
        ),
        FamilyGuide(
            title = "Minors and their guardian",
            subtitle = "Two guardianships, on purpose",
            icon = MelreDorIcon.USER_PLUS,
            banner = GuideBanner(
                title = "A minor cannot inherit directly",
                subtitle = "The money is held for them. Naming who holds it is the difference between a smooth handover and a court application.",
                tone = MelreDorTone.Navy,
                icon = MelreDorIcon.LOCK,
            ),
            sectionTitle = "The two roles",
            rows = listOf(
                GuideRow("Guardian of the person", "The person who raises the child", MelreDorIcon.HEART, tone = MelreDorTone.Purple),
                GuideRow("Guardian of property", "The person who manages their money", MelreDorIcon.BANK),
                GuideRow("A fallback guardian", "If the first cannot act, a court decides unless you name a third", MelreDorIcon.USER_PLUS, tone = MelreDorTone.Teal),
            ),
            notes = listOf(
                GuideNote(
                    title = "Why split the two",
                    body = "The person who raises a child and the person who manages their money do not have to be the same, and often should not be. Money is typically released for care at 18 and in full at 21.",
                    tone = MelreDorTone.Blue,
                ),
            ),
            actionLabel = "Name a guardian",
            actionRoute = FamilyRoute.NOMINEES,
        ),
        FamilyGuide(
            title = "If we go together",
            subtitle = "Name who is next in line",
            icon = MelreDorIcon.USERS,
            tone = MelreDorTone.Orange,
            banner = GuideBanner(
                title = "Two people who name each other, and no one after",
                subtitle = "If you both go at once, each plan points at a person who is also gone. One extra name closes the gap.",
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            ),
            sectionTitle = "Name who is next in line",
            rows = listOf(
                GuideRow("An adult substitute after your primary", "One further recipient removes the single point of failure", initials = "1"),
                GuideRow("An executor who takes over both estates", "Someone outside the two of you", initials = "2", tone = MelreDorTone.Purple),
                GuideRow("A guardian, and a backup guardian", "For any minor in your care", initials = "3", tone = MelreDorTone.Teal),
                GuideRow("A trust that holds until they are of age", "Everything held until 18, then released on your terms", initials = "4"),
            ),
            notes = listOf(
                GuideNote(
                    body = "Almost nobody plans for a simultaneous death or a nominee who dies first. Naming the order now is the entire point.",
                ),
            ),
            actionLabel = "Set the order in your nominees",
            actionRoute = FamilyRoute.NOMINEES,
        ),
    ),
    "Keep it accurate" to listOf(
        FamilyGuide(
            title = "Someone has died",
            subtitle = "Record it and see what changes",
            icon = MelreDorIcon.CLOCK,
            banner = GuideBanner(
                title = "A death is where plans quietly break",
                subtitle = "We show you exactly which parts to re-read, rather than leaving you to find them.",
                tone = MelreDorTone.Navy,
                icon = MelreDorIcon.ALERT,
            ),
            sectionTitle = "What to re-read after a death",
            rows = listOf(
                GuideRow("Where your will names them", "A clause that assumed they were alive", MelreDorIcon.FILE),
                GuideRow("Whether they were an approver", "Losing one can drop you below your threshold", MelreDorIcon.SHIELD_CHECK, tone = MelreDorTone.Teal),
                GuideRow("Any ancestral share", "Your share may have changed; check with an advocate", MelreDorIcon.HOME),
            ),
            notes = listOf(
                GuideNote(
                    title = "Not saved yet",
                    body = "Recording a death updates your plan on the server. That sync is not available on this device yet, so nothing is saved here. In the meantime, review the parts of your plan below.",
                    tone = MelreDorTone.Orange,
                ),
            ),
            actionLabel = "Review what changes in your plan",
            actionRoute = FamilyRoute.LEGACY_PLAN,
        ),
        FamilyGuide(
            title = "Two entries, one person",
            subtitle = "Find and merge duplicates",
            icon = MelreDorIcon.USERS,
            banner = GuideBanner(
                title = "A duplicated person is counted twice",
                subtitle = "That is how someone ends up counted twice in a threshold. Merging keeps every role and bequest from both entries.",
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            ),
            notes = listOf(
                GuideNote(
                    title = "Reviewed in nominees",
                    body = "Merging two entries into one is done on your nominees screen. It is not available inline here yet.",
                    tone = MelreDorTone.Blue,
                ),
            ),
            actionLabel = "Review in nominees",
            actionRoute = FamilyRoute.NOMINEES,
        ),
        FamilyGuide(
            title = "The graph, with the plan on it",
            subtitle = "Who receives what, on a release",
            icon = MelreDorIcon.PIE,
            actionRoute = FamilyRoute.LEGACY_PLAN,
        ),
        FamilyGuide(
            title = "Who can see this graph",
            subtitle = "Owner-private until release",
            icon = MelreDorIcon.LOCK,
            banner = GuideBanner(
                title = "The graph is sensitive on its own",
                subtitle = "It names a second family, a dependency and an exclusion. It is encrypted like everything else and released like everything else.",
                tone = MelreDorTone.Navy,
                icon = MelreDorIcon.LOCK,
            ),
            sectionTitle = "Who sees what",
            rows = listOf(
                GuideRow("You", "All of it, including amounts", MelreDorIcon.USER, chip = "All", chipTone = MelreDorTone.Green),
                GuideRow("Your nominees, today", "Nothing while you are alive", MelreDorIcon.LOCK, chip = "Nothing", chipTone = MelreDorTone.Gray),
                GuideRow("A nominee, after release", "Their branch only, never the whole graph", MelreDorIcon.USERS, chip = "Their branch", chipTone = MelreDorTone.Blue),
                GuideRow("Executor, after release", "All of it, to carry out the plan", MelreDorIcon.GAVEL, chip = "All", chipTone = MelreDorTone.Green),
                GuideRow("MelreDor", "Nothing; it is encrypted to you", MelreDorIcon.SHIELD, chip = "Nothing", chipTone = MelreDorTone.Gray),
            ),
            notes = listOf(
                GuideNote(
                    title = "Released the same way as everything else",
                    body = "Nominees cannot see the graph while you are alive. A branch is disclosed to a nominee only after a verified release, and only their own.",
                    tone = MelreDorTone.Blue,
                ),
            ),
        ),
    ),
)

/**
 * Walks the guide catalogue in order. Each group gets a heading followed by one card per guide. A
 * guide's route is resolved here to whichever callback the caller passed, so the cards themselves
 * know nothing about navigation.
 */
@Composable
private fun FamilyPlanningSection(
    onOpenNominees: (() -> Unit)?,
    onOpenDocuments: (() -> Unit)?,
    onOpenLegacyPlan: (() -> Unit)?,
    onOpenHousehold: (() -> Unit)?,
) {
    /** Resolve a card's route to the callback wired in for it, or nothing. */
    fun actionFor(route: FamilyRoute?): (() -> Unit)? = when (route) {
        // Each route hands back the caller's callback as is. A callback the screen was not given
        // therefore reaches the card as null, and the card then has no action to run.
        FamilyRoute.NOMINEES -> onOpenNominees
        FamilyRoute.DOCUMENTS -> onOpenDocuments
        FamilyRoute.LEGACY_PLAN -> onOpenLegacyPlan
        FamilyRoute.HOUSEHOLD -> onOpenHousehold
        // A guide with no actionRoute resolves to null, just like an unwired route.
        null -> null
    }

    // The catalogue is a data table, so rebuilding it on each composition
    // returns identical content.
    for ((heading, guides) in familyPlanningGroups()) {
        // The heading is emitted outside key, once per group, before any of that group's cards.
        MelreDorSectionTitle(heading)
        for (guide in guides) {
            // Heading and title together identify a card across recompositions, and the card's
            // remembered expanded flag lives under that identity. Renaming a guide's title or
            // moving it to another group therefore starts that card collapsed again.
            key(heading, guide.title) {
                FamilyGuideCard(
                    guide = guide,
                    onAction = actionFor(guide.actionRoute),
                )
            }
        }
    }
}

/**
 * One concept, collapsed to a row until it is opened.
 *
 * A card with no content blocks set at all is a pointer and renders as a single
 * row that opens its action.
 */
@Composable
private fun FamilyGuideCard(
    guide: FamilyGuide,
    onAction: (() -> Unit)?,
) {
    // A guide counts as having a body when at least one of its five content blocks is set. The
    // last card of the "Keep it accurate" group sets only a title, subtitle, icon and the
    // LEGACY_PLAN route, so it takes the pointer path below.
    val hasBody = guide.banner != null
            || guide.sectionTitle != null
            || guide.rows.isNotEmpty()
            || guide.notes.isNotEmpty()
            || guide.trailingBanner != null

    // The pointer form is a single row whose click runs the resolved action directly. If no
    // callback was wired for its route, the row's onClick is null.
    if (!hasBody) {
        MelreDorBlockColumn {
            MelreDorRowsCard(
                listOf(
                    MelreDorRowItem(
                        title = guide.title,
                        subtitle = guide.subtitle,
                        icon = guide.icon,
                        tone = guide.tone,
                        onClick = onAction,
                    )
                )
            )
        }
        // Returning here means the expanded state below is only created for cards that have a
        // body. Since hasBody follows from fixed guide data, a given card always makes the same
        // calls.
        return
    }

    // Every expandable card starts collapsed. Plain remember keeps the flag across recomposition,
    // but not across the screen leaving composition or the activity being recreated.
    val expanded = remember { mutableStateOf(false) }

    // Unlike the pointer form, a click on this header only flips expanded. The card's action is
    // reached from inside its opened content.
    MelreDorBlockColumn {
        // The row is the header and the toggle at once.
        MelreDorRowsCard(
            listOf(
                MelreDorRowItem(
                    title = guide.title,
                    subtitle = guide.subtitle,
                    icon = guide.icon,
                    tone = guide.tone,
                    onClick = { expanded.value = !expanded.value },
                )
            )
        )
        // FamilyGuideCardContent(guide, onAction) returns a function that is then called with
        // this, the AnimatedVisibility content scope. The banner, rows, notes and action therefore
        // appear and disappear with the expand animation.
        AnimatedVisibility(visible = expanded.value) {
            // The card's own contents: a banner, a labelled table, notes and its
            // action. Empty pieces are skipped.
            FamilyGuideCardContent(guide, onAction)(this)
        }
    }
}

/**
 * The small label over a block of prose.
 */
@Composable
internal fun GuideSubheading(text: String) {
    // Ink colour and titleSmall style set this label apart from the body prose beneath it.
    Text(
        text = text,
        color = MelreDorPalette.Ink,
        style = MaterialTheme.typography.titleSmall,
    )
}

/**
 * What the screen is showing: the counts it drew from, a notice when the graph could not be
 * loaded and only nominees are shown, and the error of a failed dismiss.
 */
@Composable
private fun GraphSummary(content: FamilyGraphState.Content) {
    // People is the total of all cluster members plus all relationship-group members. For example,
    // clusters of 2 and 3 and one group of 1 give "6". Findings is the length of the findings
    // list, so both counts reflect exactly what the sections below draw.
    MelreDorKeyValueCard(
        rows = listOf(
            "People" to (content.clusters.sumOf { it.members.size } + content.groups.sumOf { it.members.size }).toString(),
            "Findings" to content.findings.size.toString(),
        ),
    )
    // degraded is the state's flag for content that could not include the graph. The notice
    // explains why people appear grouped by relationship instead of by node type.
    if (content.degraded) {
        MelreDorNoticeCard(
            title = "Showing your nominees only",
            message = "Your family graph could not be loaded, so people are grouped by relationship.",
            tone = MelreDorTone.Orange,
        )
    }
    // An actionError on the state, such as from a failed dismiss, appears as an error card under
    // the summary while the rest of the loaded content stays in place.
    content.actionError?.let { MelreDorErrorCard(message = it) }
}
