/*
 * Compose UI for the links of a legacy object: recipient deliveries with their state and actions
 * plus an add form, document attachments by role, relationship rows with an inline editor, and a
 * picker for the institution where the object is held. Each composable draws only from its
 * parameters and a little local editing state, and it reports every change through callbacks, so
 * the on-screen lists change only when the caller passes new data back in. LegacyDeliverySection
 * builds each delivery card from the private condition, state, colour and retry helpers and
 * DeliveryActions, then appends LegacyDeliveryForm. Form state is kept with remember, in places
 * keyed by an id so that it restarts when a different item is shown. A milestone label for a new
 * delivery is passed through BankAccountCrypto.encryptField before it reaches the request.
 */
package com.melredor.android.ui.legacy

import com.melredor.android.core.crypto.BankAccountCrypto
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyMessageDeliveryRequest
import com.melredor.android.feature.legacy.LegacyMessageDeliveryResponse
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStatusText
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.melredor.android.feature.legacy.LegacyDeliveryStates
import com.melredor.android.ui.design.MelreDorConfirmDialog
import androidx.compose.ui.graphics.Color
import com.melredor.android.feature.legacy.LegacyTaxonomy
import androidx.compose.foundation.layout.FlowRow
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.MelreDorPrimaryButton
import com.melredor.android.ui.design.MelreDorTypeChip
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.legacy.DocumentRoleDto
import com.melredor.android.feature.legacy.LegacyDocumentLinkRequest
import com.melredor.android.feature.legacy.LegacyDocumentLinkResponse
import com.melredor.android.feature.legacy.LegacyMediaRolePolicy
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import androidx.compose.ui.Modifier
import com.melredor.android.feature.legacy.LegacyRelationshipRequest
import com.melredor.android.feature.legacy.LegacyRelationshipResponse
import com.melredor.android.feature.legacy.LegacyInstitutionRequest
import com.melredor.android.feature.legacy.LegacyInstitutionResponse

/**
 * Chip order in the delivery form follows this list. Its first entry, ON_DEATH, is also the form's
 * starting condition, and each entry has a matching branch in conditionLine.
 */
private val CONDITION_TYPES = listOf("ON_DEATH", "ON_DATE", "ON_MILESTONE", "IMMEDIATE")

val DELIVERABLE_FAMILIES = setOf("MESSAGE", "MEMORY")

/**
 * Chip order in the institution form follows this list. BANK is the form's starting category and
 * the fallback when an institution being edited has no category.
 */
private val INSTITUTION_CATEGORIES = listOf(
    "BANK", "INSURANCE_COMPANY", "BROKER", "MUTUAL_FUND", "PENSION_PROVIDER", "GOVERNMENT",
    "EMPLOYER", "CRYPTO_EXCHANGE", "LAW_FIRM", "ACCOUNTING_FIRM", "PROPERTY_REGISTRAR", "OTHER",
)

/**
 * Lists each recipient delivery of an object as a card with its recipient name, condition,
 * state, retry note and actions, followed by the form for adding another delivery.
 */
@Composable
fun LegacyDeliverySection(
    deliveries: List<LegacyMessageDeliveryResponse>,
    nominees: List<NomineeResponse>,
    keyCategory: String?,
    dek: ByteArray?,
    maxAttempts: Int?,
    enabled: Boolean,
    onAdd: (LegacyMessageDeliveryRequest) -> Unit,
    onRevoke: (String) -> Unit,
    onMarkUnavailable: (String) -> Unit,
    onAcknowledge: (LegacyMessageDeliveryResponse) -> Unit,
    onExpire: (String) -> Unit,
    onMarkDelivered: (String) -> Unit,
) {
    // The heading is always drawn. When there are no deliveries, a status line takes the place of
    // the cards, and the add form below is still shown.
    MelreDorSectionTitle(stringResource(R.string.legacy_links_deliveries_heading))
    // Recipient public id -> display name.
    val byRef = remember(nominees) { nominees.associate { it.publicId to it.name } }
    // An empty list shows the status text instead of cards; LegacyDeliveryForm is still reached at
    // the end.
    if (deliveries.isEmpty()) {
        MelreDorStatusText(stringResource(R.string.legacy_links_no_recipients))
    }
    deliveries.forEach { delivery ->
        MelreDorCard {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
                // The name is looked up by recipientRef in byRef. A delivery whose recipient is
                // not in the current nominee list shows the unknown-recipient text.
                Text(
                    byRef[delivery.recipientRef] ?: stringResource(R.string.legacy_links_unknown_recipient),
                    color = MelreDorPalette.ink,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(conditionLine(delivery), color = MelreDorPalette.muted, fontSize = 13.sp)
                // The text comes from stateLine and the colour from stateColour, so a single
                // status value sets both the words and the tone.
                Text(stateLine(delivery), color = stateColour(delivery.status), fontSize = 13.sp)
                // retryLine returns null when no attempt has been made, and in that case the line
                // is left out completely.
                retryLine(delivery, maxAttempts)?.let {
                    Text(it, color = MelreDorPalette.muted, fontSize = 12.sp)
                }
                DeliveryActions(
                    delivery = delivery,
                    enabled = enabled,
                    onRevoke = onRevoke,
                    onMarkUnavailable = onMarkUnavailable,
                    onAcknowledge = onAcknowledge,
                    onExpire = onExpire,
                    onMarkDelivered = onMarkDelivered,
                )
            }
        }
    }
    // The form always gets the full nominee list, even when some nominees already have a delivery.
    LegacyDeliveryForm(nominees, keyCategory, dek, enabled, onAdd)
}

// Action buttons for a single message delivery, plus the withdraw confirmation dialog.
@Composable
private fun DeliveryActions(
    delivery: LegacyMessageDeliveryResponse,
    enabled: Boolean,
    onRevoke: (String) -> Unit,
    onMarkUnavailable: (String) -> Unit,
    onAcknowledge: (LegacyMessageDeliveryResponse) -> Unit,
    onExpire: (String) -> Unit,
    onMarkDelivered: (String) -> Unit,
) {
    // Only two groups of statuses get buttons. Awaiting statuses, as judged by
    // LegacyDeliveryStates.isAwaitingDelivery, get the delivery actions, and DELIVERED gets
    // Acknowledge. Any other status, null included, shows no buttons because this when has no else
    // branch.
    when {
        LegacyDeliveryStates.isAwaitingDelivery(delivery.status) ->
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Every callback receives only the delivery id, except onAcknowledge, which is
                // passed the whole delivery.
                OutlinedButton(onClick = { onMarkDelivered(delivery.id) }, enabled = enabled) {
                    Text(stringResource(R.string.legacy_links_action_mark_delivered))
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    OutlinedButton(onClick = { onMarkUnavailable(delivery.id) }, enabled = enabled) {
                        Text(stringResource(R.string.legacy_links_action_mark_unavailable))
                    }
                    TextButton(onClick = { onExpire(delivery.id) }, enabled = enabled) {
                        Text(stringResource(R.string.legacy_links_action_mark_expired))
                    }
                }
                // The state is keyed by delivery.id. If this slot shows a different delivery, the
                // flag starts again at false and an open dialog does not carry over to it.
                var confirmWithdraw by remember(delivery.id) { mutableStateOf(false) }
                // The withdraw button only sets the flag. onRevoke is called from the dialog's
                // confirm action, so a single tap cannot withdraw a delivery.
                if (confirmWithdraw) {
                    MelreDorConfirmDialog(
                        title = stringResource(R.string.legacy_links_withdraw_confirm_title),
                        body = stringResource(R.string.legacy_links_withdraw_confirm_body),
                        confirmLabel = stringResource(R.string.legacy_links_action_withdraw),
                        onConfirm = { onRevoke(delivery.id) },
                        onDismiss = { confirmWithdraw = false },
                    )
                }
                TextButton(onClick = { confirmWithdraw = true }, enabled = enabled) {
                    Text(stringResource(R.string.legacy_links_action_withdraw))
                }
            }
        // Acknowledge is offered only for DELIVERED. ACKNOWLEDGED falls through and gets no
        // button.
        delivery.status == "DELIVERED" ->
            OutlinedButton(onClick = { onAcknowledge(delivery) }, enabled = enabled) {
                Text(stringResource(R.string.legacy_links_action_acknowledge))
            }
    }
}

/** The warm "held in trust" colour. */
private val gold = MelreDorPalette.toneGold

/**
 * Maps the delivery status to display text. DELIVERED shows the delivered date and ACKNOWLEDGED
 * shows both dates, each via dateOf, so a missing timestamp appears as a dash. A null status gets
 * the unreported text. Any other value is humanised and placed inside a generic template.
 */
@Composable
private fun stateLine(delivery: LegacyMessageDeliveryResponse): String = when (delivery.status) {
    "PENDING" -> stringResource(R.string.legacy_links_state_pending)
    "DELIVERED" -> stringResource(
        R.string.legacy_links_state_delivered,
        dateOf(delivery.deliveredAt),
    )
    "ACKNOWLEDGED" -> stringResource(
        R.string.legacy_links_state_acknowledged,
        dateOf(delivery.deliveredAt),
        dateOf(delivery.acknowledgedAt),
    )
    "UNDELIVERABLE" -> stringResource(R.string.legacy_links_state_undeliverable)
    "RECIPIENT_UNAVAILABLE" -> stringResource(R.string.legacy_links_state_unavailable)
    "EXPIRED" -> stringResource(R.string.legacy_links_state_expired)
    "REVOKED" -> stringResource(R.string.legacy_links_state_revoked)
    null -> stringResource(R.string.legacy_links_state_unreported)
    else -> stringResource(R.string.legacy_links_state_other, LegacyTaxonomy.humanise(delivery.status))
}

/**
 * Delivered and acknowledged use ink, undeliverable and expired use the error colour, and
 * everything else uses muted, including PENDING, REVOKED, RECIPIENT_UNAVAILABLE and null.
 */
private fun stateColour(status: String?): Color = when (status) {
    "DELIVERED", "ACKNOWLEDGED" -> MelreDorPalette.ink
    "UNDELIVERABLE", "EXPIRED" -> MelreDorPalette.error
    else -> MelreDorPalette.muted
}

/**
 * Builds the retry note. With attemptCount 2 and maxAttempts 5 it uses the "attempt of" text with
 * 2 and 5. With maxAttempts null or 0 it uses the unknown-limit text with 2. The next-attempt text
 * is added directly after it with no separator.
 */
@Composable
private fun retryLine(delivery: LegacyMessageDeliveryResponse, maxAttempts: Int?): String? {
    // Zero or negative counts mean no attempt has been made yet, so the caller skips the line.
    if (delivery.attemptCount <= 0) return null
    val attempts = if (maxAttempts != null && maxAttempts > 0) {
        stringResource(R.string.legacy_links_attempt_of, delivery.attemptCount, maxAttempts)
    } else {
        stringResource(R.string.legacy_links_attempt_unknown_limit, delivery.attemptCount)
    }
    // With no nextAttemptAt the suffix becomes an empty string, so the result is only the attempts
    // text.
    val next = delivery.nextAttemptAt
        ?.let { stringResource(R.string.legacy_links_next_attempt, dateOf(it)) }
        .orEmpty()
    return attempts + next
}

/**
 * ON_DATE shows scheduledFor exactly as stored, with no date trimming, and uses the date-missing
 * text when it is null. Condition types not listed here are humanised rather than dropped.
 */
@Composable
private fun conditionLine(delivery: LegacyMessageDeliveryResponse): String = when (delivery.conditionType) {
    "ON_DATE" -> stringResource(R.string.legacy_links_condition_on_date, delivery.scheduledFor ?: stringResource(R.string.legacy_links_date_missing))
    "ON_DEATH" -> stringResource(R.string.legacy_links_condition_on_death)
    "ON_MILESTONE" -> stringResource(R.string.legacy_links_condition_milestone)
    "IMMEDIATE" -> stringResource(R.string.legacy_links_condition_immediate)
    else -> LegacyTaxonomy.humanise(delivery.conditionType)
}

/** Shows just the date part of an ISO timestamp, or a dash when there is none. */
private fun dateOf(timestamp: String?): String = timestamp?.substringBefore('T') ?: "—"

/**
 * Form for sending a note to a nominee when a condition is met: the user picks
 * a nominee (by `publicId`), a condition type, an optional `scheduledFor`
 * (on-date) and, for on-milestone, a milestone name.
 *
 * The on-milestone branch additionally requires [dek] and [keyCategory]; the
 * add button stays disabled until they are present.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun LegacyDeliveryForm(
    nominees: List<NomineeResponse>,
    keyCategory: String?,
    dek: ByteArray?,
    enabled: Boolean,
    onAdd: (LegacyMessageDeliveryRequest) -> Unit,
) {
    // These remember calls have no keys, so recipient, condition and typed text last as long as
    // this form stays composed. onAdd does not clear them.
    var recipient by remember { mutableStateOf<String?>(null) }
    var condition by remember { mutableStateOf("ON_DEATH") }
    // Holds text for ON_DATE. It keeps its value while another condition is selected, and the
    // request builder ignores it then.
    var scheduledFor by remember { mutableStateOf("") }
    var milestone by remember { mutableStateOf("") }

    MelreDorCard {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // With no nominees the whole form, add button included, is replaced by a status line,
            // because a delivery here always needs a nominee as its recipient.
            if (nominees.isEmpty()) {
                MelreDorStatusText(stringResource(R.string.legacy_links_no_nominees))
            } else {
                Text(stringResource(R.string.legacy_links_send_to), color = MelreDorPalette.muted, fontSize = 12.sp)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    nominees.forEach { nominee ->
                        MelreDorTypeChip(
                            label = nominee.name,
                            selected = recipient == nominee.publicId,
                            onClick = remember(nominee) { { recipient = nominee.publicId } },
                        )
                    }
                }

                Text(stringResource(R.string.legacy_links_when), color = MelreDorPalette.muted, fontSize = 12.sp)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    CONDITION_TYPES.forEach { type ->
                        MelreDorTypeChip(
                            label = LegacyTaxonomy.humanise(type),
                            selected = condition == type,
                            onClick = remember(type) { { condition = type } },
                        )
                    }
                }

                // The date field appears only while ON_DATE is selected. Switching away hides it
                // but keeps its text.
                if (condition == "ON_DATE") {
                    MelreDorTextField(
                        value = scheduledFor,
                        onValueChange = remember { { value: String -> scheduledFor = value } },
                        label = stringResource(R.string.legacy_links_on_date_label),
                    )
                }
                if (condition == "ON_MILESTONE") {
                    MelreDorTextField(
                        value = milestone,
                        onValueChange = remember { { value: String -> milestone = value } },
                        label = stringResource(R.string.legacy_links_milestone_label),
                    )
                }

                // ready requires a recipient in all cases. ON_DATE also needs non-blank
                // scheduledFor. ON_MILESTONE also needs a non-blank milestone and a non-null dek
                // and keyCategory. ON_DEATH and IMMEDIATE need nothing more. For example,
                // ON_MILESTONE with text typed but dek null leaves the button disabled.
                val ready = recipient != null &&
                    !(condition == "ON_DATE" && scheduledFor.isBlank()) &&
                    !(condition == "ON_MILESTONE" &&
                        (milestone.isBlank() || dek == null || keyCategory == null))
                // Tapping checks recipient again and returns without calling onAdd if it is null.
                // In the milestone chain, a null dek or keyCategory would produce a null
                // encryptedMilestoneLabel, and ready already blocks that case.
                MelreDorPrimaryButton(
                    stringResource(R.string.legacy_links_add_recipient),
                    onClick = {
                        val nomineeId = recipient
                        if (nomineeId != null) {
                            // scheduledFor and milestone are sent only for their own condition, so
                            // text typed before switching condition never leaks into the request.
                            // The milestone is sealed under dek and keyCategory before it is sent.
                            onAdd(
                                LegacyMessageDeliveryRequest(
                                    recipientKind = "NOMINEE",
                                    recipientRef = nomineeId,
                                    conditionType = condition,
                                    scheduledFor = scheduledFor.takeIf { condition == "ON_DATE" },
                                    encryptedMilestoneLabel = milestone.takeIf { condition == "ON_MILESTONE" }
                                        ?.let { label -> dek?.let { key -> keyCategory?.let { BankAccountCrypto.encryptField(label, key, it) } } },
                                ),
                            )
                        }
                    },
                    enabled = enabled && ready,
                )
            }
        }
    }
}

/**
 * Shows the documents linked to an object under the roles its type definition allows. It also
 * shows the roles still missing, and once a role is chosen it lists the user's documents with a
 * way to attach each one. Linking and unlinking go through onLink and onUnlink, and the caller
 * supplies the updated links and missingRoles.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun LegacyDocumentSection(
    definition: LegacyTypeDefinitionDto?,
    family: String,
    links: List<LegacyDocumentLinkResponse>,
    missingRoles: List<DocumentRoleDto>,
    documents: List<DocumentSummary>,
    documentsUnavailable: String?,
    enabled: Boolean,
    onLink: (LegacyDocumentLinkRequest) -> Unit,
    onUnlink: (String) -> Unit,
) {
    MelreDorSectionTitle(stringResource(R.string.legacy_links_documents_heading))
    // The chosen role is local state with no key. It is null until a role chip is tapped, and a
    // second tap on the same chip sets it back to null.
    var attachingRole by remember { mutableStateOf<String?>(null) }
    val roles = definition?.documentRoles.orEmpty()
    // Without a definition, or with a definition that has no document roles, the function stops
    // after the status line. Existing links, missing roles and role chips are then not shown.
    if (roles.isEmpty()) {
        MelreDorStatusText(stringResource(R.string.legacy_links_no_document_roles))
        return
    }
    // Documents are indexed by documentId so that each link can find its title. A link whose
    // document is not in the list shows the missing-document text but can still be unlinked.
    val byId = remember(documents) { documents.associateBy { it.documentId } }

    links.forEach { link ->
        MelreDorCard {
            Column {
                val doc = byId[link.documentRef]
                Text(
                    doc?.title ?: stringResource(R.string.legacy_links_missing_document),
                    color = MelreDorPalette.Ink,
                    fontWeight = FontWeight.SemiBold,
                )
                // roleLabel takes the label of the matching definition role and falls back to the
                // humanised role code when the link's role is no longer defined.
                Text(
                    roleLabel(roles, link.role),
                    color = MelreDorPalette.Muted,
                    fontSize = 13.sp,
                )
                TextButton(onClick = { onUnlink(link.id) }, enabled = enabled) {
                    Text(stringResource(R.string.legacy_detail_unlink))
                }
            }
        }
    }
    // The missing roles come from the caller and are not worked out here from links. Their labels
    // are joined with ", ".
    if (missingRoles.isNotEmpty()) {
        MelreDorStatusText(
            stringResource(
                R.string.legacy_links_missing_roles,
                missingRoles.joinToString(", ") { it.label },
            ),
        )
    }

    Text(
        stringResource(R.string.legacy_links_attach_as),
        color = MelreDorPalette.Muted,
        fontSize = 12.sp,
    )
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        roles.forEach { role ->
            MelreDorTypeChip(
                label = role.label,
                selected = attachingRole == role.role,
                onClick = {
                    attachingRole = if (attachingRole == role.role) null else role.role
                },
            )
        }
    }

    // Nothing below is drawn until a role is chosen, and role is the non-null copy of
    // attachingRole used in the list.
    val role = attachingRole ?: return
    when {
        // The order of checks matters: a reported documents error comes before the empty check, so
        // a failed load shows its message rather than "no documents".
        documentsUnavailable != null ->
            MelreDorStatusText(stringResource(R.string.legacy_links_documents_unavailable, documentsUnavailable))
        documents.isEmpty() -> MelreDorStatusText(stringResource(R.string.legacy_links_no_documents))
        else -> documents.forEach { doc ->
            val alreadyLinked = links.any { it.documentRef == doc.documentId && it.role == role }
            // alreadyLinked compares both document and role, so a document attached under one role
            // can still be attached under another. The policy takes the chosen role, the object
            // family and the document's MIME type and size. A non-null result is shown as the
            // reason in place of the button.
            val refusal = LegacyMediaRolePolicy.refusal(role, family, doc.mimeType, doc.fileSize)
            MelreDorCard {
                Column {
                    Text(doc.title, color = MelreDorPalette.Ink, fontWeight = FontWeight.SemiBold)
                    // Only the non-null parts of docType and mimeType are shown, joined with " ·
                    // ". If both are null the line is empty.
                    Text(
                        listOfNotNull(doc.docType, doc.mimeType).joinToString(" · "),
                        color = MelreDorPalette.Muted,
                        fontSize = 12.sp,
                    )
                    // An existing link takes precedence over a policy refusal, so an attached
                    // document shows "already attached" even if the policy would now refuse it.
                    when {
                        alreadyLinked ->
                            Text(
                                stringResource(R.string.legacy_links_already_attached),
                                color = MelreDorPalette.Muted,
                                fontSize = 12.sp,
                            )
                        refusal != null ->
                            Text(
                                refusal,
                                color = MelreDorPalette.Error,
                                fontSize = 12.sp,
                            )
                        else -> OutlinedButton(
                            onClick = {
                                onLink(
                                    LegacyDocumentLinkRequest(
                                        documentRef = doc.documentId,
                                        role = role,
                                    ),
                                )
                            },
                            enabled = enabled,
                        ) {
                            Text(
                                stringResource(
                                    R.string.legacy_links_attach_button,
                                    roleLabel(roles, role),
                                ),
                            )
                        }
                    }
                }
            }
        }
    }
}

/** The update request for [this] relationship: the party and notes are kept, share and dates replaced. */
private fun LegacyRelationshipResponse.toUpdateRequest(
    sharePercent: String?,
    effectiveFrom: String?,
    effectiveTo: String?,
): LegacyRelationshipRequest = LegacyRelationshipRequest(
    partyKind = partyKind,
    partyRef = partyRef,
    partyLabel = partyLabel,
    relationshipType = relationshipType,
    scope = scope,
    priority = priority,
    sharePercent = sharePercent,
    effectiveFrom = effectiveFrom,
    effectiveTo = effectiveTo,
    encryptedNotes = encryptedNotes,
)

/**
 * Looks up the display label for a role code in the definition's roles. An unknown code, or a null
 * code read as an empty string, goes through LegacyTaxonomy.humanise.
 */
private fun roleLabel(roles: List<DocumentRoleDto>, role: String?): String =
    roles.firstOrNull { it.role == role }?.label ?: LegacyTaxonomy.humanise(role.orEmpty())

// Relationship editor of the legacy object links screen. It keeps the editing state for
// the party's share and validity dates and switches between a read-only view and a form
// with save and cancel actions.
@Composable
internal fun LegacyRelationshipEditor(relationship: LegacyRelationshipResponse, partyName: String, enabled: Boolean, onSave: (LegacyRelationshipRequest) -> Unit, onRemove: () -> Unit) {
  // All four states are keyed by relationship.id. They start from the relationship when it is
  // first shown or when the id changes. New values for the same id do not reset the fields.
  var editing by remember(relationship.id) { mutableStateOf(false) }
  // Null share and dates become empty strings for the text fields. On save, blank text is turned
  // back into null.
  var share by remember(relationship.id) { mutableStateOf(relationship.sharePercent ?: "") }
  var from by remember(relationship.id) { mutableStateOf(relationship.effectiveFrom ?: "") }
  var until by remember(relationship.id) { mutableStateOf(relationship.effectiveTo ?: "") }
  MelreDorCard {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
      Text(partyName, color = MelreDorPalette.ink, fontWeight = FontWeight.SemiBold)
      // The summary line uses the saved share and not the edited text. For example, sharePercent
      // "25" appears as " · 25%" after the humanised relationship type, and a null share adds
      // nothing.
      val sharePart = relationship.sharePercent?.let { " · $it%" }.orEmpty()
      Text(
        "${LegacyTaxonomy.humanise(relationship.relationshipType)}$sharePart",
        color = MelreDorPalette.muted, fontSize = 13.sp,
      )
      // The read-only view offers Edit and Remove. Remove calls onRemove at once, with no
      // confirmation step here.
      if (!editing) {
        Row(
          horizontalArrangement = Arrangement.spacedBy(8.dp),
          verticalAlignment = Alignment.Top,
        ) {
          OutlinedButton(onClick = { editing = true }, enabled = enabled) {
            Text(stringResource(R.string.legacy_links_edit))
          }
          TextButton(onClick = onRemove, enabled = enabled) {
            Text(stringResource(R.string.legacy_links_remove), color = MelreDorPalette.toneDanger)
          }
        }
      } else {
        // The fields accept any text. No format or range checks are made on share or dates before
        // onSave.
        MelreDorTextField(
          value = share,
          onValueChange = { share = it },
          label = stringResource(R.string.legacy_links_share_label),
        )
        MelreDorTextField(
          value = from,
          onValueChange = { from = it },
          label = stringResource(R.string.legacy_links_from_label),
        )
        MelreDorTextField(
          value = until,
          onValueChange = { until = it },
          label = stringResource(R.string.legacy_links_until_label),
        )
        Row(
          horizontalArrangement = Arrangement.spacedBy(8.dp),
          verticalAlignment = Alignment.Top,
        ) {
          // Each blank field is sent as null. Saving does not set
          // editing to false, so the form stays open after onSave.
          MelreDorPrimaryButton(
            text = stringResource(R.string.action_save),
            onClick = {
              onSave(
                relationship.toUpdateRequest(
                  sharePercent = if (editing) share.ifBlank { null } else relationship.sharePercent,
                  effectiveFrom = if (editing) from.ifBlank { null } else relationship.effectiveFrom,
                  effectiveTo = if (editing) until.ifBlank { null } else relationship.effectiveTo,
                ),
              )
            },
            modifier = Modifier.weight(1f),
            enabled = enabled,
          )
          // Cancel only leaves edit mode. It has no enabled flag, and it does not reset share,
          // from or until, so reopening the form shows the text that was last typed.
          OutlinedButton(onClick = { editing = false }) {
            Text(stringResource(R.string.action_cancel))
          }
        }
      }
    }
  }
}

/**
 * "Where is it held?" - a chip row of institutions (plus "No institution") with Add / Edit /
 * Remove. Add opens an inline form. Selecting an existing entry and hitting Edit switches the
 * form into edit mode (prefilled, Save updates that institution).
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LegacyInstitutionPicker(
    institutions: List<LegacyInstitutionResponse>,
    selectedId: String?,
    enabled: Boolean,
    onSelect: (String?) -> Unit,
    onCreate: (LegacyInstitutionRequest) -> Unit,
    onUpdate: (String, LegacyInstitutionRequest) -> Unit,
    onRemove: (String) -> Unit,
) {
    // adding shows the form, and editingId decides whether that form updates an existing
    // institution (non-null) or creates a new one (null). Save and cancel clear name, country and
    // editingId, while category keeps its last value.
    var adding by remember { mutableStateOf(false) }
    var editingId by remember { mutableStateOf<String?>(null) }
    var name by remember { mutableStateOf("") }
    var category by remember { mutableStateOf("BANK") }
    var country by remember { mutableStateOf("") }

    Text(stringResource(R.string.legacy_links_held_at), color = MelreDorPalette.muted, fontSize = 12.sp)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // The "No institution" chip is selected when selectedId is null, and tapping it reports
        // null through onSelect. Selection is owned by the caller through selectedId.
        MelreDorTypeChip(stringResource(R.string.legacy_links_no_institution), selected = selectedId == null, onClick = { onSelect(null) })
        institutions.forEach { inst ->
            MelreDorTypeChip(inst.name, selected = selectedId == inst.id, onClick = { onSelect(inst.id) })
        }
    }
    if (!adding) {
        // Edit and Remove appear only when selectedId matches an institution in the list. A null
        // or unmatched id shows just the Add button.
        val current = institutions.find { it.id == selectedId }
        if (current != null) {
            // Edit (prefill the form with the selected institution) and Remove it.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Prefills the form from the selected institution, using BANK for a missing
                // category and an empty string for a missing country, and then opens the form in
                // edit mode.
                TextButton(onClick = {
                    editingId = current.id
                    name = current.name
                    category = current.category ?: "BANK"
                    country = current.country ?: ""
                    adding = true
                }, enabled = enabled) { Text(stringResource(R.string.legacy_links_edit)) }
                TextButton(onClick = { onRemove(current.id) }, enabled = enabled) { Text(stringResource(R.string.legacy_links_remove)) }
            }
        }
        // Add opens the form with editingId still null, so saving creates an institution. Name and
        // country start empty because save and cancel clear them, but category keeps its last
        // choice.
        TextButton(onClick = { adding = true }, enabled = enabled) { Text(stringResource(R.string.action_add)) }
    } else {
        MelreDorCard {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                MelreDorTextField(name, { name = it }, label = stringResource(R.string.legacy_links_institution_name))
                Text(stringResource(R.string.legacy_links_institution_kind), color = MelreDorPalette.muted, fontSize = 12.sp)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    INSTITUTION_CATEGORIES.forEach { c ->
                        MelreDorTypeChip(LegacyTaxonomy.humanise(c), selected = category == c, onClick = { category = c })
                    }
                }
                MelreDorTextField(country, { country = it }, label = stringResource(R.string.legacy_links_country_label))
                MelreDorStatusText(stringResource(R.string.legacy_links_institution_public))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // The name is trimmed and a blank country is sent as null. For example, a name
                    // of " City Bank " and a country of "  " give name "City Bank" and country
                    // null. The button is enabled only while the name has a non-blank character.
                    MelreDorPrimaryButton(
                        stringResource(R.string.legacy_links_save_institution),
                        onClick = {
                            val req = LegacyInstitutionRequest(
                                name = name.trim(),
                                category = category,
                                country = country.trim().ifBlank { null },
                            )
                            val id = editingId
                            if (id != null) onUpdate(id, req) else onCreate(req)
                            name = ""; country = ""; editingId = null; adding = false
                        },
                        enabled = enabled && name.isNotBlank(),
                        modifier = Modifier.weight(1f),
                    )
                    // Cancel closes the form, leaves edit mode and clears name and country. It has
                    // no enabled flag, so it works even while the rest of the picker is disabled.
                    OutlinedButton(onClick = { adding = false; editingId = null; name = ""; country = "" }) { Text(stringResource(R.string.action_cancel)) }
                }
            }
        }
    }
}
