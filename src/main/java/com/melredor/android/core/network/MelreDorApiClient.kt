package com.melredor.android.core.network

/** The declared ceiling for a one-shot document download. */
const val MelreDorMaximumDownloadBytes = 20L * 1024L * 1024L // 20 MiB

/** Shown when the incoming document exceeds [MelreDorMaximumDownloadBytes]. */
const val MelreDorDownloadTooLarge: String =
    "That file is larger than this app will hold in memory. Open it on the web instead."

/** Shown when the server returns an empty document object. */
const val MelreDorDownloadEmpty: String = "The server returned an empty file rather than the document."
