package me.sync.callerid;

public interface ResultHandler {
    void handleResult(SmsReceiver receiver, QuickReplyMessage result);
}
