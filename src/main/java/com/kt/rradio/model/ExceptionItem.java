package com.kt.rradio.model;

/**
 * A server answer of the form {status, msg}.
 */
public class ExceptionItem {
    String status, msg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
