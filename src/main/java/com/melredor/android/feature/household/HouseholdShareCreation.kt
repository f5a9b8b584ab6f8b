package com.melredor.android.feature.household

/**
 * The result of sharing an item into a household: the persisted [item] plus the plaintext
 * [shareCode] the key was wrapped under. The code is generated on-device and is not part of the
 * share request, so the recipient must receive it out-of-band.
 */
data class HouseholdShareCreation(val item: HouseholdSharedItemDTO, val shareCode: String)
