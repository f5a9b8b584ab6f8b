/*
 * Forwards the given string to AppContainer.wipeLocalOwnerSecrets as a (String) -> Unit function.
 */
package com.melredor.android.app

internal class OwnerSecretsWipe(
    private val receiver: AppContainer,
) : (String) -> Unit {
    override fun invoke(value: String) {
        receiver.wipeLocalOwnerSecrets(value)
    }
}
