/*
 * Event loop the app hands to Api.createApi; the native library posts each task it wants run on
 * the app's loop through post.
 */
package com.gl;

public abstract class EventLoop {
    public abstract void post(AsyncTask task);
}
