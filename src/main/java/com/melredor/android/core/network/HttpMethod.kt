/*
 * The five HTTP verbs an EndpointSpec can use; the client gives POST, PUT and PATCH at least an
 * empty body.
 */
package com.melredor.android.core.network

enum class HttpMethod {
    GET,
    POST,
    PUT,
    PATCH,
    DELETE,
}
