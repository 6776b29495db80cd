/*
 * Stand-in for the native engine library rfapp (the real engine is not rebuilt here).
 * It exports the JNI side of every MGJ_Native method. Each call is recorded as one line,
 * its name then its arguments, printed to stdout and handed to rfapp.EngineLog, where tests
 * and the launcher read what the engine was told.
 */
#include <jni.h>
#include <stdio.h>

#define NATIVE(name) JNIEXPORT void JNICALL Java_net_Talrono_Design_Machinarium_GP_Demo_MGJ_1Native_##name

static void record(JNIEnv *env, const char *line)
{
    printf("[rfapp] %s\n", line);
    fflush(stdout);

    jclass log = (*env)->FindClass(env, "rfapp/EngineLog");
    if (log == NULL)
        return;
    jmethodID add = (*env)->GetStaticMethodID(env, log, "record", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, line);
    if (add != NULL && text != NULL)
        (*env)->CallStaticVoidMethod(env, log, add, text);
}

/* Copies a Java string into buf; null is written as "null". */
static const char *text(JNIEnv *env, jstring s, char *buf, size_t size)
{
    if (s == NULL)
        return "null";
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

static const char *flag(jboolean b)
{
    return b ? "true" : "false";
}

NATIVE(native_1COoJVM)(JNIEnv *env, jclass cls, jint v1, jint v2, jint v3, jint v4)
{
    char line[128];
    snprintf(line, sizeof line, "native_COoJVM %d %d %d %d", v1, v2, v3, v4);
    record(env, line);
}

NATIVE(native_1REoACoSTS)(JNIEnv *env, jclass cls, jint state, jstring id)
{
    char buf[512], line[600];
    snprintf(line, sizeof line, "native_REoACoSTS %d %s", state, text(env, id, buf, sizeof buf));
    record(env, line);
}

NATIVE(native_1REoSIoINoST)(JNIEnv *env, jclass cls, jboolean signedIn, jboolean pending, jint reason)
{
    char line[128];
    snprintf(line, sizeof line, "native_REoSIoINoST %s %s %d", flag(signedIn), flag(pending), reason);
    record(env, line);
}

NATIVE(native_1ReportCloudLoadResult)(JNIEnv *env, jclass cls, jboolean ok, jint version)
{
    char line[128];
    snprintf(line, sizeof line, "native_ReportCloudLoadResult %s %d", flag(ok), version);
    record(env, line);
}

NATIVE(native_1ReportExpansionFilesStatus)(JNIEnv *env, jclass cls, jint status, jstring main, jstring patch)
{
    char mainBuf[1024], patchBuf[1024], line[2100];
    snprintf(line, sizeof line, "native_ReportExpansionFilesStatus %d %s %s", status,
             text(env, main, mainBuf, sizeof mainBuf), text(env, patch, patchBuf, sizeof patchBuf));
    record(env, line);
}

NATIVE(native_1ReportJoystickPresent)(JNIEnv *env, jclass cls, jboolean present)
{
    char line[128];
    snprintf(line, sizeof line, "native_ReportJoystickPresent %s", flag(present));
    record(env, line);
}

NATIVE(native_1ReportSaveBufferCreated)(JNIEnv *env, jclass cls, jobject buffer)
{
    char line[128];
    void *address = buffer ? (*env)->GetDirectBufferAddress(env, buffer) : NULL;
    jlong capacity = buffer ? (*env)->GetDirectBufferCapacity(env, buffer) : -1;
    snprintf(line, sizeof line, "native_ReportSaveBufferCreated direct=%s capacity=%lld",
             flag(address != NULL), (long long) capacity);
    record(env, line);
}

NATIVE(native_1ReportTVSupport)(JNIEnv *env, jclass cls, jint platform)
{
    char line[128];
    snprintf(line, sizeof line, "native_ReportTVSupport %d", platform);
    record(env, line);
}
