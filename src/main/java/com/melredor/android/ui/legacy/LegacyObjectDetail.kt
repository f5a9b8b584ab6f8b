package com.melredor.android.ui.legacy

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melredor.android.R
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.legacy.DocumentRoleDto
import com.melredor.android.feature.legacy.LegacyDocumentLinkResponse
import com.melredor.android.feature.legacy.LegacyFieldRules
import com.melredor.android.feature.legacy.LegacyGraph
import com.melredor.android.feature.legacy.LegacyInstitutionResponse
import com.melredor.android.feature.legacy.LegacyMessageDeliveryResponse
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyRelationshipRequest
import com.melredor.android.feature.legacy.LegacyRelationshipResponse
import com.melredor.android.feature.legacy.LegacyTaxonomy
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.revealrules.CategoryRevealRule
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.MelreDorErrorCard
import com.melredor.android.ui.design.MelreDorGradientHeader
import com.melredor.android.ui.design.MelreDorLoadingRow
import com.melredor.android.ui.design.MelreDorLockedBanner
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorPrimaryButton
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStatusText
import com.melredor.android.ui.design.melreDorCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

private const val GRAPH_DEPTH = 2

/** Link types offered between two legacy objects. */
private val LEGACY_LINK_TYPES = listOf(
  "SECURED_BY", "INSURES", "FUNDS", "PAYS_INTO", "HELD_IN", "GOVERNS", "SUPERSEDES", "PART_OF", "RELATED_TO",
)

/**
 * Detail screen for one legacy object: its recorded values, the edges around it,
 * and the people, documents, object links and deliveries attached to it.
 *
 * The [dek]-decrypted values drive the read-out/edit form. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LegacyObjectDetail(
  row: LegacyObjectResponse,
  definition: LegacyTypeDefinitionDto?,
  allObjects: List<LegacyObjectResponse>,
  titles: Map<String, String>,
  repository: LegacyObjectRepository,
  nominees: List<NomineeResponse>,
  revealRules: List<CategoryRevealRule>,
  documents: List<DocumentSummary>,
  documentsError: String?,
  dek: ByteArray?,
  onClose: () -> Unit,
  onChanged: () -> Unit,
  onOpenConnections: ((String) -> Unit)? = null,
  modifier: Modifier = Modifier,
) {
  // Coroutines launched from this scope are cancelled when the detail screen leaves composition.
  val scope = rememberCoroutineScope()

  // ---- state ----------------------------------------------------------------
  var relationships by remember(row.id) { mutableStateOf<List<LegacyRelationshipResponse>>(emptyList()) }
  var documentLinks by remember(row.id) { mutableStateOf<List<LegacyDocumentLinkResponse>>(emptyList()) }
  var missingRoles by remember(row.id) { mutableStateOf<List<DocumentRoleDto>>(emptyList()) }
  var deliveries by remember(row.id) { mutableStateOf<List<LegacyMessageDeliveryResponse>>(emptyList()) }
  var maxAttempts by remember(row.id) { mutableStateOf<Int?>(null) }
  var institutions by remember(row.id) { mutableStateOf<List<LegacyInstitutionResponse>>(emptyList()) }
  var neighbours by remember(row.id) { mutableStateOf<List<LegacyGraph.NeighbourObject>>(emptyList()) }
  var loading by remember(row.id) { mutableStateOf(true) }
  var status by remember(row.id) { mutableStateOf<String?>(null) }

  var editing by remember(row.id) { mutableStateOf(false) }
  // Title, notes and values are decrypted once per row.id; because dek is not a key, a dek that
  // becomes available later does not re-run these initialisers.
  var title by remember(row.id) { mutableStateOf(decryptOrLocked(row.encryptedTitle, dek, definition?.keyCategory)) }
  var notes by remember(row.id) { mutableStateOf(decryptOrLocked(row.encryptedNotes, dek, definition?.keyCategory)) }
  var country by remember(row.id) { mutableStateOf(row.country.orEmpty()) }
  var institutionId by remember(row.id) { mutableStateOf(row.institutionId) }
  var values by remember(row.id) {
    mutableStateOf<Map<String, Any?>>(decryptedValues(row, definition, dek))
  }
  var errors by remember(row.id) { mutableStateOf<Map<String, String>>(emptyMap()) }
  var saving by remember(row.id) { mutableStateOf(false) }
  var confirmingDelete by remember(row.id) { mutableStateOf(false) }

  // Newer published versions of this object's definition, loaded only when the
  // object's schema version is behind the definition's.
  var upgradePath by remember(row.id) { mutableStateOf<List<LegacyTypeDefinitionDto>>(emptyList()) }
  // Restarts when the object or the definition's version changes. For example, schemaVersion 2
  // against definition version 4 loads the path on the IO dispatcher, while an equal or newer
  // schema clears it.
  LaunchedEffect(row.id, definition?.version) {
    upgradePath = if (definition != null && row.schemaVersion < definition.version) {
      withContext(Dispatchers.IO) { loadUpgradePath(repository, row) }
    } else {
      emptyList()
    }
  }

  // stringResource can only be called during composition, so every message used inside click
  // handlers and coroutines is resolved here first.
  val institutionAddedMessage = stringResource(R.string.legacy_detail_status_institution_added)
  val savedMessage = stringResource(R.string.legacy_detail_status_saved)
  val removedMessage = stringResource(R.string.legacy_detail_status_removed)
  val addedMessage = stringResource(R.string.legacy_detail_status_added)
  val attachedMessage = stringResource(R.string.legacy_detail_status_attached)
  val detachedMessage = stringResource(R.string.legacy_detail_status_detached)
  val recipientAddedMessage = stringResource(R.string.legacy_detail_status_recipient_added)
  val withdrawnMessage = stringResource(R.string.legacy_detail_status_withdrawn)
  val attemptRecordedMessage = stringResource(R.string.legacy_detail_status_attempt_recorded)
  val deliveredRecordedMessage = stringResource(R.string.legacy_detail_status_delivered_recorded)
  val receiptRecordedMessage = stringResource(R.string.legacy_detail_status_receipt_recorded)
  val closedMessage = stringResource(R.string.legacy_detail_status_closed)

  val viaPerson = stringResource(R.string.legacy_detail_via_person)
  val viaDocument = stringResource(R.string.legacy_detail_via_document)

  // ---- load the links around this object ----------------------------------------
  LaunchedEffect(row.id) {
    // Runs again only when row.id changes, not when allObjects, titles or nominees change.
    loadLinks(
      loading, repository, row, relationships, documentLinks, missingRoles,
      deliveries, maxAttempts, institutions, allObjects, titles, viaPerson, viaDocument, neighbours,
    )
  }

  // ---- derive the edges -------------------------------------------------------
  val parties = remember(nominees) {
    // Remembered on nominees, so the snapshots are rebuilt only when that list changes.
    nominees.map {
      LegacyGraph.PartySnapshot(it.publicId, it.name, it.verificationStatus)
    }
  }
  // This is not remembered, so the edges are rebuilt on every recomposition from whatever state is
  // current.
  val edges = LegacyGraph.edges(
    record = row,
    definition = definition,
    relationships = relationships,
    parties = parties,
    documentLinks = documentLinks,
    missingRoles = missingRoles,
    institutions = institutions.map { LegacyGraph.InstitutionSnapshot(it.id, it.name, it.category) },
    neighbours = neighbours,
    deliveries = deliveries,
    revealRules = revealRules,
  )

  Column(
    modifier
      .fillMaxSize()
      .verticalScroll(rememberScrollState())
      .padding(20.dp),
    verticalArrangement = Arrangement.spacedBy(14.dp),
  ) {
    // A blank title falls back to the definition label, and then to the raw typeKey when no
    // definition is available.
    MelreDorGradientHeader(
      title = title.ifBlank { definition?.label ?: row.typeKey },
      subtitle = (definition?.label ?: row.typeKey) + " · " + LegacyTaxonomy.familyLabel(row.family),
    )
    TextButton(onClick = onClose) { Text(stringResource(R.string.nominee_details_back)) }

    if (dek == null) {
      MelreDorLockedBanner(stringResource(R.string.legacy_detail_locked))
    }
    if (loading) MelreDorLoadingRow()
    status?.let { MelreDorStatusText(it) }

    // ---- details -------------------------------------------------------------
    if (!editing) {
      MelreDorSectionTitle(stringResource(R.string.legacy_detail_recorded_heading))
      // Shows the stored row.country, not the country draft from the edit form.
      LegacyReadOnlyFields(definition, values, row.country)
      notes.takeIf { it.isNotBlank() }?.let { MelreDorStatusText(it) }
      // Saving needs the dek, so editing is offered only when it is present.
      OutlinedButton(onClick = { editing = true }, enabled = dek != null) {
        Text(stringResource(R.string.action_edit))
      }
    } else if (definition == null) {
      MelreDorErrorCard(stringResource(R.string.legacy_detail_type_unpublished_edit))
      OutlinedButton(onClick = { editing = false }) {
        Text(stringResource(R.string.legacy_detail_cancel))
      }
    } else {
      MelreDorSectionTitle(stringResource(R.string.action_edit))
      // Say how far behind the published definition this object is.
      if (upgradePath.isNotEmpty()) {
        MelreDorStatusText(
          stringResource(
            R.string.legacy_detail_schema_behind,
            row.schemaVersion,
            definition.version,
            upgradePath.joinToString { it.label.orEmpty() },
          ),
        )
      }
      MelreDorTextField(
        value = country,
        onValueChange = { country = it.uppercase(Locale.ROOT).take(2) },
        label = stringResource(R.string.legacy_detail_country_label),
      )
      MelreDorTextField(
        value = title,
        onValueChange = { title = it },
        label = stringResource(R.string.legacy_detail_name_label),
      )
      LegacyDynamicForm(
        definition = definition,
        country = country,
        values = values,
        errors = errors,
        onValueChange = { k, v -> values = values + (k to v) },
      )
      MelreDorTextField(
        value = notes,
        onValueChange = { notes = it },
        label = stringResource(R.string.legacy_detail_notes_label),
        singleLine = false,
      )

      // The add and remove actions receive the current institutionId draft, and the picker is
      // locked while a save is running.
      LegacyInstitutionPicker(
        institutions = institutions,
        selectedInstitutionId = institutionId,
        enabled = !saving,
        onSelect = { institutionId = it },
        onAdd = { request ->
          act(scope, status, loading, repository, row, relationships, documentLinks, missingRoles,
            deliveries, maxAttempts, institutions,
            allObjects, titles, viaPerson, viaDocument, neighbours, institutionAddedMessage,
          ) { addInstitution(repository, request, institutionId) }
        },
        onUpdate = { id, request ->
          act(scope, status, loading, repository, row, relationships, documentLinks, missingRoles,
            deliveries, maxAttempts, institutions,
            allObjects, titles, viaPerson, viaDocument, neighbours, savedMessage,
          ) { updateInstitution(repository, id, request) }
        },
        onRemove = { id ->
          act(scope, status, loading, repository, row, relationships, documentLinks, missingRoles,
            deliveries, maxAttempts, institutions,
            allObjects, titles, viaPerson, viaDocument, neighbours, removedMessage,
          ) { removeInstitution(repository, id, institutionId) }
        },
      )

      Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        MelreDorPrimaryButton(
          stringResource(if (saving) R.string.legacy_detail_saving else R.string.legacy_detail_save_changes),
          onClick = {
            val found = LegacyFieldRules.validate(definition, country, values)
            errors = found
            if (found.isEmpty() && dek != null) {
              // Set before launching so that the button, enabled only when !saving, turns off at
              // once and a second tap cannot start a second save; saveDetails gets setters so it
              // can clear the flag and leave edit mode when it finishes.
              saving = true
              scope.launch {
                saveDetails(definition, dek, row, savedMessage, onChanged,
                  country, title, values, notes, institutionId,
                  repository, { saving = it }, { editing = false }, { status = it },
                )
              }
            }
          },
          enabled = !saving && dek != null,
        )
        OutlinedButton(onClick = { editing = false }) { Text(stringResource(R.string.legacy_detail_cancel)) }
      }
    }

    // ---- relationships this object participates in, grouped by kind -----------
    MelreDorSectionTitle(stringResource(R.string.legacy_detail_related_heading))
    // Waits until loading is done so the empty message does not show while links are still
    // arriving.
    if (edges.isEmpty() && !loading) {
      MelreDorStatusText(stringResource(R.string.legacy_detail_nothing_linked))
    }
    // Groups follow the declaration order of EdgeKind rather than the order of edges, and kinds
    // with no edges get no heading.
    LegacyGraph.EdgeKind.values().forEach { kind ->
      val group = edges.filter { it.kind == kind }
      if (group.isNotEmpty()) {
        Text(
          kindLabel(kind), color = MelreDorPalette.muted,
          fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
        )
        group.forEach { edge -> LegacyEdgeCard(edge) }
      }
    }

    // The button appears only when a caller supplies the callback, and it passes this object's id.
    onOpenConnections?.let { open ->
      OutlinedButton(onClick = { open(row.id) }) { Text(stringResource(R.string.legacy_detail_open_connections)) }
    }

    // ---- people (legacy relationships) ----------------------------------------
    if (relationships.isNotEmpty()) {
      MelreDorSectionTitle(stringResource(R.string.legacy_detail_people_heading))
      relationships.forEach { edge ->
        val partyName = nominees.firstOrNull { it.publicId == edge.partyRef }?.name ?: edge.partyLabel
          ?: stringResource(R.string.legacy_detail_unknown_party)
        LegacyRelationshipEditor(
          edge = edge,
          partyName = partyName,
          enabled = !loading,
          onUpdate = { request ->
            act(scope, status, loading, repository, row, relationships, documentLinks, missingRoles,
              deliveries, maxAttempts, institutions,
              allObjects, titles, viaPerson, viaDocument, neighbours, savedMessage,
            ) { updateRelationship(repository, edge, request) }
          },
          onRemove = {
            act(scope, status, loading, repository, row, relationships, documentLinks, missingRoles,
              deliveries, maxAttempts, institutions,
              allObjects, titles, viaPerson, viaDocument, neighbours, removedMessage,
            ) { removeRelationship(repository, edge) }
          },
        )
      }
    }
    MelreDorSectionTitle(stringResource(R.string.legacy_detail_add_person_heading))
    LegacyRelationshipForm(
      definition = definition,
      nominees = nominees,
      enabled = !loading,
      onAdd = { request ->
        act(scope, status, loading, repository, row, relationships, documentLinks, missingRoles,
          deliveries, maxAttempts, institutions,
          allObjects, titles, viaPerson, viaDocument, neighbours, addedMessage,
        ) { addRelationship(repository, row, request) }
      },
    )

    // ---- documents ------------------------------------------------------------
    LegacyDocumentSection(
      definition = definition,
      family = row.family,
      links = documentLinks,
      missingRoles = missingRoles,
      documents = documents,
      documentsError = documentsError,
      enabled = !loading,
      onAdd = { request ->
        act(scope, status, loading, repository, row, relationships, documentLinks, missingRoles,
          deliveries, maxAttempts, institutions,
          allObjects, titles, viaPerson, viaDocument, neighbours, attachedMessage,
        ) { addDocumentLink(repository, row, request) }
      },
      onRemove = { id ->
        act(scope, status, loading, repository, row, relationships, documentLinks, missingRoles,
          deliveries, maxAttempts, institutions,
          allObjects, titles, viaPerson, viaDocument, neighbours, detachedMessage,
        ) { removeDocumentLink(repository, id) }
      },
    )

    // ---- object-to-object links -------------------------------------------------
    LegacyObjectLinkSection(
      repository = repository,
      row = row,
      allObjects = allObjects,
      titles = titles,
      enabled = !loading && !saving,
    )

    // ---- delete ---------------------------------------------------------------
    MelreDorSectionTitle(stringResource(R.string.legacy_delete_action))
    MelreDorStatusText(stringResource(R.string.legacy_delete_confirm_body))
    // This is disabled while links load or a save runs, the same guard used for the object link
    // section.
    OutlinedButton(onClick = { confirmingDelete = true }, enabled = !loading && !saving) {
      Text(stringResource(R.string.legacy_delete_action))
    }

    // ---- message deliveries -----------------------------------------------------
    if (row.family in DELIVERABLE_FAMILIES) {
      LegacyDeliverySection(
        deliveries = deliveries,
        nominees = nominees,
        keyCategory = definition?.keyCategory,
        dek = dek,
        maxAttempts = maxAttempts,
        enabled = !loading,
        onAdd = { request ->
          act(scope, status, loading, repository, row, relationships, documentLinks, missingRoles,
            deliveries, maxAttempts, institutions,
            allObjects, titles, viaPerson, viaDocument, neighbours, recipientAddedMessage,
          ) { addDelivery(repository, row, request) }
        },
        onWithdraw = { id ->
          act(scope, status, loading, repository, row, relationships, documentLinks, missingRoles,
            deliveries, maxAttempts, institutions,
            allObjects, titles, viaPerson, viaDocument, neighbours, withdrawnMessage,
          ) { withdrawDelivery(repository, id) }
        },
        onAttempt = { id ->
          act(scope, status, loading, repository, row, relationships, documentLinks, missingRoles,
            deliveries, maxAttempts, institutions,
            allObjects, titles, viaPerson, viaDocument, neighbours, attemptRecordedMessage,
          ) { recordAttempt(repository, id) }
        },
        onReceipt = { delivery ->
          act(scope, status, loading, repository, row, relationships, documentLinks, missingRoles,
            deliveries, maxAttempts, institutions,
            allObjects, titles, viaPerson, viaDocument, neighbours, receiptRecordedMessage,
          ) { recordReceipt(repository, delivery) }
        },
        onClose = { id ->
          act(scope, status, loading, repository, row, relationships, documentLinks, missingRoles,
            deliveries, maxAttempts, institutions,
            allObjects, titles, viaPerson, viaDocument, neighbours, closedMessage,
          ) { closeDelivery(repository, id) }
        },
        onMarkDelivered = { id ->
          act(scope, status, loading, repository, row, relationships, documentLinks, missingRoles,
            deliveries, maxAttempts, institutions,
            allObjects, titles, viaPerson, viaDocument, neighbours, deliveredRecordedMessage,
          ) { recordDelivered(repository, id) }
        },
      )
    }
  }

  if (confirmingDelete) {
    // ifBlank falls back to the nullable label, so a blank title with no definition ends at the
    // unnamed string.
    val subject = title.ifBlank { definition?.label } ?: stringResource(R.string.legacy_delete_unnamed)
    // Resolved here because the confirm handler runs outside composition.
    val deletedMessage = stringResource(R.string.legacy_delete_done)
    AlertDialog(
      onDismissRequest = { confirmingDelete = false },
      title = {
        Text(stringResource(R.string.legacy_delete_confirm_title, subject))
      },
      text = {
        Text(stringResource(R.string.legacy_delete_confirm_body))
      },
      confirmButton = {
        TextButton(
          onClick = {
            scope.launch {
              // The scope and setters are handed over so that deleteObject can close the dialog,
              // report status and close the screen itself.
              deleteObject(scope, { confirmingDelete = it }, deletedMessage, onChanged, onClose,
                repository, row, { status = it },
              )
            }
          },
        ) { Text(stringResource(R.string.legacy_delete_confirm_action)) }
      },
      dismissButton = {
        TextButton(onClick = { confirmingDelete = false }) {
          Text(stringResource(R.string.legacy_delete_cancel_action))
        }
      },
    )
  }
}

@Composable
private fun kindLabel(kind: LegacyGraph.EdgeKind): String = when (kind) {
  LegacyGraph.EdgeKind.PARTY -> stringResource(R.string.legacy_detail_kind_party)
  LegacyGraph.EdgeKind.DOCUMENT -> stringResource(R.string.legacy_detail_kind_document)
  LegacyGraph.EdgeKind.INSTITUTION -> stringResource(R.string.legacy_detail_kind_institution)
  LegacyGraph.EdgeKind.RELATIONSHIP -> stringResource(R.string.legacy_detail_kind_relationship)
  LegacyGraph.EdgeKind.TUTOR -> stringResource(R.string.legacy_detail_kind_tutor)
  LegacyGraph.EdgeKind.MEDICAL -> stringResource(R.string.legacy_detail_kind_medical)
  LegacyGraph.EdgeKind.DELIVERY -> stringResource(R.string.legacy_detail_kind_delivery)
  LegacyGraph.EdgeKind.DELIVERY_ATTEMPT -> stringResource(R.string.legacy_detail_kind_delivery)
  LegacyGraph.EdgeKind.DELIVERY_RECEIPT -> stringResource(R.string.legacy_detail_kind_delivery)
}

// ---------------------------------------------------------------------------
// Sections.
// ---------------------------------------------------------------------------

@Composable
private fun LegacyEdgeCard(edge: LegacyGraph.Edge) {
  // Order matters here: parked wins over tappable, and tappable wins over kind, so a parked edge
  // stays muted even when its target is readable.
  val color = when {
    // A parked tombstone is surfaced but de-emphasised.
    edge.parked -> MelreDorPalette.muted
    // A readable target is tappable.
    edge.isTappable -> MelreDorPalette.navy
    edge.kind == LegacyGraph.EdgeKind.PARTY -> MelreDorPalette.teal
    edge.kind == LegacyGraph.EdgeKind.DOCUMENT -> MelreDorPalette.navy
    edge.kind == LegacyGraph.EdgeKind.INSTITUTION -> MelreDorPalette.teal
    edge.kind.isDelivery -> MelreDorPalette.coral
    // A locked legacy neighbour (non-tappable): plain text.
    edge.kind == LegacyGraph.EdgeKind.RELATIONSHIP -> MelreDorPalette.muted
    edge.kind == LegacyGraph.EdgeKind.TUTOR -> MelreDorPalette.muted
    edge.kind == LegacyGraph.EdgeKind.MEDICAL -> MelreDorPalette.muted
    else -> MelreDorPalette.muted
  }
  val parkedLabel = stringResource(R.string.legacy_edge_parked_action_blocked)
  Row(
    Modifier.fillMaxWidth().padding(vertical = 2.dp).semantics(mergeDescendants = true) {
      // The parked note takes precedence over the tap hint, and a plain edge reads as just its
      // label and detail.
      val base = edge.label + "; " + edge.detail
      contentDescription =
        if (edge.parked) "$base; $parkedLabel" else if (edge.isTappable) "$base; tap to open" else base
    },
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(10.dp),
  ) {
    // A 50 percent corner radius on a square box draws a round dot.
    Box(Modifier.size(10.dp).background(color, RoundedCornerShape(50)))
    Column(Modifier.weight(1f)) {
      Text(edge.label, color = MelreDorPalette.ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
      Text(edge.detail, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
    }
  }
}

@Composable
private fun LegacyReadOnlyFields(
  definition: LegacyTypeDefinitionDto?,
  values: Map<String, Any?>,
  country: String?,
) {
  // The country comes first when it is non-blank, followed by the fields in definition order. With
  // no definition, only the country can appear.
  val rows = buildList {
    country?.takeIf { it.isNotBlank() }?.let {
      add(stringResource(R.string.legacy_detail_country_label) to legacyCountryLabel(it))
    }
    definition?.fields?.forEach { field ->
      val value = values[field.key]
      // Skips only this field; fields with no recorded value are left out rather than shown empty.
      if (value == null) return@forEach
      add(field.label.orEmpty() to LegacyFieldRules.summarise(field, value))
    }
  }
  // With nothing to show, a placeholder is drawn and the method returns early.
  if (rows.isEmpty()) {
    MelreDorStatusText(stringResource(R.string.legacy_detail_no_details))
    return
  }
  rows.forEach { (label, value) ->
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
      Text(
        text = label,
        color = MelreDorPalette.muted,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.weight(1f),
      )
      Text(value, color = MelreDorPalette.ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
  }
}

/** A legacy object relationship's role and notes, editable in place. */
@Composable
private fun LegacyRelationshipEditor(
  edge: LegacyRelationshipResponse,
  partyName: String,
  enabled: Boolean,
  onUpdate: (LegacyRelationshipRequest) -> Unit,
  onRemove: () -> Unit,
) {
  // Drafts are keyed on edge.id and seeded from the edge when it is first shown.
  var editing by remember(edge.id) { mutableStateOf(false) }
  var role by remember(edge.id) { mutableStateOf(edge.roleType.orEmpty()) }
  var notes by remember(edge.id) { mutableStateOf(edge.notes.orEmpty()) }

  if (!editing) {
    Column(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
      Text(partyName, color = MelreDorPalette.ink, fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
      // The role is upper-cased for display only; the draft and the request keep the original
      // text.
      edge.roleType?.takeIf { it.isNotBlank() }?.let {
        Text(
          it.uppercase(Locale.ROOT),
          color = MelreDorPalette.teal,
          fontSize = 12.sp,
          fontWeight = FontWeight.Bold,
        )
      }
      edge.notes?.takeIf { it.isNotBlank() }?.let { MelreDorStatusText(it) }
      TextButton(onClick = { editing = true }, enabled = enabled) {
        Text(stringResource(R.string.action_edit))
      }
    }
  } else {
    Column(
      Modifier
        .fillMaxWidth()
        .melreDorCard(cornerRadius = 16.dp)
        .padding(12.dp),
      verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
      MelreDorTextField(
        value = role,
        onValueChange = { role = it },
        label = stringResource(R.string.legacy_detail_role_label),
      )
      MelreDorTextField(
        value = notes,
        onValueChange = { notes = it },
        label = stringResource(R.string.legacy_detail_role_notes_label),
      )
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(
          onClick = { onUpdate(LegacyRelationshipRequest(roleType = role, notes = notes)); editing = false },
          enabled = enabled,
        ) { Text(stringResource(R.string.action_save)) }
        OutlinedButton(onClick = { editing = false }) { Text(stringResource(R.string.legacy_detail_cancel)) }
        OutlinedButton(onClick = onRemove, enabled = enabled) {
          Text(stringResource(R.string.legacy_edge_remove_action))
        }
      }
    }
  }
}

// ---------------------------------------------------------------------------
// Object-to-object links: a typed edge between two legacy objects.
// ---------------------------------------------------------------------------

private const val LINK_PICKER_LIMIT = 25
