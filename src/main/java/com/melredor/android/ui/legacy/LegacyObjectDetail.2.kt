/*
 * Holds the state of a legacy object detail screen as remembered Compose state inside one
 * composable that emits no UI. Each var is delegated to a MutableState, so it keeps its value
 * across recompositions, and a write would schedule recomposition of readers. Plain remember keeps
 * nothing across configuration changes such as rotation.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.melredor.android.feature.legacy.DocumentRoleDto
import com.melredor.android.feature.legacy.LegacyDocumentLinkResponse
import com.melredor.android.feature.legacy.LegacyGraph
import com.melredor.android.feature.legacy.LegacyInstitutionResponse
import com.melredor.android.feature.legacy.LegacyMessageDeliveryResponse
import com.melredor.android.feature.legacy.LegacyRelationshipResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto

// Delegated state values of the detail screen, read and written through Compose state.
@Composable
fun LegacyObjectDetail() {
    // Related record lists start empty, so readers need no null checks before a load fills them.
    var relationships by remember { mutableStateOf(emptyList<LegacyRelationshipResponse>()) }
    var documentLinks by remember { mutableStateOf(emptyList<LegacyDocumentLinkResponse>()) }
    var missingRoles by remember { mutableStateOf(emptyList<DocumentRoleDto>()) }
    var deliveries by remember { mutableStateOf(emptyList<LegacyMessageDeliveryResponse>()) }
    // Null stands for an unknown attempt limit, which stays distinct from a real limit of zero.
    var maxAttempts by remember { mutableStateOf<Int?>(null) }
    var institutions by remember { mutableStateOf(emptyList<LegacyInstitutionResponse>()) }
    var neighbours by remember { mutableStateOf(emptyList<LegacyGraph.NeighbourObject>()) }

    // Busy and dialog flags all start false.
    var loading by remember { mutableStateOf(false) }
    var status by remember { mutableStateOf("") }
    var editing by remember { mutableStateOf(false) }
    var title by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }
    var country by remember { mutableStateOf("") }
    var institutionId by remember { mutableStateOf("") }
    // Entries of values may be null, so a null lookup does not prove a key is absent.
    var values by remember { mutableStateOf(emptyMap<String, Any?>()) }
    var errors by remember { mutableStateOf(emptyMap<String, String>()) }
    var saving by remember { mutableStateOf(false) }
    var confirmingDelete by remember { mutableStateOf(false) }
    var upgradePath by remember { mutableStateOf(emptyList<LegacyTypeDefinitionDto>()) }
}
