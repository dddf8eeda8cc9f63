/*
 * Starts the SDK's worker threads (local, remote and task work each get their own launcher) as
 * plain named Java threads.
 */
package com.sylarex.newthinker.handle;

import com.gl.AsyncTask;
import com.gl.ThreadLauncher;

public class AndroidThreadLauncher extends ThreadLauncher {
    @Override
    public void startThread(String name, AsyncTask runFn) {
        new Thread(runFn::execute, name).start();
    }
}
