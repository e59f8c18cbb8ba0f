/*
 * Gson fills url from the response data of a picture upload.
 */
package com.tank.libdatarepository.bean;

/** An uploaded picture: where the server serves it. */
public class UserPhotoBean {
    public String url;
}
