/*
 * The platform's answer to a TV-wall request, as JsonPull reads it from the reply XML: its status
 * ("success" when the command was carried out) and, on failure, its error code. PlatCtrl also
 * posts one on EventBus after the SDK clean-up, with "true" or "false" as the error code.
 */
package com.draleren.androidkeyboard.entity;

public class ReturnBody {
    private String status;
    private String errorCode;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
