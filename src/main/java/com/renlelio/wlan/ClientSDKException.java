/*
 * Checked exception that every ClientSDK native method declares; it carries only an optional
 * message.
 */
package com.renlelio.wlan;

/**
 * ClientSDK异常
 */
public final class ClientSDKException extends Exception {
    private static final long serialVersionUID = 6277968152045563133L;

    public ClientSDKException() {
    }

    public ClientSDKException(String string) {
        super(string);
    }
}
