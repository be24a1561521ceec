/*
 * Three stateless marker states, each a singleton created in its own static block, so callers can
 * compare items by identity rather than by contents.
 */
package me.sync.callerid;

public abstract class FlowItem {
    /**
     * The int argument is ignored; this constructor only delegates to the no-argument one, which
     * every subclass ends up using.
     */
    public FlowItem(int i) {
        this();
    }

    public FlowItem() {
    }

    public static final class Primary extends FlowItem {
        public static final me.sync.callerid.FlowItem.Primary INSTANCE;

        public Primary() {
            super(0);
        }

        static {
            INSTANCE = new me.sync.callerid.FlowItem.Primary();
        }
    }
    public static final class IdleState extends FlowItem {
        public static final me.sync.callerid.FlowItem.IdleState INSTANCE;

        public IdleState() {
            super(0);
        }

        static {
            INSTANCE = new me.sync.callerid.FlowItem.IdleState();
        }
    }
    public static final class EmptyItem extends FlowItem {
        public static final me.sync.callerid.FlowItem.EmptyItem INSTANCE;

        public EmptyItem() {
            super(0);
        }

        static {
            INSTANCE = new me.sync.callerid.FlowItem.EmptyItem();
        }
    }
}
