/*
 * A stateless function object that applies the TextView theme through the resolver it is given.
 */
package me.sync.callerid

internal object TextViewStyleInitializer: (ColorAttributeResolver) -> Unit {
    override fun invoke(resolver: ColorAttributeResolver) {
        applyTextViewTheme(resolver)
    }
}
