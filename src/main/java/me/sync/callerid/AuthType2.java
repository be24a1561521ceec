package me.sync.callerid;

public enum AuthType2 {
    AuthCode,
    IdToken,
    GoogleToken,
}
