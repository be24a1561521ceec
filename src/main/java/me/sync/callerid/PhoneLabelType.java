package me.sync.callerid;

public enum PhoneLabelType {
    UNKNOWN(0),
    HOME(1),
    MOBILE(2),
    WORK(3),
    WORK_FAX(4),
    HOME_FAX(5),
    PAGER(6),
    OTHER(7),
    MAIN(12),
    OTHER_FAX(13),
    ;

    /**
     * Codes skip 8 to 11, so MAIN has ordinal 8 but code 12; persist mCode.
     */
    public final int mCode;

    PhoneLabelType(int code) {
        mCode = code;
    }
}
