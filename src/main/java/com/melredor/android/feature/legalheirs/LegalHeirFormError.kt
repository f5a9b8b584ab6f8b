package com.melredor.android.feature.legalheirs

/** Validation errors for the legal-heir form. */
enum class LegalHeirFormError { NameRequired, ShareOutOfRange }
