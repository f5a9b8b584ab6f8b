package com.melredor.android.feature.legacy

/**
 * The `vehicle` subEntity projection.
 */
data class Vehicle(
    val id: String,
    val title: String?,
    val locked: Boolean,
    val vehicleType: String?,
    val makeModel: String?,
    val registrationNumber: String?,
    val vin: String?,
    val purchaseDate: String?,
    val registrationExpiry: String?,
    val insuranceExpiry: String?,
    val underFinance: Boolean?,
    val disposalInstruction: String?,
    val insuranceState: Expiry = Expiry.UNKNOWN,
)
