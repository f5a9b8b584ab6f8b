/*
 * Renders one company's cap-table section in a column: a red banner when allocation exceeds the
 * total, a gray note when the rows are neither balanced nor over, and then a card of shareholder
 * rows. Tapping a row removes nothing directly. It writes the entry id and display name into the
 * shared confirmRemoval state for whoever owns that state.
 */
package com.melredor.android.ui.captable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.captable.CapTableCompany
import com.melredor.android.feature.captable.CapTableContent
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** One company block: cap-table-over banner, allocated-to-total note, shareholder entry rows. */
@Composable
internal fun ColumnScope.CompanyEntriesBlock(
	company: CapTableCompany,
	content: CapTableContent,
	unnamedHolderFallback: String,
	confirmRemoval: MutableState<Pair<String, String>?>,
) {
	// If allocatedPercentage is null, the banner body gets an empty string in place of the
	// percentage.
	if (company.overAllocated) {
		MelreDorBanner(
			title = stringResource(R.string.cap_table_over_title),
			body = stringResource(
				R.string.cap_table_over_body,
				company.allocatedPercentage?.toPlainString().orEmpty(),
			),
			tone = MelreDorTone.Red,
			icon = MelreDorIcon.ALERT,
		)
	}
	// Over-allocation is excluded here, so the banner and the note never appear together; the note
	// title is null when no percentage is known.
	if (!company.balanced && !company.overAllocated) {
		MelreDorNote(
			title = company.allocatedPercentage?.let {
				"Allocated so far: ${it.toPlainString()}%"
			},
			body = "These rows do not add up to 100%. That is often correct mid-round — an " +
				"unallocated option pool, a SAFE that has not converted — so it is stated, " +
				"not corrected.",
			tone = MelreDorTone.Gray,
		)
	}
	// Each subtitle joins only the non-blank fields with " · ". For example, role "Founder" plus
	// share class "Common" gives "Founder · Common". All-blank fields give a null subtitle.
	MelreDorRowsCard(
		items = company.entries.map { entry ->
			val name = entry.holderName ?: stringResource(R.string.cap_table_unnamed_holder)
			// The shown title uses the unnamed-holder string resource, while the removal pair uses
			// the unnamedHolderFallback parameter.
			MelreDorRowItem(
				title = name,
				subtitle = listOfNotNull(
					entry.holderRole?.takeIf(String::isNotBlank),
					entry.shareClass?.takeIf(String::isNotBlank),
					entry.instrument?.takeIf(String::isNotBlank),
					entry.percentage?.takeIf(String::isNotBlank)?.let {
						stringResource(R.string.cap_table_percent, it)
					},
					entry.registerLocation?.takeIf(String::isNotBlank),
				).joinToString(" · ").ifBlank { null },
				icon = MelreDorIcon.BUILDING,
				tone = MelreDorTone.Purple,
				trailingValue = stringResource(R.string.action_delete),
				trailingValueTone = MelreDorTone.Red,
				showChevron = false,
				onClick = if (content.working) {
					// While content.working is true, rows have no click handler, so no removal can
					// be requested.
					null
				} else {
					// Keyed on the entry and the fallback, so the same lambda is reused across
					// recompositions until either changes.
					remember(entry, unnamedHolderFallback) {
						{
							confirmRemoval.value =
								entry.id to(entry.holderName ?: unnamedHolderFallback)
						}
					}
				},
			)
		},
	)
}
