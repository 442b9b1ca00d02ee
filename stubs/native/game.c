/*
 * Stand-in for the native game library "game" (libgame.so): it implements the natives that
 * ImplBasePluginMainActivity declares, keeps the callback object and logs each call and its
 * arguments through android.util.Log (tag "game").
 */
#include <jni.h>
#include <stdio.h>

static jobject callback;

static void log_call(JNIEnv *env, const char *call, jobject arg, const char *more) {
    char msg[512];
    const char *text = "null";
    jstring str = NULL;
    if (arg != NULL) {
        jclass object = (*env)->FindClass(env, "java/lang/Object");
        jmethodID to_string = (*env)->GetMethodID(env, object, "toString", "()Ljava/lang/String;");
        str = (jstring) (*env)->CallObjectMethod(env, arg, to_string);
        text = (*env)->GetStringUTFChars(env, str, NULL);
    }
    snprintf(msg, sizeof msg, "%s(%s%s)", call, text, more);
    if (str != NULL) {
        (*env)->ReleaseStringUTFChars(env, str, text);
    }
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, msg));
}

JNIEXPORT void JNICALL Java_com_pritatec_sdk_ImplBasePluginMainActivity_mInit(JNIEnv *env, jobject self, jobject context) {
    log_call(env, "mInit", context, "");
}

JNIEXPORT void JNICALL Java_com_pritatec_sdk_ImplBasePluginMainActivity_mRegister(JNIEnv *env, jobject self, jobject application) {
    log_call(env, "mRegister", application, "");
}

JNIEXPORT void JNICALL Java_com_pritatec_sdk_ImplBasePluginMainActivity_registerCallBack(JNIEnv *env, jobject self, jobject object) {
    if (callback != NULL) {
        (*env)->DeleteGlobalRef(env, callback);
    }
    callback = (*env)->NewGlobalRef(env, object);
    log_call(env, "registerCallBack", object, "");
}

JNIEXPORT void JNICALL Java_com_pritatec_sdk_ImplBasePluginMainActivity_onACB(JNIEnv *env, jobject self, jstring pos, jboolean rewarded) {
    log_call(env, "onACB", pos, rewarded ? ", true" : ", false");
}
