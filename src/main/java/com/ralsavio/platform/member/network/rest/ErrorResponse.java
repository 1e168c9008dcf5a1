/*
 * The error body the server sends. The constructor lets the client build one itself from a message
 * and an HTTP status.
 */
package com.ralsavio.platform.member.network.rest;

/**
 * The body of an error response, for example {"message":"交易密码错误","code":1001,"status":400}.
 */
public class ErrorResponse {
    private String message; //错误信息
    private Integer code; //错误码
    private Integer status; //HTTP状态码

    /**
     * code is left null here, so an ErrorResponse built this way has no error code. Check
     * getCode() for null before unboxing it.
     */
    public ErrorResponse(String message, int status) {
        this.message = message;
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
