/*
 * Shows the detail screen for one legacy object and keeps its surroundings in sync: its recorded
 * values, the edges derived from people, documents, institutions, neighbours and deliveries, and
 * its links to other objects. LegacyObjectDetail holds all of its state in holders remembered
 * under row.id, fills them through loadLinks when the object is first shown, and then recomputes
 * the edge list from that state on every recomposition. Edits, additions and removals pass the
 * same holders to act together with the status message to show, and the save and delete paths
 * receive them as well. LegacyObjectLinkSection keeps its own link and graph state, writes through
 * run, and reloads it through reload only when a write succeeds. findNeighbours resolves other
 * objects that share a party or a document with this one; it runs after the link calls so it sees
 * their results.
 */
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
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorLoadingRow
import com.melredor.android.ui.design.MelreDorNoticeCard
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorPrimaryButton
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStatusText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import com.melredor.android.ui.design.MelreDorTypeChip
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyObjectGraphResponse
import com.melredor.android.feature.legacy.LegacyObjectLinkResponse
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private const val GRAPH_DEPTH = 2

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
  // Coroutines launched here for saving, actions and delete belong to this composition, so they
  // are cancelled when the screen leaves composition.
  val scope = rememberCoroutineScope()

  // ---- state ----------------------------------------------------------------
  val relationshipsState = remember(row.id) { mutableStateOf<List<LegacyRelationshipResponse>>(emptyList()) }
  // Each piece of state keeps its MutableState holder next to a delegated var. The var is what the
  // UI reads; the holder is passed to loadLinks, act and the save and delete helpers so they can
  // write it from outside this composable. Keying every remember on row.id resets all of it when
  // another object is shown in the same place.
  var relationships by relationshipsState
  val documentLinksState = remember(row.id) { mutableStateOf<List<LegacyDocumentLinkResponse>>(emptyList()) }
  var documentLinks by documentLinksState
  val missingRolesState = remember(row.id) { mutableStateOf<List<DocumentRoleDto>>(emptyList()) }
  var missingRoles by missingRolesState
  val deliveriesState = remember(row.id) { mutableStateOf<List<LegacyMessageDeliveryResponse>>(emptyList()) }
  var deliveries by deliveriesState
  val maxAttemptsState = remember(row.id) { mutableStateOf<Int?>(null) }
  // Stays null unless the object's family is deliverable and at least one delivery loaded;
  // loadLinks always reassigns it, so a failed or empty fetch sets it back to null.
  var maxAttempts by maxAttemptsState
  val institutionsState = remember(row.id) { mutableStateOf<List<LegacyInstitutionResponse>>(emptyList()) }
  var institutions by institutionsState
  val neighboursState = remember(row.id) { mutableStateOf<List<LegacyGraph.NeighbourObject>>(emptyList()) }
  var neighbours by neighboursState
  val loadingState = remember(row.id) { mutableStateOf(true) }
  // Starts true, so the loading row shows and the controls that check !loading stay disabled until
  // the first loadLinks completes.
  var loading by loadingState
  val statusState = remember(row.id) { mutableStateOf<String?>(null) }
  var status by statusState

  val editingState = remember(row.id) { mutableStateOf(false) }
  var editing by editingState
  // Computed once per row.id from the key passed in at that moment; a dek or definition that
  // arrives later does not recompute title, notes or values, because the remember key is only
  // row.id.
  val titleState = remember(row.id) { mutableStateOf(decryptOrLocked(row.encryptedTitle, dek, definition?.keyCategory)) }
  var title by titleState
  val notesState = remember(row.id) { mutableStateOf(decryptOrLocked(row.encryptedNotes, dek, definition?.keyCategory)) }
  var notes by notesState
  // A null country becomes an empty string so the text field always has a value to edit.
  val countryState = remember(row.id) { mutableStateOf(row.country.orEmpty()) }
  var country by countryState
  // Holds the chosen institution, starting from the one stored on the row; the picker changes it,
  // and its holder goes to the save and institution helpers.
  val institutionIdState = remember(row.id) { mutableStateOf(row.institutionId) }
  var institutionId by institutionIdState
  // Form values keyed by field key; the same map feeds the read-only list, the dynamic form and
  // validation.
  val valuesState = remember(row.id) {
    mutableStateOf<Map<String, Any?>>(decryptedValues(row, definition, dek))
  }
  var values by valuesState
  // Validation errors keyed by field key. They are replaced on every press of save, so an empty
  // map clears the old messages.
  var errors by remember(row.id) { mutableStateOf<Map<String, String>>(emptyMap()) }
  val savingState = remember(row.id) { mutableStateOf(false) }
  var saving by savingState
  val confirmingDeleteState = remember(row.id) { mutableStateOf(false) }
  // Only opens or closes the delete dialog below; nothing is deleted until the dialog's confirm
  // button is used.
  var confirmingDelete by confirmingDeleteState

  // Newer published versions of this object's definition, loaded only when the
  // object's schema version is behind the definition's.
  var upgradePath by remember(row.id) { mutableStateOf<List<LegacyTypeDefinitionDto>>(emptyList()) }
  // Re-runs when the object or the definition's version changes. Example: schemaVersion 3 with a
  // definition at version 5 loads the path on the IO dispatcher; a definition at version 3, or no
  // definition, clears it to an empty list so the "behind" message disappears.
  LaunchedEffect(row.id, definition?.version) {
    upgradePath = if (definition != null && row.schemaVersion < definition.version) {
      withContext(Dispatchers.IO) { loadUpgradePath(repository, row) }
    } else {
      emptyList()
    }
  }

  // Messages are resolved here because stringResource can only be called during composition, not
  // inside the click lambdas that pass them on to act.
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

  // These labels go to findNeighbours, which tags each neighbour with how it was reached.
  val viaPerson = stringResource(R.string.legacy_detail_via_person)
  val viaDocument = stringResource(R.string.legacy_detail_via_document)

  // ---- load the links around this object ----------------------------------------
  LaunchedEffect(row.id) {
    // Keyed only on row.id, so a new allObjects list or titles map does not reload the links by
    // itself.
    loadLinks(
      loadingState, repository, row, relationshipsState, documentLinksState, missingRolesState,
      deliveriesState, maxAttemptsState, institutionsState, allObjects, titles, viaPerson, viaDocument, neighboursState,
    )
  }

  // ---- derive the edges -------------------------------------------------------
  val parties = remember(nominees) {
    // Remembered per nominees list, so the snapshots are rebuilt only when that list changes.
    nominees.map {
      LegacyGraph.PartySnapshot(it.publicId, it.name, it.verificationStatus)
    }
  }
  // Not remembered: the edges are rebuilt on every recomposition from whatever the state holders
  // currently contain, so any write to them shows up here directly.
  val edges = LegacyGraph.edges(
    row = row,
    definition = definition,
    relationships = relationships,
    parties = parties,
    documentLinks = documentLinks,
    missingDocumentRoles = missingRoles,
    institutions = institutions.map { LegacyGraph.InstitutionSnapshot(it.id, it.name, it.category) },
    neighbours = neighbours,
    deliveries = deliveries,
    revealRules = revealRules,
  )

  // The whole screen scrolls as one column, including all sections and the link section below.
  Column(
    modifier
      .fillMaxSize()
      .verticalScroll(rememberScrollState())
      .padding(20.dp),
    verticalArrangement = Arrangement.spacedBy(14.dp),
  ) {
    // A blank title falls back to the definition's label, then to the type key. Example: no title
    // and no definition gives the type key as the title, and the subtitle reads "<typeKey> ·
    // <family label>".
    MelreDorCard(
      title = title.ifBlank { definition?.label ?: row.typeKey },
      subtitle = (definition?.label ?: row.typeKey) + " · " + LegacyTaxonomy.familyLabel(row.family),
    )
    TextButton(onClick = onClose) { Text(stringResource(R.string.nominee_details_back)) }

    // Without a key the values cannot be read or written, so this notice is shown and both the
    // edit and save buttons are disabled.
    if (dek == null) {
      MelreDorNoticeCard(stringResource(R.string.legacy_detail_locked))
    }
    // Shown while loadLinks is running.
    if (loading) MelreDorLoadingRow()
    // Shows the message from the last action, if any.
    status?.let { MelreDorStatusText(it) }

    // ---- details -------------------------------------------------------------
    if (!editing) {
      // Read-only view, shown whenever editing is off, with or without a definition.
      MelreDorSectionTitle(stringResource(R.string.legacy_detail_recorded_heading))
      LegacyReadOnlyFields(definition, values, row.country)
      notes.takeIf { it.isNotBlank() }?.let { MelreDorStatusText(it) }
      // Editing needs the key, since the changed values must be written back with it.
      OutlinedButton(onClick = { editing = true }, enabled = dek != null) {
        Text(stringResource(R.string.action_edit))
      }
    } else if (definition == null) {
      // There is no definition to build the form from, so only cancel is offered.
      MelreDorErrorCard(stringResource(R.string.legacy_detail_type_unpublished_edit))
      OutlinedButton(onClick = { editing = false }) {
        Text(stringResource(R.string.legacy_detail_cancel))
      }
    } else {
      // Edit view; definition is non-null from here on.
      MelreDorSectionTitle(stringResource(R.string.action_edit))
      // Say how far behind the published definition this object is.
      if (upgradePath.isNotEmpty()) {
        // Lists the labels of the newer definitions, joined with commas; a missing label becomes
        // an empty entry in that list.
        MelreDorStatusText(
          stringResource(
            R.string.legacy_detail_schema_behind,
            row.schemaVersion,
            definition.version,
            upgradePath.joinToString { it.label.orEmpty() },
          ),
        )
      }
      // Uppercased with Locale.ROOT so the device language cannot change the letters, then cut to
      // two characters. Example: typing "gbr" leaves "GB".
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
      // Each change builds a new map with that one key replaced, which triggers recomposition and
      // leaves every other value as it was.
      LegacyDynamicForm(
        definition = definition,
        country = country,
        values = values,
        errors = errors,
        onChange = { k, v -> values = values + (k to v) },
      )
      MelreDorTextField(
        value = notes,
        onValueChange = { notes = it },
        label = stringResource(R.string.legacy_detail_notes_label),
        singleLine = false,
      )

      // All three institution callbacks go through act with the same state holders and a fitting
      // status message. Create and delete also receive the institution-id holder.
      LegacyInstitutionPicker(
        institutions = institutions,
        selectedId = institutionId,
        enabled = !saving,
        onSelect = { institutionId = it },
        onCreate = { request ->
          act(scope, statusState, loadingState, repository, row, relationshipsState, documentLinksState, missingRolesState,
            deliveriesState, maxAttemptsState, institutionsState,
            allObjects, titles, viaPerson, viaDocument, neighboursState, institutionAddedMessage,
          ) { createInstitution(repository, request, institutionIdState) }
        },
        onUpdate = { id, request ->
          act(scope, statusState, loadingState, repository, row, relationshipsState, documentLinksState, missingRolesState,
            deliveriesState, maxAttemptsState, institutionsState,
            allObjects, titles, viaPerson, viaDocument, neighboursState, savedMessage,
          ) { updateInstitution(repository, id, request) }
        },
        onRemove = { id ->
          act(scope, statusState, loadingState, repository, row, relationshipsState, documentLinksState, missingRolesState,
            deliveriesState, maxAttemptsState, institutionsState,
            allObjects, titles, viaPerson, viaDocument, neighboursState, removedMessage,
          ) { deleteInstitution(repository, id, institutionIdState) }
        },
      )

      Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // The label switches to the saving text while a save is running.
        MelreDorPrimaryButton(
          stringResource(if (saving) R.string.legacy_detail_saving else R.string.legacy_detail_save_changes),
          onClick = {
            val found = LegacyFieldRules.validate(definition, country, values)
            errors = found
            if (found.isEmpty() && dek != null) {
              saving = true
              scope.launch {
                saveLegacyObject(definition, dek, row, savedMessage, onChanged,
                  countryState, titleState, valuesState, notesState, institutionIdState,
                  repository, savingState, editingState, statusState,
                )
              }
            }
          },
          enabled = !saving && dek != null,
        )
        // Cancel only leaves edit mode. Changed title, notes, country and values stay in state
        // until another object is shown.
        OutlinedButton(onClick = { editing = false }) { Text(stringResource(R.string.legacy_detail_cancel)) }
      }
    }

    // ---- relationships this object participates in, grouped by kind -----------
    MelreDorSectionTitle(stringResource(R.string.legacy_detail_related_heading))
    // Waits for loading to finish so "nothing linked" does not flash before the first load.
    if (edges.isEmpty() && !loading) {
      MelreDorStatusText(stringResource(R.string.legacy_detail_nothing_linked))
    }
    // Groups follow the enum's declaration order; kinds with no edges get neither a heading nor
    // cards.
    LegacyGraph.EdgeKind.values().forEach { kind ->
      val group = edges.filter { it.kind == kind }
      if (group.isNotEmpty()) {
        Text(
          kindLabel(kind), color = MelreDorPalette.muted,
          fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
        )
        // Each edge in the group gets its own card, drawn by LegacyEdgeCard.
        group.forEach { edge -> LegacyEdgeCard(edge) }
      }
    }

    // The button only appears when a handler for opening connections was supplied; it passes this
    // object's id.
    onOpenConnections?.let { open ->
      OutlinedButton(onClick = { open(row.id) }) { Text(stringResource(R.string.legacy_detail_open_connections)) }
    }

    // ---- people (legacy relationships) ----------------------------------------
    if (relationships.isNotEmpty()) {
      // People are listed only when this object has relationships.
      MelreDorSectionTitle(stringResource(R.string.legacy_detail_people_heading))
      // The name comes from the nominee whose publicId matches partyRef, then the relationship's
      // own label, then a generic unknown-party text.
      relationships.forEach { edge ->
        val partyName = nominees.firstOrNull { it.publicId == edge.partyRef }?.name ?: edge.partyLabel
          ?: stringResource(R.string.legacy_detail_unknown_party)
        // Saving and removing a person both go through act, which receives this edge, the state
        // holders and the message to show.
        LegacyRelationshipEditor(
          relationship = edge,
          partyName = partyName,
          enabled = !loading,
          onSave = { request ->
            act(scope, statusState, loadingState, repository, row, relationshipsState, documentLinksState, missingRolesState,
              deliveriesState, maxAttemptsState, institutionsState,
              allObjects, titles, viaPerson, viaDocument, neighboursState, savedMessage,
            ) { updateRelationship(repository, edge, request) }
          },
          onRemove = {
            act(scope, statusState, loadingState, repository, row, relationshipsState, documentLinksState, missingRolesState,
              deliveriesState, maxAttemptsState, institutionsState,
              allObjects, titles, viaPerson, viaDocument, neighboursState, removedMessage,
            ) { removeRelationship(repository, edge) }
          },
        )
      }
    }
    // The add-person form is always shown; without supported relationship types it shows only a
    // notice.
    MelreDorSectionTitle(stringResource(R.string.legacy_detail_add_person_heading))
    // Submitting a new relationship goes through act with the "added" message.
    LegacyRelationshipForm(
      definition = definition,
      nominees = nominees,
      enabled = !loading,
      onSubmit = { request ->
        act(scope, statusState, loadingState, repository, row, relationshipsState, documentLinksState, missingRolesState,
          deliveriesState, maxAttemptsState, institutionsState,
          allObjects, titles, viaPerson, viaDocument, neighboursState, addedMessage,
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
      documentsUnavailable = documentsError,
      enabled = !loading,
      onLink = { request ->
        act(scope, statusState, loadingState, repository, row, relationshipsState, documentLinksState, missingRolesState,
          deliveriesState, maxAttemptsState, institutionsState,
          allObjects, titles, viaPerson, viaDocument, neighboursState, attachedMessage,
        ) { linkDocument(repository, row, request) }
      },
      onUnlink = { id ->
        act(scope, statusState, loadingState, repository, row, relationshipsState, documentLinksState, missingRolesState,
          deliveriesState, maxAttemptsState, institutionsState,
          allObjects, titles, viaPerson, viaDocument, neighboursState, detachedMessage,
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
    // The same body text is also shown inside the confirmation dialog.
    MelreDorStatusText(stringResource(R.string.legacy_delete_confirm_body))
    // Disabled while links load or a save runs; it only opens the dialog.
    OutlinedButton(onClick = { confirmingDelete = true }, enabled = !loading && !saving) {
      Text(stringResource(R.string.legacy_delete_action))
    }

    // ---- message deliveries -----------------------------------------------------
    if (row.family in DELIVERABLE_FAMILIES) {
      // Only deliverable families get this section, the same condition loadLinks uses to fetch
      // deliveries and max attempts. Every delivery action goes through act with its own message.
      LegacyDeliverySection(
        deliveries = deliveries,
        nominees = nominees,
        keyCategory = definition?.keyCategory,
        dek = dek,
        maxAttempts = maxAttempts,
        enabled = !loading,
        onAdd = { request ->
          act(scope, statusState, loadingState, repository, row, relationshipsState, documentLinksState, missingRolesState,
            deliveriesState, maxAttemptsState, institutionsState,
            allObjects, titles, viaPerson, viaDocument, neighboursState, recipientAddedMessage,
          ) { addDelivery(repository, row, request) }
        },
        onRevoke = { id ->
          act(scope, statusState, loadingState, repository, row, relationshipsState, documentLinksState, missingRolesState,
            deliveriesState, maxAttemptsState, institutionsState,
            allObjects, titles, viaPerson, viaDocument, neighboursState, withdrawnMessage,
          ) { revokeDelivery(repository, id) }
        },
        onMarkUnavailable = { id ->
          act(scope, statusState, loadingState, repository, row, relationshipsState, documentLinksState, missingRolesState,
            deliveriesState, maxAttemptsState, institutionsState,
            allObjects, titles, viaPerson, viaDocument, neighboursState, attemptRecordedMessage,
          ) { markRecipientUnavailable(repository, id) }
        },
        onAcknowledge = { delivery ->
          act(scope, statusState, loadingState, repository, row, relationshipsState, documentLinksState, missingRolesState,
            deliveriesState, maxAttemptsState, institutionsState,
            allObjects, titles, viaPerson, viaDocument, neighboursState, receiptRecordedMessage,
          ) { acknowledgeDelivery(repository, delivery) }
        },
        onExpire = { id ->
          act(scope, statusState, loadingState, repository, row, relationshipsState, documentLinksState, missingRolesState,
            deliveriesState, maxAttemptsState, institutionsState,
            allObjects, titles, viaPerson, viaDocument, neighboursState, closedMessage,
          ) { expireDelivery(repository, id) }
        },
        onMarkDelivered = { id ->
          act(scope, statusState, loadingState, repository, row, relationshipsState, documentLinksState, missingRolesState,
            deliveriesState, maxAttemptsState, institutionsState,
            allObjects, titles, viaPerson, viaDocument, neighboursState, deliveredRecordedMessage,
          ) { markDelivered(repository, id) }
        },
      )
    }
  }

  // The dialog is drawn outside the scrolling column, so it stays on screen whatever the scroll
  // position.
  if (confirmingDelete) {
    // Falls back from the title to the definition's label and then to the unnamed text. Example:
    // blank title and no definition gives the unnamed text.
    val subject = title.ifBlank { definition?.label } ?: stringResource(R.string.legacy_delete_unnamed)
    // Resolved here, during composition, because the confirm click cannot call stringResource.
    val deletedMessage = stringResource(R.string.legacy_delete_done)
    // Dismissing from outside and the cancel button use the same handler over the dialog's state
    // holder.
    AlertDialog(
      onDismissRequest = CancelDeleteClick(confirmingDeleteState),
      title = {
        Text(stringResource(R.string.legacy_delete_confirm_title, subject))
      },
      text = {
        Text(stringResource(R.string.legacy_delete_confirm_body))
      },
      confirmButton = {
        TextButton(
          // The scope and states are handed over so that the click can close the dialog,
          // report status and close the screen itself.
          onClick = ConfirmDeleteClick(scope, confirmingDeleteState, deletedMessage, onChanged, onClose,
            repository, row, statusState,
          ),
        ) { Text(stringResource(R.string.legacy_delete_confirm_action)) }
      },
      dismissButton = {
        TextButton(onClick = CancelDeleteClick(confirmingDeleteState)) {
          Text(stringResource(R.string.legacy_delete_cancel_action))
        }
      },
    )
  }
}

// ---------------------------------------------------------------------------
// Object-to-object links: a typed edge between two legacy objects.
// ---------------------------------------------------------------------------

private const val LINK_PICKER_LIMIT = 25

// Read-only field list of the legacy object detail screen: shows a status message when
// there is no type definition or no filled-in details, and otherwise a card for each
// non-blank field.
@Composable
private fun LegacyReadOnlyFields(
    definition: LegacyTypeDefinitionDto?,
    values: Map<String, Any?>,
    country: String?,
) {
    // Without a definition there are no field labels or types to show, so only a notice appears.
    if (definition == null) {
        MelreDorStatusText(stringResource(R.string.legacy_detail_type_unpublished_fields))
        return
    }
    // Visible fields depend on the country and on the values, so the list can change as values
    // change.
    val fields = LegacyFieldRules.visibleFields(definition, country, values)
    // Values are compared as strings, so numbers and other non-string values count as filled; null
    // and blank ones do not.
    if (fields.none { values[it.key]?.toString()?.isNotBlank() == true }) {
        MelreDorStatusText(stringResource(R.string.legacy_detail_no_details))
        return
    }
    // Blank fields are skipped one by one, so only filled fields get a card.
    fields.forEach { field ->
        val value = values[field.key]?.toString().orEmpty()
        if (value.isNotBlank()) {
            MelreDorCard {
                Column {
                    Text(field.label, color = MelreDorPalette.Muted, fontSize = 12.sp)
                    // SELECT values are humanised for display; other types are shown as they are
                    // stored.
                    Text(
                        if (field.type == "SELECT") LegacyTaxonomy.humanise(value) else value,
                        color = MelreDorPalette.Ink,
                    )
                }
            }
        }
    }
}

// This part of the file holds two private composables: one draws an edge card
// with its severity accent, title, relation, detail and verification; the other
// maps an edge kind to its localized label.
@Composable
private fun LegacyEdgeCard(edge: LegacyGraph.Edge) {
    // Only PROBLEM gets the error colour; ATTENTION and NONE both use the muted colour. The accent
    // colours only the verification line.
    val accent = when (edge.severity) {
        LegacyGraph.EdgeSeverity.PROBLEM -> MelreDorPalette.error
        LegacyGraph.EdgeSeverity.ATTENTION -> MelreDorPalette.muted
        LegacyGraph.EdgeSeverity.NONE -> MelreDorPalette.muted
    }
    MelreDorCard {
        Column {
            // Title, then relation, then the optional detail and verification lines, each drawn
            // only when present.
            Text(text = edge.title, color = MelreDorPalette.ink, fontWeight = FontWeight.SemiBold)
            Text(text = edge.relation, color = MelreDorPalette.muted, fontSize = 13.sp)
            edge.detail?.let { Text(text = it, color = MelreDorPalette.muted, fontSize = 12.sp) }
            edge.verification?.let {
                Text(text = it, color = accent, fontSize = 12.sp)
            }
        }
    }
}

/**
 * The when is used as an expression over every enum value, so a new EdgeKind will not compile
 * until it gets a label here.
 */
@Composable
private fun kindLabel(kind: LegacyGraph.EdgeKind): String {
    val res = when (kind) {
        LegacyGraph.EdgeKind.PERSON -> R.string.legacy_detail_kind_person
        LegacyGraph.EdgeKind.DOCUMENT -> R.string.legacy_detail_kind_document
        LegacyGraph.EdgeKind.INSTITUTION -> R.string.legacy_detail_kind_institution
        LegacyGraph.EdgeKind.OBJECT -> R.string.legacy_detail_kind_object
        LegacyGraph.EdgeKind.MESSAGE -> R.string.legacy_detail_kind_message
        LegacyGraph.EdgeKind.RULE -> R.string.legacy_detail_kind_rule
        LegacyGraph.EdgeKind.EVENT -> R.string.legacy_detail_kind_event
    }
    // The label is localized through the string resource chosen above.
    return stringResource(res)
}

// Relationship form: a party (nominee chip or external label), one of the
// relationship types supported by the definition, and optional share and dates.
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun LegacyRelationshipForm(
    definition: LegacyTypeDefinitionDto?,
    nominees: List<NomineeResponse>,
    enabled: Boolean,
    onSubmit: (LegacyRelationshipRequest) -> Unit,
) {
    // Each field keeps a holder so the click and change handler classes below can read and write
    // it. These remembers have no key.
    val nomineeRefState = remember { mutableStateOf<String?>(null) }
    var nomineeRef by nomineeRefState
    val externalLabelState = remember { mutableStateOf("") }
    var externalLabel by externalLabelState
    val relationshipTypeState = remember { mutableStateOf<String?>(null) }
    var relationshipType by relationshipTypeState
    val sharePercentState = remember { mutableStateOf("") }
    var sharePercent by sharePercentState
    val effectiveFromState = remember { mutableStateOf("") }
    var effectiveFrom by effectiveFromState
    val effectiveToState = remember { mutableStateOf("") }
    var effectiveTo by effectiveToState
    // With no definition the list is empty and the form shows only a notice.
    val supported = definition?.supportedRelationships ?: emptyList()

    MelreDorCard {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // No supported types means no relationship can be added, so the inputs are not drawn.
            if (supported.isEmpty()) {
                MelreDorStatusText(stringResource(R.string.legacy_detail_type_no_parties))
            } else {
                Text(
                    stringResource(R.string.legacy_detail_who),
                    color = MelreDorPalette.muted,
                    fontSize = 12.sp,
                )
                // One chip per nominee; a chip shows as selected when its publicId matches the
                // chosen reference.
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    nominees.forEach { nominee ->
                        MelreDorTypeChip(
                            label = nominee.name,
                            selected = nomineeRef == nominee.publicId,
                            onClick = SelectNomineeClick(nominee, nomineeRefState, externalLabelState),
                        )
                    }
                }
                // The change handler gets both the label and the nominee holder, so typing can
                // change the nominee choice as well.
                MelreDorTextField(
                    value = externalLabel,
                    onValueChange = ExternalLabelChange(externalLabelState, nomineeRefState),
                    label = stringResource(R.string.legacy_detail_external_label),
                )
                Text(
                    stringResource(R.string.legacy_detail_as),
                    color = MelreDorPalette.muted,
                    fontSize = 12.sp,
                )
                // Chips for each type the definition supports, with the stored value humanised for
                // display.
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    supported.forEach { relationship ->
                        MelreDorTypeChip(
                            label = LegacyTaxonomy.humanise(relationship),
                            selected = relationshipType == relationship,
                            onClick = SelectRelationshipTypeClick(relationship, relationshipTypeState),
                        )
                    }
                }
                // Share, from and until are free text; no format is checked before submit.
                MelreDorTextField(
                    value = sharePercent,
                    onValueChange = SharePercentChange(sharePercentState),
                    label = stringResource(R.string.legacy_detail_share_label),
                )
                MelreDorTextField(
                    value = effectiveFrom,
                    onValueChange = EffectiveFromSetter(effectiveFromState),
                    label = stringResource(R.string.legacy_detail_from_label),
                )
                MelreDorTextField(
                    value = effectiveTo,
                    onValueChange = EffectiveToSetter(effectiveToState),
                    label = stringResource(R.string.legacy_detail_until_label),
                )
                // This note stays on screen for every relationship being added.
                MelreDorStatusText(stringResource(R.string.legacy_detail_verification_note))
                // Add is enabled only with a relationship type and a party, a chosen nominee or a
                // non-blank external label. Share and dates go as typed, with blank meaning none.
                // After submit the share and dates reset; the party and type stay selected.
                MelreDorPrimaryButton(
                    text = stringResource(R.string.action_add),
                    enabled = enabled && relationshipType != null &&
                        (nomineeRef != null || externalLabel.isNotBlank()),
                    onClick = SubmitRelationshipAction(
                        onSubmit, relationshipTypeState, nomineeRefState, sharePercentState,
                        effectiveFromState, effectiveToState, externalLabelState,
                    ),
                )
            }
        }
    }
}

// This file holds a slice of the legacy object detail code: a helper that gathers the
// neighbouring objects reachable from a row through its relationships and linked documents.

// -- Loading the links around an object ----------------------------------------------

/**
 * Loads the object's links on the IO dispatcher, then resolves its neighbours from them. A call
 * that fails leaves the earlier value of its state untouched, so one failure does not blank the
 * other sections.
 */
internal suspend fun loadLinks(
    loading: MutableState<Boolean>,
    repository: LegacyObjectRepository,
    row: LegacyObjectResponse,
    relationships: MutableState<List<LegacyRelationshipResponse>>,
    documentLinks: MutableState<List<LegacyDocumentLinkResponse>>,
    missingRoles: MutableState<List<DocumentRoleDto>>,
    deliveries: MutableState<List<LegacyMessageDeliveryResponse>>,
    maxAttempts: MutableState<Int?>,
    institutions: MutableState<List<LegacyInstitutionResponse>>,
    allObjects: List<LegacyObjectResponse>,
    titles: Map<String, String>,
    viaPerson: String,
    viaDocument: String,
    neighbours: MutableState<List<LegacyGraph.NeighbourObject>>,
) {
    // Set before the calls so the screen disables its actions while they run.
    loading.value = true
    // The calls run one after another on the IO dispatcher. Each one writes its state only on
    // Success, so a failure keeps the earlier value.
    withContext(Dispatchers.IO) {
        (repository.relationships(row.id) as? ApiResult.Success)?.let { relationships.value = it.value }
        (repository.documents(row.id) as? ApiResult.Success)?.let { documentLinks.value = it.value }
        (repository.missingDocuments(row.id) as? ApiResult.Success)?.let { missingRoles.value = it.value }
        // Deliveries and attempt limits are only fetched for families in DELIVERABLE_FAMILIES.
        if (row.family in DELIVERABLE_FAMILIES) {
            // Kept in a local value so max attempts can be read from the first delivery in this
            // fresh list.
            val loaded = (repository.deliveries(row.id) as? ApiResult.Success)?.value
            loaded?.let { deliveries.value = it }
            // Attempt limits come from the first delivery only. Example: an empty list, a failed
            // deliveries call or a failed attempts call all set it to null.
            maxAttempts.value = loaded?.firstOrNull()?.let { delivery ->
                (repository.deliveryAttempts(delivery.id) as? ApiResult.Success)?.value?.maxAttempts
            }
        }
        (repository.institutions() as? ApiResult.Success)?.let { institutions.value = it.value }
    }
    // Runs after the block above, so it uses the relationships and document links just loaded, or
    // the earlier ones where a call failed.
    neighbours.value = withContext(Dispatchers.IO) {
        findNeighbours(
            repository,
            row,
            relationships.value,
            documentLinks.value,
            allObjects,
            titles,
            viaPerson,
            viaDocument,
        )
    }
    // Cleared once both the links and the neighbours have been written.
    loading.value = false
}

// -- Neighbour graph --------------------------------------------------------------

/**
 * A neighbour is reachable either n:m (through a shared party) or via a shared document. Titles
 * come from [titles], falling back to the object's type key when missing or blank.
 */
private fun findNeighbours(
    repository: LegacyObjectRepository,
    row: LegacyObjectResponse,
    relationships: List<LegacyRelationshipResponse>,
    documents: List<LegacyDocumentLinkResponse>,
    allObjects: List<LegacyObjectResponse>,
    titles: Map<String, String>,
    viaPerson: String,
    viaDocument: String,
): List<LegacyGraph.NeighbourObject> {
    // Indexes the known objects by id so objects found through parties can be resolved.
    val byId = allObjects.associateBy { it.id }
    // Keeps the order objects were first found in; with putIfAbsent the first path wins. Parties
    // are checked before documents, so an object reached both ways is tagged viaPerson.
    val found = LinkedHashMap<String, LegacyGraph.NeighbourObject>()

    // The title falls back to the type key when titles has no entry or a blank one for the object.
    fun addNeighbour(o: LegacyObjectResponse, via: String) {
        found.putIfAbsent(
            o.id,
            LegacyGraph.NeighbourObject(o.id, titles[o.id].orEmpty().ifBlank { o.typeKey }, LegacyTaxonomy.familyLabel(o.family), via),
        )
    }

    // n:m through shared parties.
    for (partyRef in relationships.map { it.partyRef }.distinct()) {
        // One call per distinct party; a failed call counts as no relationships.
        val others = (repository.relationshipsForParty(partyRef) as? ApiResult.Success)?.value.orEmpty()
        for (r in others) {
            // The party's link back to this object is skipped.
            if (r.objectId == row.id) continue
            // Objects not in allObjects are skipped here, unlike the document path, which uses the
            // objects the call returns.
            val other = byId[r.objectId] ?: continue
            addNeighbour(other, viaPerson)
        }
    }
    // Shared documents.
    for (documentRef in documents.map { it.documentRef }.distinct()) {
        // One call per distinct document; a failed call counts as no objects.
        val others = (repository.objectsForDocument(documentRef) as? ApiResult.Success)?.value.orEmpty()
        for (o in others) {
            // This object is returned for its own documents, so it is skipped.
            if (o.id == row.id) continue
            addNeighbour(o, viaDocument)
        }
    }
    // The neighbours come back in the order they were found.
    return found.values.toList()
}

/**
 * Relationship types offered in the link picker. The first one is the default.
 */
private val LEGACY_LINK_TYPES = listOf(
    "SECURED_BY",
    "INSURES",
    "FUNDS",
    "PAYS_INTO",
    "HELD_IN",
    "GOVERNS",
    "SUPERSEDES",
    "PART_OF",
    "RELATED_TO",
)

/**
 * The links section of an object's detail.
 *
 * Lists this object's links, each led by the name of the object on the other
 * side, lets the user connect this object to another one, and, on request,
 * shows the wider relationship graph read-only.
 */
@Composable
private fun LegacyObjectLinkSection(
    repository: LegacyObjectRepository,
    row: LegacyObjectResponse,
    allObjects: List<LegacyObjectResponse>,
    titles: Map<String, String>,
    enabled: Boolean,
) {
    // The scope that run uses to launch link writes; they are cancelled when this section leaves
    // composition.
    val scope = rememberCoroutineScope()

    // Remembered per object, so opening one detail and then the next renders
    // THAT object's links rather than the previous one's.
    val objectId = row.id
    val linksState = remember(objectId) { mutableStateOf<List<LegacyObjectLinkResponse>>(emptyList()) }
    // Links where this object is either the source or the target.
    var links by linksState
    // The wider relationship graph, shown once the user asks to look further.
    val graphState = remember(objectId) { mutableStateOf<LegacyObjectGraphResponse?>(null) }
    // Null until the first graph fetch succeeds; it stays null while collapsed unless an earlier
    // fetch filled it.
    var graph by graphState
    val expandedState = remember(objectId) { mutableStateOf(false) }
    var expanded by expandedState
    val busyState = remember(objectId) { mutableStateOf(false) }
    // True while a write started through run is in flight. It disables every control here and
    // makes run ignore further clicks.
    var busy by busyState
    val noteState = remember(objectId) { mutableStateOf<String?>(null) }
    // The failure message of the last write, or null once a later write returns anything else.
    var note by noteState
    // Whether the connect picker is open.
    var picking by remember(objectId) { mutableStateOf(false) }
    // The relationship you are about to ask for. Defaulted rather than blank.
    val linkTypeState = remember(objectId) { mutableStateOf(LEGACY_LINK_TYPES.first()) }
    var linkType by linkTypeState

    // `expanded` is a key so flipping it re-runs the reload.
    LaunchedEffect(objectId, expanded) {
        // Runs on first show and on each toggle. Collapsing leaves the old graph in place;
        // expanding again shows it until the new fetch replaces it.
        reload(repository, row, linksState, expandedState, graphState)
    }

    MelreDorSectionTitle(stringResource(R.string.legacy_object_links_heading))

    // Shows the last write's failure message, if any.
    note?.let { MelreDorStatusText(it) }

    if (links.isEmpty()) {
        // Shown whenever this object has no links, including before the first load returns.
        MelreDorStatusText(stringResource(R.string.legacy_object_links_empty))
    }
    // One line per relationship, written so it reads naturally from THIS object.
    for (link in links) {
        // Takes the other end of the link. Example: a link from A to B viewed on B shows A, and
        // viewed on A shows B.
        val otherId = if (link.targetObjectId == objectId) link.sourceObjectId else link.targetObjectId
        MelreDorCard {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Falls back from titles to the type key from allObjects, then to the unknown text
                // when the other object is not in that list.
                val title = titles[otherId].orEmpty().ifBlank {
                    allObjects.firstOrNull { it.id == otherId }?.typeKey
                        ?: stringResource(R.string.legacy_object_links_unknown)
                }
                Text(title, color = MelreDorPalette.ink)
                // The link type is shown through legacyLinkTypeLabel.
                Text(
                    legacyLinkTypeLabel(link.linkType),
                    color = MelreDorPalette.muted,
                    fontSize = 13.sp,
                )
                // Removal gets the same holders as run and reload, so it can mark the section
                // busy, report a failure and refresh the links. It is disabled while another write
                // runs.
                TextButton(
                    onClick = RemoveLinkClick(
                        scope, busyState, noteState, repository, link, row, linksState, expandedState, graphState,
                    ),
                    enabled = enabled && !busy,
                ) {
                    Text(stringResource(R.string.action_remove))
                }
            }
        }
    }

    // Opens or closes the connect picker; it writes nothing by itself.
    OutlinedButton(
        onClick = { picking = !picking },
        enabled = enabled && !busy,
    ) {
        // The button reads cancel while the picker is open.
        Text(
            stringResource(
                if (picking) R.string.action_cancel else R.string.legacy_object_links_connect,
            ),
        )
    }

    if (picking) {
        // Objects already linked, from EITHER side, so they are not offered again.
        val existing = links.map { if (it.targetObjectId == objectId) it.sourceObjectId else it.targetObjectId }.toSet()
        // Which relationship you are asking for.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The chosen type is kept in linkTypeState, which AddLinkCall receives when a target
            // is clicked.
            for (type in LEGACY_LINK_TYPES) {
                MelreDorTypeChip(
                    label = legacyLinkTypeLabel(type),
                    selected = linkType == type,
                    onClick = { linkType = type },
                )
            }
        }
        // Leaves out this object and objects already linked, then keeps the first 25 in allObjects
        // order; the rest cannot be picked here.
        val candidates = allObjects
            .filter { it.id != objectId && it.id !in existing }
            .take(LINK_PICKER_LIMIT) // At most 25 candidates.
        for (target in candidates) {
            // The picker closes before the write starts; if another write is still running, run
            // drops the call.
            TextButton(
                onClick = {
                    picking = false
                    run(
                        scope, busyState, noteState, repository, row, linksState, expandedState, graphState,
                        AddLinkCall(repository, row, target, linkTypeState)::invoke,
                    )
                },
                enabled = enabled && !busy,
            ) {
                // The title falls back to the target's type key when titles has none.
                Text(
                    titles[target.id].orEmpty().ifBlank { target.typeKey },
                    color = MelreDorPalette.brandTeal,
                )
            }
        }
    }

    // Widen the walk and render the related objects read-only.
    TextButton(
        onClick = { expanded = !expanded },
        enabled = enabled && !busy,
    ) {
        // The label reads "look closer" while the graph is open and "look further" while it is
        // closed.
        Text(
            stringResource(
                if (expanded) R.string.legacy_object_links_look_closer
                else R.string.legacy_object_links_look_further,
            ),
            color = MelreDorPalette.brandTeal,
        )
    }
    // The graph is only drawn while expanded.
    if (expanded) {
        val loaded = graph
        when {
            // Null covers both "not loaded yet" and a failed fetch, which reload writes as null.
            loaded == null -> MelreDorLoadingRow()
            else -> {
                // The result reports that it stopped early, so the user is told the list is
                // incomplete.
                if (loaded.truncated) {
                    MelreDorStatusText(stringResource(R.string.legacy_object_links_truncated))
                }
                // Leave this object itself out of the ring.
                val ring = loaded.nodes.filter { it.objectId != objectId }
                // Each node is shown with its title and its distance in hops from this object.
                for (node in ring) {
                    // Falls back to the node's type key, then to the unknown text.
                    val title = titles[node.objectId].orEmpty().ifBlank {
                        node.typeKey ?: stringResource(R.string.legacy_object_links_unknown)
                    }
                    MelreDorStatusText(
                        stringResource(R.string.legacy_object_links_hops_away, title, node.distance),
                    )
                }
            }
        }
    }
}

/** Refresh the links and (if expanded) the graph after a change. */
private suspend fun reload(
    repository: LegacyObjectRepository,
    row: LegacyObjectResponse,
    links: MutableState<List<LegacyObjectLinkResponse>>,
    expanded: MutableState<Boolean>,
    graph: MutableState<LegacyObjectGraphResponse?>,
) {
    // Both calls run on the IO dispatcher, links first.
    withContext(Dispatchers.IO) {
        // Only assign on Success, so a failed call keeps the last-known list.
        (repository.objectLinks(row.id) as? ApiResult.Success)?.let { links.value = it.value }
        // The graph is fetched only while expanded, with depth 2. It is always reassigned, so a
        // failed call leaves it null and the expanded view shows the loading row.
        if (expanded.value) {
            graph.value = (repository.objectGraph(row.id, 2) as? ApiResult.Success)?.value
        }
    }
}

/**
 * Runs one link write at a time and refreshes the section after it. The busy holder guards against
 * overlapping writes.
 */
internal fun run(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    note: MutableState<String?>,
    repository: LegacyObjectRepository,
    row: LegacyObjectResponse,
    links: MutableState<List<LegacyObjectLinkResponse>>,
    expanded: MutableState<Boolean>,
    graph: MutableState<LegacyObjectGraphResponse?>,
    call: suspend () -> ApiResult<*>,
) {
    // A second tap while a write is running is ignored, not queued.
    if (busy.value) return
    // Set before launching, on the calling thread, so the guard holds from the first tap on.
    busy.value = true
    scope.launch {
        // The write runs on the IO dispatcher.
        val result = withContext(Dispatchers.IO) { call() }
        // Holds the failure message; any other result clears it to null.
        note.value = (result as? ApiResult.Failure)?.message
        // Cleared before the reload, so the controls enable again while the links refresh.
        busy.value = false
        // The links and graph are refreshed only after a successful write.
        if (result is ApiResult.Success<*>) reload(repository, row, links, expanded, graph)
    }
}

/**
 * Maps the stored link type to its label; null and unknown types get the unknown label.
 */
@Composable
private fun legacyLinkTypeLabel(type: String?): String = when (type) {
    "SECURED_BY" -> stringResource(R.string.legacy_link_type_secured_by)
    "FUNDS" -> "Funds"
    "HELD_IN" -> "Held in"
    "PAYS_INTO" -> "Pays into"
    "GOVERNS" -> "Governs"
    "RELATED_TO" -> stringResource(R.string.legacy_link_type_related_to)
    "INSURES" -> stringResource(R.string.legacy_link_type_insures)
    "PART_OF" -> stringResource(R.string.legacy_link_type_part_of)
    "SUPERSEDES" -> stringResource(R.string.legacy_link_type_supersedes)
    else -> stringResource(R.string.legacy_link_type_unknown)
}
