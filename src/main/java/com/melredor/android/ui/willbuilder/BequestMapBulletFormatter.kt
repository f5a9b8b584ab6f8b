package com.melredor.android.ui.willbuilder

// Prefixes a bequest map line with a bullet.
internal object BequestMapBulletFormatter : (String) -> CharSequence {
    /**
     * An empty line still yields the bullet and a trailing space.
     */
    override fun invoke(line: String) = "• $line"
}
