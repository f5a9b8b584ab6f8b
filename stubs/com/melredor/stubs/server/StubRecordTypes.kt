// Stands in for the MelreDor REST server the app talks to: the record-type catalogue it serves from its start, one
// definition for each type key the app's own code names (the legacy stores it migrates, vehicles, instructions, pet
// care, the vault migration's suggestions, life-admin records, farewell letters). Each carries the family and key
// category its screens file and seal it under, the plainest fields those screens read, and for a dated type the
// reminders (renewal and expiry, a month ahead) the Reminders screen then lists, and the one document role ("DOCUMENT",
// a name the app's own media rules use) its attachments are linked under.
package com.melredor.stubs.server

internal object StubRecordTypes {
    /** The fates the digital-afterlife screen reads off a digital account. */
    private val DIGITAL_ACTIONS = listOf("DOWNLOAD_THEN_CLOSE", "MEMORIALISE", "TRANSFER", "CLOSE")

    val catalogue: List<Map<String, Any?>> = listOf(
        type("financial.bank_account", "FINANCIAL_ASSET", "banking", "Bank account",
            field("institution", "Bank", "TEXT", facet = true),
            field("accountType", "Account type", "SELECT", facet = true, options = listOf("CHECKING", "SAVINGS", "CREDIT_CARD", "OTHER")),
            field("balance", "Balance", "MONEY", facet = true),
            field("emergencyInstruction", "What to do with it", "MULTILINE_TEXT", sensitive = true)),
        type("insurance.policy", "FINANCIAL_ASSET", "insurance", "Insurance policy",
            field("policyType", "Policy type", "SELECT", facet = true,
                options = listOf("LIFE", "HEALTH", "HOME", "TRAVEL", "DISABILITY", "VEHICLE", "OTHER")),
            field("expiryDate", "Renewal date", "DATE", facet = true),
            field("claimInstructions", "How to claim", "MULTILINE_TEXT", sensitive = true),
            primaryDate = "expiryDate", reminders = listOf(reminder("primaryDate", -30, "INSURANCE"))),
        type("property.real_estate", "PHYSICAL_ASSET", "property", "Property",
            field("propertyType", "Property type", "SELECT", facet = true, options = listOf("RESIDENTIAL", "LAND", "COMMERCIAL", "OTHER")),
            field("location", "Location", "TEXT", facet = true),
            field("estateInstruction", "What should happen to it", "MULTILINE_TEXT", sensitive = true)),
        type("physical.vehicle", "PHYSICAL_ASSET", "property", "Vehicle",
            field("vehicleType", "Vehicle type", "SELECT", facet = true, options = listOf("CAR", "MOTORCYCLE", "BOAT", "COMMERCIAL", "OTHER")),
            field("makeModel", "Make and model", "TEXT", facet = true),
            field("registrationNumber", "Registration number", "TEXT", sensitive = true),
            field("vin", "VIN", "TEXT", sensitive = true),
            field("purchaseDate", "Purchase date", "DATE", facet = true),
            field("registrationExpiry", "Registration expiry", "DATE", facet = true),
            field("insuranceExpiry", "Insurance expiry", "DATE", facet = true),
            field("underLoan", "Under a loan", "BOOLEAN", facet = true),
            field("disposalInstruction", "What should happen to it", "MULTILINE_TEXT", sensitive = true),
            primaryDate = "insuranceExpiry", secondaryDate = "registrationExpiry",
            reminders = listOf(reminder("primaryDate", -30, "INSURANCE"), reminder("secondaryDate", -30, "DOCUMENT"))),
        type("medical.health_record", "EMERGENCY_RECORD", "documents", "Health record",
            field("recordType", "Record type", "SELECT", facet = true,
                options = listOf("CONDITION", "MEDICATION", "ALLERGY", "PROCEDURE", "VACCINATION", "PROVIDER", "ADVANCE_DIRECTIVE", "OTHER")),
            field("effectiveDate", "Date", "DATE", facet = true),
            field("summary", "Summary", "MULTILINE_TEXT", sensitive = true)),
        type("digital.online_account", "DIGITAL_ASSET", "passwords", "Online account",
            field("accountKind", "Kind of account", "TEXT", facet = true),
            field("profileUrl", "Address", "TEXT", sensitive = true),
            field("desiredAction", "What should happen to it", "SELECT", facet = true, options = DIGITAL_ACTIONS)),
        type("digital.crypto_holding", "DIGITAL_ASSET", "crypto", "Crypto holding",
            field("walletType", "Wallet type", "SELECT", facet = true,
                options = listOf("HARDWARE_WALLET", "SOFTWARE_WALLET", "EXCHANGE_ACCOUNT", "PAPER_WALLET", "MULTISIG", "OTHER")),
            field("network", "Network", "TEXT", facet = true),
            field("publicAddress", "Public address", "TEXT", sensitive = true),
            field("desiredAction", "What should happen to it", "SELECT", facet = true, options = DIGITAL_ACTIONS)),
        type("knowledge.item", "INSTRUCTION", "other", "Instruction",
            field("instructions", "Instructions", "MULTILINE_TEXT", sensitive = true)),
        type("instruction.emergency", "INSTRUCTION", "other", "Emergency instruction",
            field("instructions", "Instructions", "MULTILINE_TEXT", sensitive = true)),
        type("instruction.pet_care", "INSTRUCTION", "other", "Pet care",
            field("species", "Species", "SELECT", facet = true, options = listOf("DOG", "CAT", "BIRD", "FISH", "RABBIT", "HORSE", "OTHER")),
            field("carer", "Who will care for them", "TEXT", sensitive = true),
            field("vet", "Vet", "TEXT", sensitive = true),
            field("careNotes", "Diet and routines", "MULTILINE_TEXT", sensitive = true)),
        type("legal.will", "LEGAL_RECORD", "legal", "Will",
            field("signedDate", "Date signed", "DATE", facet = true),
            field("originalLocation", "Where the original is kept", "TEXT", sensitive = true),
            field("notes", "Notes", "MULTILINE_TEXT", sensitive = true)),
        type("document.identity_document", "DOCUMENT_RECORD", "documents", "Identity document",
            field("documentType", "Document type", "SELECT", facet = true, options = listOf("PASSPORT", "NATIONAL_ID", "DRIVING_LICENCE", "OTHER")),
            field("documentNumber", "Document number", "TEXT", sensitive = true),
            field("expiryDate", "Expiry date", "DATE", facet = true),
            primaryDate = "expiryDate"),
        type("lifeadmin.item", "DOCUMENT_RECORD", "documents", "Life admin record",
            field("expiryDate", "Expiry date", "DATE", facet = true),
            field("details", "Details", "MULTILINE_TEXT", sensitive = true),
            primaryDate = "expiryDate", reminders = listOf(reminder("primaryDate", -30, "DOCUMENT"))),
        type("message.letter", "MESSAGE", "documents", "Letter",
            field("deliverOn", "Deliver on", "TEXT", facet = true),
            field("contactName", "To", "TEXT", sensitive = true),
            field("body", "Letter", "MULTILINE_TEXT", sensitive = true)),
    )

    private fun type(
        typeKey: String, family: String, keyCategory: String, label: String, vararg fields: Map<String, Any?>,
        primaryDate: String? = null, secondaryDate: String? = null, reminders: List<Map<String, Any?>>? = null,
    ): Map<String, Any?> = linkedMapOf(
        "typeKey" to typeKey, "version" to 1, "family" to family, "label" to label, "keyCategory" to keyCategory,
        "primaryDateField" to primaryDate, "secondaryDateField" to secondaryDate, "reminders" to reminders,
        "fields" to fields.mapIndexed { i, f -> f + ("order" to i) },
        "documentRoles" to listOf(mapOf("role" to "DOCUMENT", "label" to "Document")),
    )

    /** A reminder of [type] due [offsetDays] from the record's primary or secondary date. */
    private fun reminder(from: String, offsetDays: Int, type: String) = mapOf("from" to from, "offsetDays" to offsetDays, "type" to type)

    private fun field(key: String, label: String, type: String, facet: Boolean = false, sensitive: Boolean = false, options: List<String>? = null) =
        linkedMapOf<String, Any?>("key" to key, "label" to label, "type" to type, "facet" to facet, "sensitive" to sensitive,
            "validation" to options?.let { mapOf("options" to it) })
}
