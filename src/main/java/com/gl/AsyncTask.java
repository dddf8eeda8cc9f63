/*
 * A unit of work created by the native library and run by an EventLoop or a ThreadLauncher
 * thread.
 */
package com.gl;

public abstract class AsyncTask {
    public abstract void execute();
}
