/*
 * The shared wrapper in which both UserApi and ApiService receive every answer.
 */
package com.tank.libdatarepository.api;

/** Every answer of the server: a code (200 is success), a message, and the data. */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;
}
