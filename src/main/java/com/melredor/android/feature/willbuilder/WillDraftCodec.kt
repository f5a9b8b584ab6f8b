/*
 * Turns a will draft into normalized, encrypted JSON and back, keeps a short newest-first version
 * history, scores how much of the draft is filled in, and renders a plain-text packet. normalize
 * runs on both the encrypt and decrypt paths and on every restore, so drafts that are stored,
 * loaded or rolled back share one shape: at least one beneficiary row, normalized execution
 * confirmations, and no more than MAX_VERSIONS history entries. recordVersion snapshots the body
 * of the draft, and restore copies a snapshot's body back while keeping the history. completion
 * and renderPacket only read the draft. The only shared state is the Moshi adapter, built once.
 */
package com.melredor.android.feature.willbuilder

import com.melredor.android.core.crypto.BankAccountCrypto
import com.melredor.android.core.crypto.VaultCategory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.time.Instant

/**
 * Pure serialisation, versioning and the **honest** completeness tracker for the
 * will builder. No Android dependency — unit-testable on the plain JVM.
 *
 * NOTE: the percentage below measures how much of this **draft** has been filled
 * in. It says nothing about whether a will made from it would be valid — it prints
 * its own not-legal-advice disclaimer.
 */
object WillDraftCodec {

    const val SCHEMA_VERSION: Int = 1

    /** Maximum number of versions kept in the history. */
    const val MAX_VERSIONS: Int = 5

    private const val PERCENT = 100

    /**
     * KotlinJsonAdapterFactory builds data classes through their Kotlin constructors, so a field
     * missing from the JSON takes its constructor default instead of failing.
     */
    private val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
    /**
     * One adapter is used for both encrypt and decrypt, so the serialized shape and the parsed
     * shape always match.
     */
    private val contentAdapter = moshi.adapter(WillDraftContent::class.java)

    /** Coerce a payload into a renderable shape. */
    fun normalize(content: WillDraftContent): WillDraftContent = content.copy(
        // Always keep at least one beneficiary row.
        beneficiaries = content.beneficiaries.ifEmpty { listOf(WillBeneficiary()) },
        executionConfirmations = ExecutionRequirements.normalize(content.executionConfirmations).map { it.name },
        versions = content.versions.filter { it.savedAt.isNotBlank() }.take(MAX_VERSIONS)
            .map { WillDraftVersion(savedAt = it.savedAt, content = it.content) },
    )

    /** The current body of [content], captured for the version history. */
    fun body(content: WillDraftContent): WillDraftBody = WillDraftBody(
        jurisdiction = content.jurisdiction,
        testatorLegalName = content.testatorLegalName,
        testatorAddress = content.testatorAddress,
        executor = content.executor,
        alternateExecutor = content.alternateExecutor,
        beneficiaries = content.beneficiaries,
        guardians = content.guardians,
        bequests = content.bequests,
        residualClause = content.residualClause,
        funeralWishes = content.funeralWishes,
        digitalAssetsInstructions = content.digitalAssetsInstructions,
        specialInstructions = content.specialInstructions,
        revokePriorWills = content.revokePriorWills,
        attorneyReviewAcknowledged = content.attorneyReviewAcknowledged,
        executionConfirmations = content.executionConfirmations,
    )

    /**
     * The draft as it looks **now**, prepended to the history (newest first) and
     * trimmed to [MAX_VERSIONS].
     */
    fun recordVersion(content: WillDraftContent, savedAt: Instant = Instant.now()): WillDraftContent {
        // Instant.toString gives ISO-8601 text, which is never blank, so normalize's savedAt
        // filter keeps this entry. The snapshot holds only the body and not the versions list, so
        // history entries never nest inside one another.
        val snapshot = WillDraftVersion(savedAt = savedAt.toString(), content = body(content))
        // Prepending and then trimming drops the oldest entry. With five versions already stored,
        // the list grows to six and take cuts it back to five. Nothing is normalized here, so the
        // caller's content is otherwise unchanged.
        return content.copy(versions = (listOf(snapshot) + content.versions).take(MAX_VERSIONS))
    }

    /**
     * Roll the draft back to the body of version [index]. The **history is
     * preserved**, so a restore is itself undoable.
     *
     * @throws IllegalStateException if [index] is no longer a recorded version.
     */
    fun restore(content: WillDraftContent, index: Int): WillDraftContent {
        // getOrNull returns null for a negative index or one at or past the list size. error then
        // throws IllegalStateException, which matches the documented contract.
        val snapshot = content.versions.getOrNull(index)
            ?: error("That version is no longer in the draft's history.")
        val old = snapshot.content
        // The draft is rebuilt from the old body and then normalized. That restores the
        // placeholder beneficiary row and re-filters the confirmations the snapshot carried. The
        // current state is not snapshotted first, so edits that were never passed through
        // recordVersion are lost by a restore.
        return normalize(
            WillDraftContent(
                jurisdiction = old.jurisdiction,
                testatorLegalName = old.testatorLegalName,
                testatorAddress = old.testatorAddress,
                executor = old.executor,
                alternateExecutor = old.alternateExecutor,
                beneficiaries = old.beneficiaries,
                guardians = old.guardians,
                bequests = old.bequests,
                residualClause = old.residualClause,
                funeralWishes = old.funeralWishes,
                digitalAssetsInstructions = old.digitalAssetsInstructions,
                specialInstructions = old.specialInstructions,
                revokePriorWills = old.revokePriorWills,
                attorneyReviewAcknowledged = old.attorneyReviewAcknowledged,
                executionConfirmations = old.executionConfirmations,
                versions = content.versions,
            ),
        )
    }

    /**
     * The honest completeness score for [content]. It measures the eight particulars
     * the form prompts for that this draft has filled in — nothing more.
     */
    fun completion(content: WillDraftContent): WillCompletion {
        // The beneficiary check passes only for a row with both a name and an allocation. The
        // blank placeholder row that normalize inserts therefore counts as missing.
        val checks = listOf(
            "Jurisdiction" to content.jurisdiction.isNotBlank(),
            "Legal name" to content.testatorLegalName.isNotBlank(),
            "Address" to content.testatorAddress.isNotBlank(),
            "Primary executor" to content.executor.name.isNotBlank(),
            "Beneficiary" to content.beneficiaries.any { it.name.isNotBlank() && it.allocation.isNotBlank() },
            "Residual estate clause" to content.residualClause.isNotBlank(),
            "Prior-will revocation" to content.revokePriorWills,
            "Attorney review acknowledgement" to content.attorneyReviewAcknowledged,
        )
        // The labels keep the order of the checks list, so the UI can show missing items in a
        // stable order.
        val missing = checks.filterNot { it.second }.map { it.first }
        val filled = checks.size - missing.size
        // Integer division rounds down. Seven of eight filled gives 700 / 8 = 87, and one of eight
        // gives 12. The result reaches 100 only when all eight checks pass.
        return WillCompletion(percent = filled * PERCENT / checks.size, missingFields = missing)
    }

    /** Renders the plain-text draft packet. */
    fun renderPacket(content: WillDraftContent): String {
        // The confirmations are normalized once and then tested against each requirement's id when
        // that requirement is listed below.
        val confirmations = ExecutionRequirements.normalize(content.executionConfirmations)
        // Lines are collected in order and joined with newlines. trimEnd removes any trailing
        // whitespace from the final line.
        return buildList {
            add("DRAFT WILL PREPARATION PACKET")
            add("This is not a legally executed will. Review with a qualified attorney before signing.")
            add("")
            add("Jurisdiction: ${content.jurisdiction.ifBlank { "Not specified" }}")
            add("Testator: ${content.testatorLegalName.ifBlank { "Not specified" }}")
            add("Address: ${content.testatorAddress.ifBlank { "Not specified" }}")
            add("")
            add("Executor")
            add("Primary: ${person(content.executor)}")
            add("Alternate: ${person(content.alternateExecutor)}")
            add("")
            add("Beneficiaries")
            // Only rows with some content are listed, so the empty placeholder row from normalize
            // never prints. Numbering follows the filtered list, so the numbers run without gaps.
            val beneficiaries = content.beneficiaries
                .filter { it.name.isNotBlank() || it.allocation.isNotBlank() || it.notes.isNotBlank() }
            if (beneficiaries.isEmpty()) {
                add("No beneficiaries recorded.")
            } else {
                // A row with only a name and an allocation of half prints as "1. Name
                // (relationship not specified) - half".
                beneficiaries.forEachIndexed { index, beneficiary ->
                    add(
                        "${index + 1}. ${beneficiary.name.ifBlank { "Unnamed beneficiary" }} " +
                            "(${beneficiary.relationship.ifBlank { "relationship not specified" }}) - " +
                            beneficiary.allocation.ifBlank { "allocation not specified" },
                    )
                    // Notes are indented three spaces so they read as belonging to the numbered
                    // line above.
                    if (beneficiary.notes.isNotBlank()) add("   ${beneficiary.notes}")
                }
            }
            add("")
            add("Specific Bequests")
            val bequests = content.bequests
                .filter { it.description.isNotBlank() || it.beneficiaryName.isNotBlank() }
            if (bequests.isEmpty()) {
                add("No specific bequests recorded. Anything not listed falls to the residual estate clause.")
            } else {
                bequests.forEachIndexed { index, bequest ->
                    add(
                        "${index + 1}. ${bequest.description.ifBlank { "Item not described" }} → " +
                            bequest.beneficiaryName.ifBlank { "beneficiary not specified" },
                    )
                    // A blank objectId means the bequest is not linked to an item. Otherwise the
                    // stored title is shown, falling back to the raw id when the title is blank.
                    val linkedItem = when {
                        bequest.objectId.isBlank() -> "not linked to a recorded item"
                        else -> bequest.objectTitle.ifBlank { bequest.objectId }
                    }
                    add("   Vault item: $linkedItem")
                    if (bequest.notes.isNotBlank()) add("   ${bequest.notes}")
                }
            }
            add("")
            add("Guardianship")
            // A guardianship row is kept if it names either the minor or the guardian. A row with
            // only an alternate or notes filled in is dropped.
            val guardians = content.guardians
                .filter { it.minorName.isNotBlank() || it.guardianName.isNotBlank() }
            if (guardians.isEmpty()) {
                add("No guardianship instructions recorded.")
            } else {
                guardians.forEachIndexed { index, guardian ->
                    val alternate = if (guardian.alternateGuardianName.isBlank()) {
                        ""
                    } else {
                        "; alternate: ${guardian.alternateGuardianName}"
                    }
                    // The alternate suffix is empty unless an alternate is named, so the line ends
                    // right after the guardian's name.
                    add(
                        "${index + 1}. ${guardian.minorName.ifBlank { "Minor child" }} - " +
                            guardian.guardianName.ifBlank { "guardian not specified" } + alternate,
                    )
                    if (guardian.notes.isNotBlank()) add("   ${guardian.notes}")
                }
            }
            add("")
            add("Residual Estate")
            // Each free-text section falls back to "Not specified." so every heading always has a
            // line beneath it.
            add(content.residualClause.ifBlank { "Not specified." })
            add("")
            add("Funeral Wishes")
            add(content.funeralWishes.ifBlank { "Not specified." })
            add("")
            add("Digital Assets")
            add(content.digitalAssetsInstructions.ifBlank { "Not specified." })
            add("")
            add("Special Instructions")
            add(content.specialInstructions.ifBlank { "Not specified." })
            add("")
            add("Acknowledgements")
            add("Revokes prior wills: ${if (content.revokePriorWills) "Yes" else "No"}")
            add("Attorney review acknowledged: ${if (content.attorneyReviewAcknowledged) "Yes" else "No"}")
            add("")
            add("Execution Requirements — Still To Be Satisfied")
            add(
                "MelreDor cannot confirm any of these. Ticking one records only that you say " +
                    "you have dealt with it — it is your own note, not a finding, and a fully " +
                    "ticked list does not make a document valid.",
            )
            // Every known requirement is listed whether or not it was ticked. Each one is marked
            // either as noted by the testator or as outstanding, so nothing silently disappears
            // from the packet.
            ExecutionRequirements.ALL.forEachIndexed { index, requirement ->
                add("${index + 1}. ${requirement.title} — ${requirement.question}")
                add(
                    if (requirement.id in confirmations) {
                        "   Testator noted this as dealt with (unverified)."
                    } else {
                        "   Outstanding."
                    },
                )
            }
        }.joinToString("\n").trimEnd()
    }

    /**
     * The content is normalized before it is serialized, so the stored JSON already has a capped
     * history and at least one beneficiary row. The LEGAL category id is passed to encryptField,
     * and decrypt passes the same id.
     */
    fun encrypt(content: WillDraftContent, dek: ByteArray): String =
        BankAccountCrypto.encryptField(contentAdapter.toJson(normalize(content)), dek, VaultCategory.LEGAL.id)

    @Throws(IOException::class)
    fun decrypt(encryptedPayload: String, dek: ByteArray): WillDraftContent {
        // Any failure thrown by decryptField propagates unchanged to the caller.
        val json = BankAccountCrypto.decryptField(encryptedPayload, dek, VaultCategory.LEGAL.id)
        // Moshi throws IOException for malformed JSON. A JSON null literal makes fromJson return
        // null, which becomes an IllegalStateException instead. Normalizing here gives payloads
        // saved in any shape the same invariants as freshly built drafts.
        return normalize(contentAdapter.fromJson(json) ?: error("Corrupt will draft payload."))
    }

    /**
     * A blank name hides the person entirely, even if a relationship, email or phone is stored.
     */
    private fun person(person: WillPerson): String {
        if (person.name.isBlank()) return "Not specified"
        val details = listOf(person.relationship, person.email, person.phone)
            .filter { it.isNotBlank() }
            .joinToString(", ")
        // The blank details are dropped first. For example, a name with only an email prints as
        // "Name (email)", and a name with no details prints as the bare name.
        return if (details.isEmpty()) person.name else "${person.name} ($details)"
    }
}
