/*
 * Gson fills url from each entry of a multi-picture upload's response.
 */
package com.tank.libdatarepository.bean;

/** One of several uploaded pictures: where the server serves it. */
public class UploadPhotoBean {
    public String url;
}
