/*
 * Renders a trusts screen in Jetpack Compose with four parts: a list of trusts fetched through the
 * repository, a create form that appears only when a data key is available, one expandable card
 * per trust, and two static planning guides. The list result lives in one MutableState. It starts
 * as null, is handed to the loader, and is reset to null before each reload, so the scaffold's
 * Loading, Error or Content state is worked out from it on every recomposition. The data key is
 * read once and kept for the screen's lifetime. With a key, text fields are encrypted with
 * BankAccountCrypto under one category before being sent and are decrypted for display. Writes run
 * on Dispatchers.IO; a failure goes to a shared error-message state, and any other result triggers
 * a reload.
 */
package com.melredor.android.ui.trusts

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import com.melredor.android.R
import com.melredor.android.core.crypto.BankAccountCrypto
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.trusts.TrustAssetLinkRequest
import com.melredor.android.feature.trusts.TrustPartyRequest
import com.melredor.android.feature.trusts.TrustPartyRole
import com.melredor.android.feature.trusts.TrustResponse
import com.melredor.android.feature.trusts.TrustType
import com.melredor.android.feature.trusts.TrustsRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorChoiceCard
import com.melredor.android.ui.design.MelreDorChoiceEntry
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorRadius
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSize
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Trusts screen.
 *
 * Lists the user's trusts and lets them declare a new one. Each trust card
 * expands in place to show and manage the parties involved and the assets
 * linked to it. Trust names and party / asset notes are encrypted with the
 * data key; without it the screen shows the records as locked.
 */
@Composable
fun TrustsScreen(
    trustsRepository: TrustsRepository,
    dekProvider: () -> ByteArray?,
) {
    // The result is kept as a MutableState object, not only as a delegated var, so it can be
    // passed to the helpers that write it. Null means no load has finished since the last reset.
    val resultState = remember { mutableStateOf<ApiResult<List<TrustResponse>>?>(null) }
    var result by resultState
    // Failures from the secondary write actions surface here.
    val actionErrorState = remember { mutableStateOf<String?>(null) }
    // This scope is tied to the screen, so reloads launched from retry or from a card's onChanged
    // are cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()
    // remember has no keys here, so dekProvider is called only on first composition. A key that
    // becomes available later is not seen until this composable leaves and re-enters composition.
    val dek = remember { dekProvider() }

    // The Unit key makes the first load run once each time the screen enters composition. It runs
    // on the IO dispatcher so the repository call stays off the main thread.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { loadTrustsList(trustsRepository, resultState) } }

    // New-trust form state.
    val nameState = remember { mutableStateOf("") }
    val termsState = remember { mutableStateOf("") }
    val jurisdictionState = remember { mutableStateOf("") }
    // The list follows the enum's declaration order, so the index in typeIdxState maps back to a
    // TrustType by position. The starting index 0 is the first declared type.
    val allTypes = remember { TrustType.values().toList() }
    val typeIdxState = remember { mutableIntStateOf(0) }
    val typeIdx by typeIdxState

    // Anything other than a Success gives an empty list here, including the null loading state and
    // a Failure.
    val trusts = (result as? ApiResult.Success)?.value.orEmpty()
    // Copying the delegated property into a local val allows the smart cast to ApiResult.Failure
    // below, so loaded.message can be read; a delegated var cannot be smart-cast.
    val loaded = result
    // For example, null gives Loading, a Failure gives Error with its message placed in the body
    // string, and a Success with an empty list still gives Content.
    val state = when {
        loaded == null -> MelreDorScreenState.Loading
        loaded is ApiResult.Failure -> MelreDorScreenState.Error(
            title = stringResource(R.string.trusts_error_title),
            body = stringResource(R.string.trusts_error_body, loaded.message),
            retryLabel = stringResource(R.string.action_retry),
        )
        else -> MelreDorScreenState.Content
    }

    // onRetry clears result before relaunching the load, so the state above reads Loading until
    // the new result is written.
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.trusts_eyebrow),
        title = stringResource(R.string.section_trusts),
        state = state,
        onRetry = {
            result = null
            scope.launch { withContext(Dispatchers.IO) { loadTrustsList(trustsRepository, resultState) } }
        },
    ) {
        // ------------------------------------------------------------------
        // Error region — last secondary write failure (if any).
        // ------------------------------------------------------------------
        MelreDorBlockColumn { TrustsDisclaimerContent(actionErrorState) }

        // ------------------------------------------------------------------
        // New trust.
        // ------------------------------------------------------------------
        if (dek == null) {
            // Without a key no create form is offered, because the name, terms and notes could not
            // be encrypted.
            MelreDorBlockColumn { trustsLockedEncryption() }
        } else {
            MelreDorSectionTitle(stringResource(R.string.trusts_new_section))
            // The chip labels are built from allTypes in the same order, so the selected chip
            // index and typeIdx always point at the same TrustType.
            MelreDorFilterChipRow(
                options = allTypes.map { trustTypeLabel(it) },
                selectedIndex = typeIdx,
                onSelect = TrustTypeSelected(typeIdxState),
            )
            // The block gets the same state holders this screen reads, so anything it writes to
            // resultState or actionErrorState changes this screen's rendering directly.
            MelreDorBlockColumn {
                // The form is emptied when create is sent; a create that does not fail clears the
                // last action error and reloads the list. The current list stays shown while it
                // reloads.
                TrustsFormBlock(
                    nameState,
                    termsState,
                    jurisdictionState,
                    dek,
                    allTypes,
                    scope,
                    typeIdxState,
                    trustsRepository,
                    actionErrorState,
                    resultState,
                )(this)
            }
        }

        // ------------------------------------------------------------------
        // Trusts (expand a card for its parties and linked assets).
        // ------------------------------------------------------------------
        MelreDorSectionTitle(stringResource(R.string.trusts_list_section))
        // The else branch runs only when dek is null, so every TrustCard built there gets a null
        // key and shows its names and notes as locked text.
        MelreDorBlockColumn {
            // With the key, the list block also shows the empty state. Otherwise onChanged sets
            // result to null first, so the whole screen goes back to Loading until the reload
            // completes.
            if (dek != null) TrustsListBlock(trusts, dek, trustsRepository, scope, resultState, actionErrorState)(this)
            else trusts.forEach { trust ->
                TrustCard(
                    trust = trust,
                    dek = dek,
                    repository = trustsRepository,
                    onChanged = { result = null; scope.launch { withContext(Dispatchers.IO) { loadTrustsList(trustsRepository, resultState) } } },
                    onError = { actionErrorState.value = it },
                )
            }
        }

        // The guides depend on neither the data key nor the trust data.
        TrustPlanningGuides()
    }
}

/**
 * Every encryptField and decryptField call in this file passes this category, so values written
 * here are read back under the same value.
 */
private const val TRUST_CATEGORY = "trusts"

// ---------------------------------------------------------------------------
// Plain-language guides to common planning needs. Each need has its own
// card; tap to open.
// ---------------------------------------------------------------------------
@Composable
private fun TrustPlanningGuides() {
    // Each guide card keeps its own expanded flag, so the two guides open and close independently.
    MelreDorSectionTitle("Planning guides")

    // The trailing lambda is the guide body, and it is composed only while the card is expanded.
    PlanningGuideCard(
        title = "Money for a minor",
        subtitle = "How a child receives their share",
        icon = MelreDorIcon.GIFT,
    ) {
        GuideSubheading("What happens if you don't plan")
        Caption("If you don't set out who handles a child's inheritance, the court appoints a \"guardian of financial matters\" plus a separate guardian of the person. The financing guardian is usually a private or trust company that manages the money under close court supervision — paying for the child's expenses on proof, seeking court permission for anything bigger — until the child reaches the age of majority, with the option of allowing a child 15 or older who wants out of the arrangement to end it.")

        GuideSubheading("The plain-language plan")
        Caption("Instead of handing a child a lump sum at eighteen, you can decide ahead of time how and when they gradually receive their share, with someone you trust looking after the money in the meantime. Common arrangements include:")
        // Caption passes a plain String to Text, so the double-asterisk markers in these lines
        // appear as literal characters rather than bold text.
        Caption("- **UTMA custodianship** — a simple custodian arrangement for smaller amounts, with the child taking charge once they reach the age of majority.")
        Caption("- **Delayed distribution** — a trustee holds the money and pays out in stages, such as portions at ages 23 to 25, 25 to 27, 27 to 30 and 30 to 35, with any balance left over at age 32 or 35 also distributed in stages.")
        Caption("- **An incentive structure** — payouts are linked to real milestones, like 50% at graduation, 25% at marriage and 25% at home purchase, or education trust money released in five-year rounds matched with documented graduations.")
        Caption("- **A creditor-protected trust** designed so an inheritance is harder for a beneficiary's creditors to claim.")
        Caption("MelreDor can walk you through choosing between these with plain-language options and simple scenario tests. If you help several children, you may also want a family trust, which keeps each child's share under separate management until they come of age.")
        Caption("These provisions are commonly put in place within your will, with a legal professional providing guidance; running the money then sits with a trustee or an appointed corporate or professional trustee. Every arrangement is shaped to fit each family's assets and goals — not handled through one-size-fits-all templates.")

        GuideSubheading("The trust kit")
        Caption("Three structures cover most minor-child plans:")
        Caption("- **Custodianships (UTMA/UGMA)**: Fewest strings, but the child takes everything at the age of majority with no staged distributions.")
        Caption("- **Residuary Trust for Minor**: Holds the child's inheritance until 40, distributions commonly beginning at 23 along with any leftover assets.")
        Caption("- **Minor's Trust**: Resolves when the child reaches the age of maturity, after which control shifts to them and the assets are passed along directly.")
        Caption("Choose whether the child may end the arrangement early and whether the trustee must make payments or merely may do so. If assets matter for a bloodline trust, structure contingent gifts carefully with a professional.")

        GuideSubheading("What to set up")
        Caption("Decide what triggers each payout and when. Pick the trustee. State what the money is for and what's off-limits. Decide how the trust unwinds — by age, by a condition, all at once. Keep MelreDor's records in step with any beneficiary changes. On top of that, complete an advance directive so someone is authorized to act if you're incapacitated, and a privacy directive to control disclosure.")

        GuideSubheading("Next steps")
        Caption("Analyze distribution scenarios. Write down the rules and terms. Collect signatures. Verify the trustee. Add investment guidelines. Review the document with a legal professional. Fund it with assets. Keep records synchronized. Update it after any life change.")
    }

    // The second guide is built from the same card, heading and caption pieces as the first. Any
    // numbering in it is part of the caption strings and is not generated.
    PlanningGuideCard(
        title = "Special needs",
        subtitle = "Providing for lifetime care",
        icon = MelreDorIcon.HEART,
    ) {
        GuideSubheading("What happens if you don't plan")
        Caption("A disabled child with care needs can be left eligible for Social Security benefits and long-term care coverage. The flip side: on its own, a large family gift or scheduled payments can take up so much of an AGI-significant inheritance that they bring both sorts of benefits to a full stop — which is precisely why extraordinary care costs spread across many years can drain savings before any appeal takes effect.")

        GuideSubheading("The plain-language plan")
        Caption("A special needs trust holds money dedicated to a disabled person's wellbeing — earmarked for therapy, occasional extras and daily necessities — without counting as their owned resources, so public-assistance benefits keep coming through and the trustee's oversight protects the balance for the duration of living. The two main varieties:")
        Caption("- **Master trust**: Set up and managed by the family member or another party involved, with the second-to-die parent's estate settling into it.")
        Caption("- **CA pooled trust**: Overseen by a nonprofit organisation, available only while the disabled person is alive.")

        GuideSubheading("The trust kit")
        Caption("Use these to shape the arrangement:")
        Caption("- **Standby Guardian Nomination**: Names backup caretakers for when there are multiple children.")
        Caption("- **Money Handoff to Trustee**: Summarises how much property shifts to the trustee.")
        Caption("- **Trust Termination Letter**: Contingent life insurance on the parents replaces the money a sole child takes with them upon their passing.")
        Caption("The trust is funded — through parents' estates, contingent life insurance, ABLE accounts or lifetime gifts — and runs under a supplemental-needs trustee who funds care the public benefits don't cover, never giving cash directly to the disabled person. Other components include medical and long-term-care decisions, insurance, guardians and a memo his or her wishes in the person's own words.")

        GuideSubheading("What to set up")
        Caption("5. State the trust's sole purpose: to provide wellbeing needs without threatening means-tested benefits.")
        Caption("6. Pick a trustee: select an independent co-trustee with supplemental needs trust experience.")
        Caption("7. Decide how the trust is funded: fixed distributions, house allocations or the retirement account trust track.")
        Caption("8. Set policies for medical and long-term care decisions, including living arrangements and facilities.")
        Caption("9. Designate who makes financial decisions when the disabled person can't.")
        Caption("10. Provide for the trust to pass on upon death if funds still remain, directing payments to Medicaid first if claims apply.")
        Caption("11. Review insurance policies, funds and financial products with legal counsel.")
        Caption("Finance the trust using savings, contingent life insurance, an ABLE account or a fixed trust, then appoint a professional trustee, usually prepared to jointly manage with you while you're alive, with succession details in an LP attorney-in-fact. Maintain clear records, write out the preferences of your dependent and do periodic reviews and adjustments.")
    }
}

/**
 * Tap-to-expand wrapper for a self-contained guide (e.g. the minor or special
 * needs guides). Shows just the title + subtitle until the user taps; the
 * walkthrough body then slides open beneath it.
 */
@Composable
private fun PlanningGuideCard(
    title: String,
    subtitle: String,
    icon: MelreDorIcon,
    content: @Composable () -> Unit,
) {
    // The flag is held with remember, not rememberSaveable, so it resets when the guide leaves
    // composition or the configuration changes.
    val expanded = remember { mutableStateOf(false) }
    MelreDorBlockColumn {
        // The single row doubles as the toggle, and each tap flips the expanded flag.
        MelreDorRowsCard(
            items = listOf(
                MelreDorRowItem(
                    title = title,
                    subtitle = subtitle,
                    icon = icon,
                    tone = MelreDorTone.Navy,
                    onClick = { expanded.value = !expanded.value },
                ),
            ),
        )
        // With no transitions given, AnimatedVisibility uses its defaults, fading and expanding
        // vertically on enter and the reverse on exit.
        AnimatedVisibility(visible = expanded.value) {
            content()
        }
    }
}

/** A small bold heading reused inside the guide walkthroughs. */
@Composable
private fun GuideSubheading(text: String) {
    Text(text = text, style = MaterialTheme.typography.titleSmall, color = MelreDorPalette.ink)
}

// ---------------------------------------------------------------------------
// Trust card — one encrypted trust, expandable to manage its members.
// ---------------------------------------------------------------------------
@Composable
internal fun TrustCard(
    trust: TrustResponse,
    dek: ByteArray?,
    repository: TrustsRepository,
    onChanged: () -> Unit,
    onError: (String) -> Unit,
) {
    var expanded by remember { mutableStateOf(false) }
    // The dialog flag is kept as a state object so the key-holding body below can receive it and
    // set it.
    val confirmDissolveState = remember { mutableStateOf(false) }
    var confirmDissolve by confirmDissolveState
    val scope = rememberCoroutineScope()
    // The name is decrypted again on each recomposition. A blank cipher gives the unnamed label,
    // and a null key gives the locked label.
    val displayName = decryptOrFallback(trust.encryptedName, dek)
    // The comparison ignores case, so "dissolved" and "DISSOLVED" both hide the editing controls.
    val dissolved = trust.status.equals("DISSOLVED", ignoreCase = true)

    // Runs a write on the IO dispatcher, then reports the failure or refreshes.
    fun perform(call: suspend () -> ApiResult<*>) {
        // The coroutine belongs to this card's scope. If the card leaves composition before the
        // call returns, the coroutine is cancelled and neither callback runs.
        scope.launch {
            val r = withContext(Dispatchers.IO) { call() }
            // Any result that is not a Failure counts as success and triggers onChanged, whatever
            // its payload.
            if (r is ApiResult.Failure) onError(r.message) else onChanged()
        }
    }

    // The confirm button clears the flag before sending the dissolve request, so the dialog closes
    // as soon as the request starts.
    if (confirmDissolve) {
        AlertDialog(
            onDismissRequest = { confirmDissolve = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmDissolve = false
                    perform { repository.dissolve(trust.id) }
                }) { Text(stringResource(R.string.trusts_dissolve_action)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmDissolve = false }) { Text(stringResource(R.string.action_cancel)) }
            },
            title = { Text(stringResource(R.string.trusts_dissolve_confirm_title, displayName)) },
            text = { Text(stringResource(R.string.trusts_dissolve_confirm_body)) },
        )
    }

    MelreDorBlockCard {
        Column(Modifier.fillMaxWidth()) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .clickable { expanded = !expanded }
                    .padding(MelreDorSpace.md),
            ) {
                // The name takes the remaining width through weight, so the status chip keeps its
                // natural size at the right edge.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        displayName,
                        modifier = Modifier.weight(1f),
                        color = MelreDorPalette.ink,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Spacer(Modifier.width(MelreDorSpace.s))
                    // A dissolved trust gets a gray chip; every other status gets a green one.
                    MelreDorStatusChip(trust.status, if (dissolved) MelreDorTone.Gray else MelreDorTone.Green)
                }
                Spacer(Modifier.height(MelreDorSpace.xs))
                // trustType is matched against enum names exactly and with case, and an unknown or
                // null value is labelled as REVOCABLE. For example, "LIVING" gets the living
                // label, but "living" gets the revocable label.
                val type = TrustType.values().firstOrNull { it.name == trust.trustType }
                // listOfNotNull drops a null or blank jurisdiction. The line then reads type ·
                // jurisdiction · party count · asset count, with the jurisdiction part left out
                // when it is missing.
                Text(
                    listOfNotNull(
                        trustTypeLabel(type ?: TrustType.REVOCABLE),
                        trust.jurisdiction?.takeIf { it.isNotBlank() },
                        stringResource(R.string.trusts_party_count, trust.parties.size),
                        stringResource(R.string.trusts_asset_count, trust.assetLinks.size),
                    ).joinToString(" · "),
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            AnimatedVisibility(visible = expanded) {
                // With the key, the fuller body also shows the decrypted terms and empty states.
                if (dek != null) {
                    // The card's own coroutine scope and dialog flag are passed in, so writes
                    // started there are tied to this card and can open the dissolve dialog above.
                    TrustCardVisibilityContent(trust, dissolved, dek, repository, scope, onError, onChanged, confirmDissolveState)
                } else Column(Modifier.fillMaxWidth().padding(horizontal = MelreDorSpace.md)) {
                    // This branch runs only with a null key, and party refs are shown as stored.
                    trust.parties.forEach { party ->
                        DetailRow(
                            title = party.partyRef,
                            subtitle = partyRoleLabel(party.role),
                            icon = MelreDorIcon.HEART,
                            tone = MelreDorTone.Navy,
                            removeLabel = if (dissolved) null else stringResource(R.string.trusts_remove_party),
                            onRemove = { perform { repository.removeParty(trust.id, party.id) } },
                        )
                    }
                    // A non-blank note still goes through decryptOrFallback with a null key, so it
                    // shows the locked label; a blank note shows no subtitle.
                    trust.assetLinks.forEach { link ->
                        DetailRow(
                            title = link.assetRef,
                            subtitle = if (link.encryptedNote.isNullOrBlank()) null else decryptOrFallback(link.encryptedNote, dek),
                            icon = MelreDorIcon.GIFT,
                            tone = MelreDorTone.Navy,
                            removeLabel = if (dissolved) null else stringResource(R.string.trusts_remove_asset),
                            onRemove = { perform { repository.unlinkAsset(trust.id, link.id) } },
                        )
                    }
                    // A dissolved trust gets no add forms or dissolve button, and its rows above
                    // get no remove control because removeLabel is null.
                    if (!dissolved) {
                        Spacer(Modifier.height(MelreDorSpace.m))
                        // With a null key the forms send the note as null, because dek?.let skips
                        // both the encryption and the note.
                        AddPartyForm(dek) { req -> perform { repository.addParty(trust.id, req) } }
                        Spacer(Modifier.height(MelreDorSpace.m))
                        AddAssetForm(dek) { req -> perform { repository.linkAsset(trust.id, req) } }
                        Spacer(Modifier.height(MelreDorSpace.m))
                        MelreDorButton(
                            label = stringResource(R.string.trusts_dissolve_action),
                            onClick = { confirmDissolve = true },
                            variant = MelreDorButtonVariant.Secondary,
                        )
                    }
                    Spacer(Modifier.height(MelreDorSpace.md))
                }
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Sub-sections
// ---------------------------------------------------------------------------
@Composable
internal fun AddPartyForm(dek: ByteArray?, onAdd: (TrustPartyRequest) -> Unit) {
    // This form state is local to the form. It is cleared after each submit and lost when the form
    // leaves composition.
    var partyRef by remember { mutableStateOf("") }
    val roles = remember { TrustPartyRole.values().toList() }
    // The default is BENEFICIARY. coerceAtLeast turns the -1 that indexOf returns for a missing
    // value into index 0.
    var roleIndex by remember { mutableIntStateOf(roles.indexOf(TrustPartyRole.BENEFICIARY).coerceAtLeast(0)) }
    var share by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    // role is worked out from the index on every recomposition, so the share field appears or
    // disappears as soon as the choice changes.
    val role = roles[roleIndex]

    SubHeading(stringResource(R.string.trusts_add_party_heading))
    Spacer(Modifier.height(MelreDorSpace.s))
    // Labels come from the enum names through partyRoleLabel; for example, BENEFICIARY becomes
    // "Beneficiary".
    MelreDorChoiceCard(
        roles.map { MelreDorChoiceEntry(partyRoleLabel(it.name)) },
        roleIndex,
        { roleIndex = it },
        title = stringResource(R.string.trusts_party_role_title),
    )
    Spacer(Modifier.height(MelreDorSpace.s))
    MelreDorField(
        label = stringResource(R.string.trusts_party_ref_label),
        value = partyRef,
        onValueChange = { partyRef = it },
        placeholder = stringResource(R.string.trusts_party_ref_placeholder),
        singleLine = true,
    )
    // Only beneficiaries carry a share.
    if (role == TrustPartyRole.BENEFICIARY) {
        Spacer(Modifier.height(MelreDorSpace.s))
        // The filter keeps only digits and dots, so "50 %" becomes "50" while "12.5.3" stays as
        // typed. The value is not parsed or range-checked before sending.
        MelreDorField(
            label = stringResource(R.string.trusts_party_share_label),
            value = share,
            onValueChange = { share = it.filter { c -> c.isDigit() || c == '.' } },
            placeholder = "50",
            helper = stringResource(R.string.trusts_party_share_helper),
        )
    }
    Spacer(Modifier.height(MelreDorSpace.s))
    MelreDorField(
        label = stringResource(R.string.trusts_note_label),
        value = note,
        onValueChange = { note = it },
    )
    Spacer(Modifier.height(MelreDorSpace.m))
    // The share is trimmed, and a blank share becomes null; it is sent only for beneficiaries, so
    // a share typed before switching role is dropped. A note is encrypted only when it is
    // non-blank and a key exists. The fields are cleared before onAdd, so the form stays empty
    // even if the write fails. The button is disabled while the ref is blank or only whitespace.
    MelreDorButton(
        label = stringResource(R.string.trusts_add_party_action),
        onClick = {
            val sharePct = share.trim().ifBlank { null }
            val req = TrustPartyRequest(
                partyRef.trim(),
                role.name,
                if (role == TrustPartyRole.BENEFICIARY) sharePct else null,
                note.trim().ifBlank { null }?.let { n -> dek?.let { BankAccountCrypto.encryptField(n, it, TRUST_CATEGORY) } },
            )
            partyRef = ""
            share = ""
            note = ""
            onAdd(req)
        },
        variant = MelreDorButtonVariant.Secondary,
        enabled = partyRef.isNotBlank(),
    )
}

/**
 * Follows the same flow as the party form, without a role or share. The asset ref is trimmed, a
 * non-blank note is encrypted when a key exists, the fields are cleared, and only then is onAdd
 * called.
 */
@Composable
internal fun AddAssetForm(dek: ByteArray?, onAdd: (TrustAssetLinkRequest) -> Unit) {
    var assetRef by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }

    SubHeading(stringResource(R.string.trusts_add_asset_heading))
    Spacer(Modifier.height(MelreDorSpace.s))
    MelreDorField(
        label = stringResource(R.string.trusts_asset_ref_label),
        value = assetRef,
        onValueChange = { assetRef = it },
        placeholder = stringResource(R.string.trusts_asset_ref_placeholder),
        singleLine = true,
    )
    Spacer(Modifier.height(MelreDorSpace.s))
    MelreDorField(
        label = stringResource(R.string.trusts_note_label),
        value = note,
        onValueChange = { note = it },
    )
    Spacer(Modifier.height(MelreDorSpace.m))
    // The button is enabled only for a non-blank ref. Because the fields are cleared before onAdd,
    // the typed values do not come back after a failed write.
    MelreDorButton(
        label = stringResource(R.string.trusts_link_asset_action),
        onClick = {
            val req = TrustAssetLinkRequest(
                assetRef.trim(),
                note.trim().ifBlank { null }?.let { n -> dek?.let { BankAccountCrypto.encryptField(n, it, TRUST_CATEGORY) } },
            )
            assetRef = ""
            note = ""
            onAdd(req)
        },
        variant = MelreDorButtonVariant.Secondary,
        enabled = assetRef.isNotBlank(),
    )
}

@Composable
internal fun SubHeading(text: String) {
    Text(text = text, style = MaterialTheme.typography.labelMedium, color = MelreDorPalette.ink)
}

/**
 * The small top padding spaces consecutive captions in the guides without separate Spacer calls.
 */
@Composable internal fun Caption(text: String) {
    Text(text = text, style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted,
        modifier = Modifier.padding(top = MelreDorSpace.xs))
}

// ---------------------------------------------------------------------------
// Helpers
// ---------------------------------------------------------------------------

/** A single nested row — icon + text, with an optional remove affordance. */
@Composable
internal fun DetailRow(
    title: String,
    subtitle: String?,
    icon: MelreDorIcon,
    tone: MelreDorTone,
    removeLabel: String?,
    onRemove: () -> Unit,
) {
    // The text column takes the remaining width, so the remove control sits at the end of the row.
    Row(
        Modifier.fillMaxWidth().padding(top = MelreDorSpace.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The null content description marks the leading icon as decorative for accessibility
        // services.
        MelreDorIconView(icon, null, size = 18.dp, tint = tone.icon, strokeWidth = 2f)
        Spacer(Modifier.width(MelreDorSpace.m))
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.labelMedium, color = MelreDorPalette.ink)
            // A null or blank subtitle draws nothing rather than an empty line.
            if (!subtitle.isNullOrBlank()) {
                Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
            }
        }
        // removeLabel both switches the remove control on and serves as the trash icon's content
        // description; when it is null the row is read-only.
        if (removeLabel != null) {
            // The box is sized to the minimum touch target and clipped, so the click ripple
            // follows the control's shape. Role.Button lets accessibility services announce it as
            // a button.
            Box(
                Modifier
                    .size(MelreDorSize.minTouchTarget)
                    .clip(MelreDorRadius.control)
                    .clickable(role = Role.Button, onClick = onRemove),
                contentAlignment = Alignment.Center,
            ) {
                MelreDorIconView(MelreDorIcon.TRASH, removeLabel, size = 20.dp, tint = MelreDorTone.Red.icon, strokeWidth = 1.8f)
            }
        }
    }
}

/** Shown instead of the create form while no data key is available. */
@Composable
private fun trustsLockedEncryption() {
    MelreDorBanner(
        title = "Unlock your vault to record a trust",
        body = "Trust names, terms and notes are encrypted with your vault key.",
        tone = MelreDorTone.Orange,
        icon = MelreDorIcon.LOCK,
    )
}

/**
 * The checks run in order: a blank cipher first, then a missing key, then decryption. Any
 * exception from decryptField gives the encrypted-value label rather than reaching composition.
 * For example, ("", key) gives the unnamed label and ("abc", null) gives the locked label.
 */
@Composable
internal fun decryptOrFallback(cipher: String?, dek: ByteArray?): String = when {
    cipher.isNullOrBlank() -> stringResource(R.string.trusts_unnamed)
    dek == null -> stringResource(R.string.trusts_value_locked)
    else -> runCatching { BankAccountCrypto.decryptField(cipher, dek, TRUST_CATEGORY) }
        .getOrDefault(stringResource(R.string.trusts_value_encrypted))
}

@Composable
private fun trustTypeLabel(t: TrustType): String = when (t) {
    TrustType.REVOCABLE -> stringResource(R.string.trusts_type_revocable)
    TrustType.IRREVOCABLE -> stringResource(R.string.trusts_type_irrevocable)
    TrustType.TESTAMENTARY -> stringResource(R.string.trusts_type_testamentary)
    TrustType.LIVING -> stringResource(R.string.trusts_type_living)
    TrustType.CHARITABLE -> stringResource(R.string.trusts_type_charitable)
    TrustType.SPECIAL_NEEDS -> stringResource(R.string.trusts_type_special_needs)
}

/**
 * Underscores become spaces, the text is lowercased, and the first character is uppercased. For
 * example, "BENEFICIARY" becomes "Beneficiary" and "A_B" becomes "A b", while an empty string
 * stays empty. Locale.ROOT keeps the lowercasing the same in every device locale.
 */
internal fun partyRoleLabel(role: String): String =
    role.replace('_', ' ').lowercase(Locale.ROOT).replaceFirstChar { it.uppercase() }
