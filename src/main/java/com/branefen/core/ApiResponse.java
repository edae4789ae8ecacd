package com.branefen.core;

import com.google.gson.annotations.SerializedName;

/**
 * Gson envelope of an API reply.
 */
public class ApiResponse<T> {

    /** 当code=0,接口正常 **/
    @SerializedName("code")
    private int code = -1;
    @SerializedName("msg")
    private String message = null;

    /**
     * Interface specific data, this value may be null or empty.
     */
    @SerializedName("data")
    private T data;

    public T getData() {
        return this.data;
    }

    /**
     * The default of -1 keeps a reply without "code" from counting as success.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
