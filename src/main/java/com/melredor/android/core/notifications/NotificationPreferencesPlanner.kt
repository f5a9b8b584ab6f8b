package com.melredor.android.core.notifications

private val LocalTimePattern = Regex("^(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?\$")
private val LanguagePattern = Regex("^[A-Za-z]{2,3}(?:[-_][A-Za-z0-9]{2,6})?\$")
private val EmailPattern = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+\$")
private val PhonePattern = Regex("^\\+?[0-9][0-9 .()-]{2,19}\$")

/**
 * Accepts H:M or H:M:S with one or two digits each and pads to HH:MM:SS, e.g. "9:5" -> "09:05:00".
 * Blank, malformed or out-of-range input gives null.
 */
internal fun String?.normalizedLocalTimeOrNull(): String? {
    val raw = this?.trim().orEmpty()
    if (raw.isBlank()) {
        return null
    }
    val match = LocalTimePattern.matchEntire(raw) ?: return null
    val groups = match.groupValues
    val hour = groups[1].toIntOrNull() ?: return null
    val minute = groups[2].toIntOrNull() ?: return null
    // An absent seconds group comes back as an empty string, so it defaults to 0.
    val second = groups.getOrNull(3)?.takeIf { it.isNotBlank() }?.toIntOrNull() ?: 0
    if (hour !in 0..23 || minute !in 0..59 || second !in 0..59) {
        return null
    }
    return "${hour.twoDigits()}:${minute.twoDigits()}:${second.twoDigits()}"
}

private fun Int.twoDigits(): String = toString().padStart(2, '0')

internal fun String.isSupportedTimezoneSyntax(): Boolean {
    if (isBlank() || length > 100) {
        return false
    }
    if ('\\' in this || ' ' in this || '\t' in this) {
        return false
    }
    // Only "UTC" or a name containing '/' passes, e.g. "Europe/Paris"; "GMT" fails.
    return this == "UTC" || '/' in this
}

internal fun String.isSupportedLanguageSyntax(): Boolean = LanguagePattern.matches(this)

internal fun String.isSupportedEmailSyntax(): Boolean = EmailPattern.matches(this)

internal fun String.isSupportedPhoneSyntax(): Boolean = PhonePattern.matches(this)
