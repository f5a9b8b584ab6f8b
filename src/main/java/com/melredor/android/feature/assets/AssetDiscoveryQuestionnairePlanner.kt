/*
 * Holds a fixed list of eight questions, each tied to one kind of often-forgotten asset with its
 * category, type, lead label and evidence hint. buildChecklist turns the user's yes answers into
 * leads, and remainingLeads then drops leads whose asset type the user already has, so the first
 * call's output is the second call's leads input. Neither method keeps any state between calls,
 * and the question list is the only data they share.
 */
package com.melredor.android.feature.assets

/** Builds a checklist of commonly forgotten assets from questionnaire answers. */
object AssetDiscoveryQuestionnairePlanner {
  /**
   * Each id is the key buildChecklist looks up in the answers map, so renaming an id makes any
   * answer stored under the old id count as unanswered.
   */
  val questions: List<DiscoveryQuestion> = listOf(
    DiscoveryQuestion(
      id = "old-bank-accounts",
      prompt = "Old city, salary, NRI, or childhood bank account?",
      assetCategory = "bank",
      assetType = "BANK_ACCOUNT",
      leadLabel = "Possible old bank account",
      evidenceHint = "Check passbooks, salary emails, UPI apps, and dormant-account notices.",
    ),
    DiscoveryQuestion(
      id = "employer-retirement",
      prompt = "EPF, PPF, pension, ESOP, or superannuation from previous jobs?",
      assetCategory = "investment",
      assetType = "INVESTMENT",
      leadLabel = "Employer retirement or ESOP balance",
      evidenceHint = "Check HR portals, payslips, PF statements, and grant emails.",
    ),
    DiscoveryQuestion(
      id = "outside-mutual-funds",
      prompt = "Mutual funds outside your current broker or demat account?",
      assetCategory = "investment",
      assetType = "MUTUAL_FUND",
      leadLabel = "Mutual fund outside main broker",
      evidenceHint = "Check CAS statements, registrar emails, and bank mandates.",
    ),
    DiscoveryQuestion(
      id = "bank-employer-insurance",
      prompt = "Insurance bundled through a bank, employer, lender, or agent?",
      assetCategory = "insurance",
      assetType = "INSURANCE",
      leadLabel = "Insurance policy bought through bank/employer",
      evidenceHint = "Check premium debits, policy PDFs, group cover certificates, and loan files.",
    ),
    DiscoveryQuestion(
      id = "property-inheritance",
      prompt = "Flat, land, ancestral property, lease, or inherited share in your name?",
      assetCategory = "property",
      assetType = "REAL_ESTATE",
      leadLabel = "Property or inherited share",
      evidenceHint = "Check registry papers, tax receipts, society records, and family settlements.",
    ),
    DiscoveryQuestion(
      id = "crypto-wallets",
      prompt = "Exchange account, hardware wallet, seed phrase, DeFi, or crypto tax report?",
      assetCategory = "digital",
      assetType = "CRYPTOCURRENCY",
      leadLabel = "Crypto wallet or exchange account",
      evidenceHint = "Check seed backups, exchange emails, tax records, and hardware wallet boxes.",
    ),
    DiscoveryQuestion(
      id = "loans-liabilities",
      prompt = "Loans, guarantees, credit cards, BNPL, or co-signed obligations?",
      assetCategory = "loan",
      assetType = "LOAN",
      leadLabel = "Loan or liability to disclose",
      evidenceHint = "Check credit reports, EMI debits, loan apps, and guarantee paperwork.",
    ),
    DiscoveryQuestion(
      id = "physical-certificates",
      prompt = "Physical shares, bonds, fixed deposits, locker items, gold bonds, or postal savings?",
      assetCategory = "other",
      assetType = "OTHER",
      leadLabel = "Physical certificate, locker, or paper asset",
      evidenceHint = "Check home files, bank lockers, certificates, postal receipts, and family records.",
    ),
  )

  /**
   * Only entries whose value is true select a question; a missing id and false are treated alike.
   * The output follows the order of questions, not of the map, so {"crypto-wallets": true,
   * "old-bank-accounts": false} yields one lead, for CRYPTOCURRENCY.
   */
  fun buildChecklist(answers: Map<String, Boolean>): List<DiscoveryLead> =
    questions
      .filter { answers[it.id] == true }
      .map {
        // The question id is carried into the lead so each lead can be traced back to the answer
        // that produced it.
        DiscoveryLead(
          questionId = it.id,
          label = it.leadLabel,
          assetCategory = it.assetCategory,
          assetType = it.assetType,
          evidenceHint = it.evidenceHint,
        )
      }

  /**
   * Leads the user still has to address: drop any lead whose asset type (case-insensitively)
   * is already among the existing asset types.
   */
  fun remainingLeads(
    leads: List<DiscoveryLead>,
    existingAssetTypes: Collection<String>,
  ): List<DiscoveryLead> {
    // Uppercasing both sides makes the match case-insensitive, so an existing "bank_account"
    // covers a lead of type "BANK_ACCOUNT"; Kotlin's uppercase() ignores the device locale.
    val covered = existingAssetTypes.map { it.uppercase() }.toSet()
    // With no existing types every lead is returned, and one existing type removes every lead that
    // shares it.
    return leads.filterNot { it.assetType.uppercase() in covered }
  }
}
