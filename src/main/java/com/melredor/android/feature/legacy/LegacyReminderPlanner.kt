package com.melredor.android.feature.legacy

import java.time.LocalDate
import java.time.format.DateTimeParseException

/**
 * Pure planning of the per-item reminders a legacy item produces.
 *
 * Date math only, no Android / encryption / I/O: [plan] turns a
 * [LegacyTypeDefinitionDto]'s reminder rules into dated [PlannedReminder]s, and
 * [reconcile] diffs those plans against the reminders that already exist so
 * re-syncing an item doesn't duplicate them (the caller purges the dropped ids +
 * creates the new ones).
 */
object LegacyReminderPlanner {

    /** One planned reminder, pre-encryption. Title is added later (it's encrypted client-side). */
    data class PlannedReminder(
        val type: String,       // rule's reminder type
        val dueDate: String,    // ISO yyyy-MM-dd
        val fromField: String,  // primaryDate | secondaryDate
        val offsetDays: Int,    // due = base + offsetDays (negative = before)
    )

    /** A reminder that already exists server-side, for [reconcile]. */
    data class ReminderSnapshot(val id: Long, val type: String, val dueDate: String)

    /**
     * Diff result that sync applies as deletes first, then creates.
     */
    data class Reconciliation(
        val toCreate: List<PlannedReminder>,
        val toUpdate: List<Pair<Long, PlannedReminder>>,   // (serverId, plan)
        val toDeleteIds: List<Long>,
    ) {
        val isEmpty: Boolean get() = toCreate.isEmpty() && toUpdate.isEmpty() && toDeleteIds.isEmpty()
    }

    /**
     * Resolves [definition]'s reminder rules against the item's two legacy date
     * fields. Only due dates from [today] on are planned (a reminder for a date
     * already in the past is dropped), sorted by date; duplicate (type,date)
     * pairs collapsed.
     */
    fun plan(
        definition: LegacyTypeDefinitionDto,
        primaryDate: String?,
        secondaryDate: String?,
        today: LocalDate = LocalDate.now(),
    ): List<PlannedReminder> {
        // A definition with null reminders plans nothing, the same as an empty rule list.
        val rules = definition.reminders.orEmpty()
        if (rules.isEmpty()) return emptyList()

        val planned = mutableListOf<PlannedReminder>()
        for (rule in rules) {
            // A rule whose `from` is neither field name, or whose field is null, is skipped rather
            // than failing the whole plan.
            val base = when (rule.from) {
                "primaryDate" -> primaryDate
                "secondaryDate" -> secondaryDate
                else -> null
            } ?: continue
            // An unparseable date drops only this rule.
            val baseDate = parseDate(base) ?: continue
            // Negative offsets move earlier: a base 10 days from today with offset -7 gives a due
            // date 3 days from today.
            val due = baseDate.plusDays(rule.offsetDays.toLong())
            // Strict comparison, so a reminder due today is still planned.
            if (due.isBefore(today)) continue   // past: drop
            planned += PlannedReminder(rule.type, due.toString(), rule.from, rule.offsetDays)
        }
        // distinctBy keeps the first rule's entry for a repeated (type, date). Sorting by string
        // is chronological because the dates are ISO yyyy-MM-dd.
        return planned
            .distinctBy { it.type to it.dueDate }
            .sortedBy { it.dueDate }
    }

    /** Diffs [planned] against [existing] by (type, dueDate). Matching reminders are left untouched. */
    fun reconcile(
        planned: List<PlannedReminder>,
        existing: List<ReminderSnapshot>,
    ): Reconciliation {
        // The key ignores fromField and offsetDays, so an existing reminder with the same type and
        // date counts as a match from either rule.
        fun key(type: String, due: String) = type to due
        val existingKeys = existing.map { key(it.type, it.dueDate) }.toSet()
        val plannedKeys = planned.map { key(it.type, it.dueDate) }.toSet()
        return Reconciliation(
            toCreate = planned.filter { key(it.type, it.dueDate) !in existingKeys },
            toUpdate = emptyList(),
            toDeleteIds = existing.filter { key(it.type, it.dueDate) !in plannedKeys }.map { it.id },
        )
    }

    /**
     * A human reminder title from the reminder type and its offset from the
     * anchor date field; the object title falls back to the type label when blank.
     */
    fun titleFor(
        definition: LegacyTypeDefinitionDto,
        plan: PlannedReminder,
        objectTitle: String,
    ): String {
        // Offset -7 gives "in 7 days", offset 3 gives "3 days ago", and 0 gives "today".
        val daysUntil = -plan.offsetDays            // base is the anchor field; offset is from it
        val timing = when {
            daysUntil > 0 -> "in $daysUntil days"
            daysUntil < 0 -> "${-daysUntil} days ago"
            else -> "today"
        }
        // Whitespace-only titles also fall back to the label.
        val what = objectTitle.ifBlank { definition.label }
        // A type like "TAX_FILING" renders as "tax filing".
        return "$what — ${plan.type.lowercase().replace('_', ' ')} $timing"
    }

    /**
     * Only parse errors map to null. Anything else propagates.
     */
    private fun parseDate(value: String): LocalDate? = try {
        LocalDate.parse(value)
    } catch (_: DateTimeParseException) {
        null
    }
}
