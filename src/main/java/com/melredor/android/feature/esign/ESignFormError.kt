/*
 * Codes for the checks on the signature-request form that can fail.
 */
package com.melredor.android.feature.esign

enum class ESignFormError {
    TitleRequired,
    DocumentIdRequired,
    DocumentHashMalformed,
    SignersRequired,
    SignerEmailMalformed,
    TooManySigners,
}
