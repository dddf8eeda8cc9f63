/*
 * Thread factory the app hands to Api.createApi; the native library asks it to start a named
 * thread that runs the given task.
 */
package com.gl;

public abstract class ThreadLauncher {
    public abstract void startThread(String name, AsyncTask runFn);
}
