package com.melredor.android.ui.recovery

// Byte callback that ignores its input and yields null.
internal object IgnoreBytes : (ByteArray) -> Nothing? {
  /**
   * The Nothing? return type means the only possible result is null.
   */
  override fun invoke(value: ByteArray): Nothing? = null
}
