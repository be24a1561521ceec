package me.sync.callerid;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface Refreshable {
    Unit refresh();

    Object refreshSuspending(Continuation<? super CallFullInfo> c);
}
