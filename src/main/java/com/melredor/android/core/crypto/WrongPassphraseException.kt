package com.melredor.android.core.crypto

/**
 * The passphrase does not open the key envelope: it is wrong, or the envelope is corrupt.
 */
class WrongPassphraseException : Exception("The passphrase does not open this vault key.")
