package me.sync.callerid

import android.view.View

import kotlinx.coroutines.CoroutineScope

import me.sync.sdkcallerid.R

/**
 * One scope per view, cached in a tag; repeated calls return the same instance while the tag holds
 * it.
 */
fun View.getAttachedScope(): CoroutineScope {
    val existingScope = getTag(R.id.cid_tag_attached_scope) as CallerIdViewAttachListener?
    if (existingScope != null) {
        return existingScope
    }

    return CallerIdViewAttachListener().also { scope ->
        setTag(R.id.cid_tag_attached_scope, scope)
        // The scope listens to attach state changes of the view it is stored on.
        addOnAttachStateChangeListener(scope)
    }
}
