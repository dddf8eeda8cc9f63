/*
 * Stand-in for the device SDK's native library (libSylarex): its only entry point,
 * com.gl.Api.createApi, builds the in-memory simulated hub and cloud, com.gl.sim.SimApi.
 */
#include <jni.h>

JNIEXPORT jobject JNICALL Java_com_gl_Api_createApi(JNIEnv *env, jclass api, jobject eventLoop,
        jobject localLauncher, jobject remoteLauncher, jobject taskLauncher, jobject configure) {
    jclass sim = (*env)->FindClass(env, "com/gl/sim/SimApi");
    if (sim == NULL) {
        return NULL;
    }
    jmethodID init = (*env)->GetMethodID(env, sim, "<init>", "(Lcom/gl/ApiConfigure;)V");
    if (init == NULL) {
        return NULL;
    }
    return (*env)->NewObject(env, sim, init, configure);
}
