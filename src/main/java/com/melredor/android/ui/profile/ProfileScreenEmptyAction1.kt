/*
 * A stateless singleton implementing () -> Unit whose invocation does nothing.
 */
package com.melredor.android.ui.profile

private object ProfileScreenEmptyAction1 : () -> Unit {
    override fun invoke() {}
}
