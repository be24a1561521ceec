package me.sync.callerid;

import android.graphics.Bitmap;
import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Operations a call screen exposes to the code that drives it: messages, toasts, dialogs, cards,
 * panels, overlays, opening a Uri and dismissal.
 */
public interface CallScreenActions {
    void showMessage(String text);
    void showToast(String text);
    void showDialog(String title, String message);
    void showCard(String title, String content, String subtitle, Bitmap icon);
    void runWhenReady(Function0<Unit> callback);
    void showItem(Function0<Unit> item);
    void showDetails(SmsReceiver listener, Function1<? super DialogMessage, Unit> details, Function1<? super String, Unit> handler);
    void showState(EpochSecondsHandler state);
    void showAction(ReminderAction action);
    void showPanel(UnitActionLambda panel);
    void showOverlay(GrantedLambda overlay);
    void openUri(Uri uri);
    void dismiss();
    void hide();
    void close();
}
