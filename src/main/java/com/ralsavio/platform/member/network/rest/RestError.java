/*
 * Turns a Retrofit failure into an app-level error category with a user-facing message. from
 * chooses the Type by error kind; for HTTP errors it tries to parse the body as an ErrorResponse
 * and falls back to the status code's default message when parsing throws or yields null. Messages
 * come from the server where present, otherwise from the Type's default text.
 */
package com.ralsavio.platform.member.network.rest;

import com.ralsavio.platform.member.utils.StringUtil;

import retrofit.RetrofitError;

/**
 * I don't want to know which exception the app throws
 * What I want to know is:
 * 1. whether an error happen
 * 2. what error happen, eg. no network, unauthorized, etc.
 */
public class RestError {
    /**
     * Each constant carries a default message used whenever no message is available from the
     * server.
     */
    public enum Type {
        NO_ERROR(""),
        NO_NETWORK("请检查网络连接"),
        NETWORK_ERROR("网络异常"),
        SERVER_ERROR("服务器端错误"),
        DATA_ERROR("数据异常"),
        BAD_REQUEST("请求有误"),
        UNAUTHORIZED("认证过期，请重新登录"),
        NOT_FOUND("暂无数据"),
        UNKNOWN_ERROR("未知错误");

        private String defaultMessage;

        Type(String defaultMessage) {
            this.defaultMessage = defaultMessage;
        }

        public String getDefaultMessage() {
            return this.defaultMessage;
        }

        /**
         * Matches the constant name exactly and case-sensitively; unmatched or null input returns
         * UNKNOWN_ERROR instead of throwing as valueOf would.
         */
        public static Type getEnumFromString(String value) {
            for (Type t : Type.values()) {
                if (t.name().equals(value)) {
                    return t;
                }
            }

            return UNKNOWN_ERROR;
        }

        /**
         * Only 400, 401 and 404 map to specific types; every code from 500 up is SERVER_ERROR, and
         * anything else, such as 403 or 302, falls to UNKNOWN_ERROR.
         */
        public static Type valueOfHttpCode(int code) {
            Type t;
            if (code == 400) {
                t = BAD_REQUEST;
            } else if (code == 401) {
                t = UNAUTHORIZED;
            } else if (code == 404) {
                t = NOT_FOUND;
            } else if (code >= 500) {
                t = SERVER_ERROR;
            } else {
                t = UNKNOWN_ERROR;
            }

            return t;
        }
    }

    private Type type;
    private ErrorResponse errorResponse;

    public RestError(Type type) {
        this.type = type;
        this.errorResponse = new ErrorResponse(this.type.getDefaultMessage(), 400);
    }

    public RestError(Type type, String errorMessage) {
        this.type = type;
        this.errorResponse = new ErrorResponse(errorMessage, 400);
    }

    /**
     * The type is derived from the HTTP code, so 401 gives UNAUTHORIZED, while message and codes
     * come from resp, which must not be null or the getters below throw.
     */
    public RestError(int httpCode, ErrorResponse resp) {
        this.type = Type.valueOfHttpCode(httpCode);
        this.errorResponse = resp;
    }

    /**
     * This method should not throw any exceptions because it's an error handler method.
     */
    public static RestError from(RetrofitError error) {
        RestError result;

        // A null error is tolerated and reported as UNKNOWN_ERROR.
        if (error == null) {
            result = new RestError(Type.UNKNOWN_ERROR);
        } else {
            switch (error.getKind()) {
                case NETWORK:
                    result = new RestError(Type.NETWORK_ERROR);
                    break;
                case HTTP:
                    int statusCode = error.getResponse().getStatus();
                    ErrorResponse errorResponse;
                    // A body that cannot be read as ErrorResponse throws; the catch substitutes
                    // the status code's default, so a 503 yields SERVER_ERROR's message with
                    // status 503.
                    try {
                        errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    } catch (Exception e) {
                        Type type = Type.valueOfHttpCode(statusCode);
                        errorResponse = new ErrorResponse(type.getDefaultMessage(), statusCode);
                    }
                    // Parsing can also succeed with null, so the same fallback applies here.
                    if (errorResponse == null) {
                        Type type = Type.valueOfHttpCode(statusCode);
                        errorResponse = new ErrorResponse(type.getDefaultMessage(), statusCode);
                    }
                    result = new RestError(statusCode, errorResponse);
                    break;
                case CONVERSION:
                    result = new RestError(Type.DATA_ERROR);
                    break;
                default:
                    result = new RestError(Type.UNKNOWN_ERROR);
                    break;
            }
        }

        return result;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * A parsed body whose message is empty by StringUtil.isEmpty still yields text, taken from the
     * type.
     */
    public String getErrorMessage() {
        String messageFromServer = this.errorResponse.getMessage();

        // if there is no message from server, use default message from RestError.Type
        if (StringUtil.isEmpty(messageFromServer)) {
            messageFromServer = getType().getDefaultMessage();
        }

        return messageFromServer;
    }

    public void setErrorMessage(String errorMessage) {
        errorResponse.setMessage(errorMessage);
    }

    public Integer getErrorCode() {
        return errorResponse.getCode();
    }

    public void setErrorCode(Integer code) {
        errorResponse.setCode(code);
    }

    public Integer getStatusCode() {
        return errorResponse.getStatus();
    }

    public void setStatusCode(Integer statusCode) {
        errorResponse.setStatus(statusCode);
    }
}
