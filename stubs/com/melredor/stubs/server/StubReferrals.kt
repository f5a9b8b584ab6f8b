// Stands in for the MelreDor REST server the app talks to: referrals (/users/{id}/referrals). Each owner gets one
// code on request; another owner who names that code is counted as a signup it brought in. Only the number and
// status of those signups are shown to the code's owner, never who they are.
package com.melredor.stubs.server

import java.security.SecureRandom

internal class StubReferrals(private val store: StubStore, private val random: SecureRandom) {
    /** code -> owner sub, and owner sub -> code. */
    private val owners = HashMap<String, String>()
    private val codes = HashMap<String, String>()

    fun handle(call: StubCall): StubResult? {
        if (!call.route.pattern.startsWith("/users/{}/referrals")) return null
        val sub = call.owner().sub
        return when {
            call.is_("POST", "/users/{}/referrals/code") -> StubResult.Json(mapOf("code" to codes.getOrPut(sub) { newCode(sub) }))
            call.is_("GET", "/users/{}/referrals") -> StubResult.Json(
                mapOf("code" to codes[sub], "signups" to store.records("referrals:$sub", "/signups").values.toList()),
            )
            call.is_("POST", "/users/{}/referrals/attribution") -> {
                val code = call.require("code").trim().uppercase()
                val referrer = owners[code] ?: throw StubError(422, "UNKNOWN_REFERRAL_CODE", "No one has that referral code")
                if (referrer == sub) throw StubError(422, "OWN_REFERRAL_CODE", "You can't use your own referral code")
                if (owners.values.any { store.find("referrals:$it", "/signups", sub) != null }) {
                    throw StubError(409, "ALREADY_REFERRED", "Someone is already credited with your sign-up")
                }
                store.records("referrals:$referrer", "/signups")[sub] =
                    linkedMapOf("id" to store.nextLongId().toString(), "status" to "ACTIVE", "attributedAt" to nowIso())
                operation(true, "Thanks, we have recorded who referred you")
            }
            else -> null
        }
    }

    private fun newCode(sub: String): String {
        val alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        var code: String
        do {
            code = (1..8).map { alphabet[random.nextInt(alphabet.length)] }.joinToString("")
        } while (code in owners)
        owners[code] = sub
        return code
    }
}
