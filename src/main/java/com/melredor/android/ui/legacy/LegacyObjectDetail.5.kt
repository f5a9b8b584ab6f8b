package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyGraph
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorPalette

// This part of the file holds two private composables: one draws an edge card
// with its severity accent, title, relation, detail and verification; the other
// maps an edge kind to its localized label.
@Composable
private fun LegacyEdgeCard(edge: LegacyGraph.Edge) {
    // Only PROBLEM gets its own colour; ATTENTION and NONE share muted, and the accent tints only
    // the verification line.
    val accent = when (edge.severity) {
        LegacyGraph.EdgeSeverity.PROBLEM -> MelreDorPalette.error
        LegacyGraph.EdgeSeverity.ATTENTION -> MelreDorPalette.muted
        LegacyGraph.EdgeSeverity.NONE -> MelreDorPalette.muted
    }
    MelreDorCard {
        Column {
            Text(text = edge.title, color = MelreDorPalette.ink, fontWeight = FontWeight.SemiBold)
            Text(text = edge.relation, color = MelreDorPalette.muted, fontSize = 13.sp)
            // A null detail or verification adds no line, not an empty one.
            edge.detail?.let { Text(text = it, color = MelreDorPalette.muted, fontSize = 12.sp) }
            edge.verification?.let {
                Text(text = it, color = accent, fontSize = 12.sp)
            }
        }
    }
}

/**
 * Composable because stringResource reads resources from composition.
 */
@Composable
private fun kindLabel(kind: LegacyGraph.EdgeKind): String {
    // Used as a value, this when must cover every EdgeKind, so a new kind won't compile until it
    // has a label.
    val res = when (kind) {
        LegacyGraph.EdgeKind.PERSON -> R.string.legacy_detail_kind_person
        LegacyGraph.EdgeKind.DOCUMENT -> R.string.legacy_detail_kind_document
        LegacyGraph.EdgeKind.INSTITUTION -> R.string.legacy_detail_kind_institution
        LegacyGraph.EdgeKind.OBJECT -> R.string.legacy_detail_kind_object
        LegacyGraph.EdgeKind.MESSAGE -> R.string.legacy_detail_kind_message
        LegacyGraph.EdgeKind.RULE -> R.string.legacy_detail_kind_rule
        LegacyGraph.EdgeKind.EVENT -> R.string.legacy_detail_kind_event
    }
    return stringResource(res)
}
