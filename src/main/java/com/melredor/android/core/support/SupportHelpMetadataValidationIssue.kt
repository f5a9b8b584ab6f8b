/*
 * Names each metadata rule that SupportHelpMetadata.validationIssues can report as broken.
 */
package com.melredor.android.core.support

enum class SupportHelpMetadataValidationIssue {
    MissingRoutePlan,
    WrongEndpointFamily,
    WrongResponseShape,
    MissingOwnerBearer,
    RequestDtosAllowed,
    PayloadDtosAllowed,
    UnsafeQueryParameterAllowed,
    ParkedCustomerRouteMapped,
    ParkedNonCustomerRouteMapped,
}
