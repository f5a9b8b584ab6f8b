package com.melredor.android.ui.concerns

/** Lower-cases [part] and capitalises its first character. */
internal fun statusWordLabel(part: String): CharSequence =
    part.lowercase().replaceFirstChar { it.uppercase() }
