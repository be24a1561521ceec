/*
 * A LayoutInflater that colors every view it creates with the current scheme, whether the view
 * comes from its own fallback or from a Factory or Factory2 set by others. Factories set on it are
 * wrapped so that their non-null results pass through applyColorScheme. cloneInContext keeps this
 * subclass, so child inflaters behave the same. SdkTheme must be initialized before any view is
 * created.
 */
package me.sync.callerid.calls.theme

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import me.sync.callerid.applyColorScheme

class ThemedLayoutInflater : LayoutInflater {
    constructor(context: Context) : super(context)
    constructor(layoutInflater: LayoutInflater, context: Context) : super(layoutInflater, context)

    /**
     * Returning this subclass keeps the theming in inflaters derived for other contexts.
     */
    override fun cloneInContext(newContext: Context): LayoutInflater =
        ThemedLayoutInflater(this, newContext)

    /**
     * Tries each framework package prefix in turn, then falls back to the base
     * implementation. Every created view is tinted with the current color scheme.
     */
    override fun onCreateView(name: String, attrs: AttributeSet): View? {
        fun LayoutInflater.createViewWrapper(prefix: String): View? =
            createView(name, prefix, attrs)
                ?.applyColorScheme(attrs, colorSchemeOf(context))

        // Prefixes are tried in array order, and the first class that resolves wins. A
        // ClassNotFoundException moves on to the next prefix.
        for (prefix in classPrefixes) {
            try {
                return createViewWrapper(prefix)
            } catch (_: ClassNotFoundException) {
                // In this case we want to let the base class take a crack
            }
        }

        // The base implementation tries the "android.view." prefix, so views such as SurfaceView
        // are still found and colored.
        return super.onCreateView(name, attrs)
            ?.applyColorScheme(attrs, colorSchemeOf(context))
    }

    companion object {
        private val classPrefixes = arrayOf(
            "android.widget.",
            "android.webkit.",
            "android.app."
        )

        /**
         * Resolved on every call, so each view follows the dark mode of its own context.
         */
        private fun colorSchemeOf(context: Context) = SdkTheme.instance
            .resolveColorScheme(context)
    }

    override fun setFactory(factory: Factory) {
        // The type check keeps a factory that is already wrapped from being wrapped twice.
        if (factory !is FactoryWrapper) {
            super.setFactory(FactoryWrapper(factory))
        } else {
            super.setFactory(factory)
        }
    }

    override fun setFactory2(factory2: Factory2) {
        if (factory2 !is Factory2Wrapper) {
            super.setFactory2(Factory2Wrapper(factory2))
        } else {
            super.setFactory2(factory2)
        }
    }

    private inner class Factory2Wrapper(val delegate: Factory2) :
        Factory2 {

        override fun onCreateView(
            parent: View?,
            name: String,
            context: Context,
            attrs: AttributeSet
        ): View? {
            // A null result passes through unchanged, so the inflater goes on to its next way of
            // creating the view.
            return delegate
                .onCreateView(parent, name, context, attrs)
                ?.applyColorScheme(attrs, colorSchemeOf(context))
        }

        override fun onCreateView(
            name: String,
            context: Context,
            attrs: AttributeSet
        ): View? {
            return delegate
                .onCreateView(name, context, attrs)
                ?.applyColorScheme(attrs, colorSchemeOf(context))
        }
    }

    private inner class FactoryWrapper(val delegate: Factory) :
        Factory {

        override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
            return delegate
                .onCreateView(name, context, attrs)
                ?.applyColorScheme(attrs, colorSchemeOf(context))
        }
    }
}
