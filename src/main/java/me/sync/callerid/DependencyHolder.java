/*
 * Empty injectable class whose only member, its constructor, does nothing.
 */
package me.sync.callerid;

import javax.inject.Inject;

public final class DependencyHolder {

    @Inject
    public DependencyHolder() {
        // no op
    }
}
