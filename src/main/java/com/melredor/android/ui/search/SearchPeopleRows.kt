/*
 * Maps matched nominees to teal rows with an initial avatar and a gray verification chip, and
 * shows them in one card. Every row calls the same onOpenPeople.
 */
package com.melredor.android.ui.search

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone

@Composable
fun ColumnScope.SearchPeopleRows(
  matchedPeople: List<NomineeResponse>,
  onOpenPeople: () -> Unit,
) {
  // Initials are the first character of the trimmed name, uppercased, so "  ana" gives "A" and a
  // blank name gives "". The subtitle joins relationship and email and skips nulls.
  val rows = matchedPeople.map { nominee ->
    MelreDorRowItem(
      title = nominee.name,
      subtitle = listOfNotNull(nominee.relationship, nominee.email).joinToString(" · "),
      initials = nominee.name.trim().take(1).uppercase(),
      tone = MelreDorTone.Teal,
      chip = nominee.verificationStatus,
      chipTone = MelreDorTone.Gray,
      showChevron = false,
      onClick = onOpenPeople,
    )
  }
  MelreDorRowsCard(rows)
}
