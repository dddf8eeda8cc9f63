/*
 * Stand-in for the doorbell maker's native player library (libTOCO_Player): every native method of
 * com.ixretro.playlibrary.TOCOPlayer calls the static method of the same name and signature in the
 * Java stand-in com.ixretro.playlibrary.DoorBellDevice (stubs/), which plays the doorbell's part.
 */
#include <jni.h>

#define DEVICE "com/ixretro/playlibrary/DoorBellDevice"
#define P(...) __VA_ARGS__
#define S "Ljava/lang/String;"

#define FWD(rtype, call, fail, name, sig, params, args)                                          \
    JNIEXPORT rtype JNICALL Java_com_ixretro_playlibrary_TOCOPlayer_##name(JNIEnv *env,          \
            jclass cls P params) {                                                                \
        jclass d = (*env)->FindClass(env, DEVICE);                                                \
        jmethodID m = d ? (*env)->GetStaticMethodID(env, d, #name, sig) : NULL;                  \
        return m ? (*env)->call(env, d, m P args) : fail;                                         \
    }

#define INT(name, sig, params, args) FWD(jint, CallStaticIntMethod, -1, name, sig, params, args)

INT(connect, "(J" S S S S S S ")I",
    (, jlong h, jstring pid, jstring user, jstring pwd, jstring type, jstring key, jstring url),
    (, h, pid, user, pwd, type, key, url))
INT(connectBreak, "(J)I", (, jlong h), (, h))
FWD(jlong, CallStaticLongMethod, 0, createPlayer, "(Ljava/lang/Object;)J", (, jobject ctx), (, ctx))
INT(destroyPlayer, "(J)I", (, jlong h), (, h))
INT(disConnect, "(J)I", (, jlong h), (, h))
INT(getAllConfigs, "(J[B)I", (, jlong h, jbyteArray data), (, h, data))
INT(getRecDateList, "(J[B)I", (, jlong h, jbyteArray data), (, h, data))
INT(getRecDayList, "(J" S "[B)I", (, jlong h, jstring date, jbyteArray data), (, h, date, data))
INT(getVideoHeight, "(J)I", (, jlong h), (, h))
INT(getVideoWidth, "(J)I", (, jlong h), (, h))
FWD(jstring, CallStaticObjectMethod, NULL, getDevNewConfigIP, "()" S, (), ())
INT(getDevNewConfigPort, "()I", (), ())
FWD(jstring, CallStaticObjectMethod, NULL, getDevOldConfigIP, "()" S, (), ())
INT(getDevOldConfigPort, "()I", (), ())
INT(mute, "(JI)I", (, jlong h, jint mute), (, h, mute))
INT(putIntercomeData, "(J[BI)I", (, jlong h, jbyteArray data, jint len), (, h, data, len))
INT(setConfig, "(J" S "I)I", (, jlong h, jstring value, jint type), (, h, value, type))
INT(getConfig, "(JI[B)I", (, jlong h, jint type, jbyteArray data), (, h, type, data))
INT(setSurface, "(JLjava/lang/Object;)I", (, jlong h, jobject surface), (, h, surface))
FWD(jbyteArray, CallStaticObjectMethod, NULL, snap, "(J)[B", (, jlong h), (, h))
INT(startIntercome, "(J)I", (, jlong h), (, h))
INT(startLocalRecoder, "(J" S ")I", (, jlong h, jstring path), (, h, path))
INT(startPlay, "(J)I", (, jlong h), (, h))
INT(startPlayRec, "(J" S S ")I", (, jlong h, jstring name, jstring path), (, h, name, path))
INT(stopIntercome, "(J)I", (, jlong h), (, h))
INT(stopLocalRecoder, "(J)I", (, jlong h), (, h))
INT(stopPlay, "(J)I", (, jlong h), (, h))
INT(stopPlayRec, "(J)I", (, jlong h), (, h))
