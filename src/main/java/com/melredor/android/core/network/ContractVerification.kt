/*
 * Three verification states; EndpointSpec uses MetadataOnly when none is given.
 */
package com.melredor.android.core.network

enum class ContractVerification {
    MetadataOnly,
    SwaggerRequired,
    Verified,
}
