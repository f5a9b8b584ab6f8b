/*
 * Lists six property categories, while the request and response classes hold propertyType as a
 * plain String.
 */
package com.melredor.android.feature.property

enum class PropertyType {
    REAL_ESTATE,
    VEHICLE,
    VALUABLE,
    LAND,
    BUSINESS,
    OTHER
}
