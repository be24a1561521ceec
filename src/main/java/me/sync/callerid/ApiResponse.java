/*
 * Contract for responses that report an integer error code.
 */
package me.sync.callerid;

public interface ApiResponse {
    int getErrorCode();
}
