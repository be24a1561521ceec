package me.sync.callerid;

public enum AddressLabel {
    HOME_PAGE(1),
    HOME(4),
    WORK(5),
    OTHER(7)
    ;

    /**
     * Codes are sparse (1, 4, 5, 7), so persist mCode, never ordinal().
     */
    public final int mCode;

    AddressLabel(int code) {
        mCode = code;
    }
}
