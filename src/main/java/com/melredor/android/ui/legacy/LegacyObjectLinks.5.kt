package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melredor.android.R
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.legacy.DocumentRoleDto
import com.melredor.android.feature.legacy.LegacyDocumentLinkRequest
import com.melredor.android.feature.legacy.LegacyDocumentLinkResponse
import com.melredor.android.feature.legacy.LegacyMediaRolePolicy
import com.melredor.android.feature.legacy.LegacyTaxonomy
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStatusText
import com.melredor.android.ui.design.MelreDorTypeChip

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
    // Role chosen from the chips below; null hides the document picker. It survives recomposition
    // but not a config change.
    var attachingRole by remember { mutableStateOf<String?>(null) }
    val roles = definition?.documentRoles.orEmpty()
    if (roles.isEmpty()) {
        MelreDorStatusText(stringResource(R.string.legacy_links_no_document_roles))
        // With no document roles defined, existing links are not listed either, since this returns
        // before them.
        return
    }
    // Keyed on documents so the lookup is rebuilt only when the list changes. With duplicate ids,
    // the last entry wins.
    val byId = remember(documents) { documents.associateBy { it.documentId } }

    links.forEach { link ->
        MelreDorCard {
            Column {
                // A link whose documentRef is not in documents still renders, with a placeholder
                // title.
                val doc = byId[link.documentRef]
                Text(
                    doc?.title ?: stringResource(R.string.legacy_links_missing_document),
                    color = MelreDorPalette.Ink,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    roleLabel(roles, link.role),
                    color = MelreDorPalette.Muted,
                    fontSize = 13.sp,
                )
                TextButton(onClick = { onUnlink(link.documentRef) }, enabled = enabled) {
                    Text(stringResource(R.string.legacy_detail_unlink))
                }
            }
        }
    }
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

    // Nothing below the chips renders until a role is selected.
    val role = attachingRole ?: return
    when {
        // A load failure message takes precedence over an empty list.
        documentsUnavailable != null ->
            MelreDorStatusText(stringResource(R.string.legacy_links_documents_unavailable, documentsUnavailable))
        documents.isEmpty() -> MelreDorStatusText(stringResource(R.string.legacy_links_no_documents))
        else -> documents.forEach { doc ->
            val alreadyLinked = links.any { it.documentRef == doc.documentId && it.role == role }
            // Computed for every document, but only shown when it is not already linked under this
            // role.
            val refusal = LegacyMediaRolePolicy.refusal(role, family, doc.mimeType, doc.fileSize)
            MelreDorCard {
                Column {
                    Text(doc.title, color = MelreDorPalette.Ink, fontWeight = FontWeight.SemiBold)
                    Text(
                        listOfNotNull(doc.docType, doc.mimeType).joinToString(" · "),
                        color = MelreDorPalette.Muted,
                        fontSize = 12.sp,
                    )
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
                                        displayTitle = doc.title,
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

/**
 * Falls back to the humanised role string when the definition has no entry for it, such as a link
 * saved under a role no longer defined.
 */
private fun roleLabel(roles: List<DocumentRoleDto>, role: String?): String =
    roles.firstOrNull { it.role == role }?.label ?: LegacyTaxonomy.humanise(role)
