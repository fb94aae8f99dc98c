/*
 * Stand-in for libmyOnvifClient.so, the prebuilt native ONVIF client that can't be had. It serves
 * the native methods of com.draleren.onvif.OnvifClient with the cameras listed in the data file
 * named by ONVIF_STUB_CAMERAS (see cameras.h) playing the cameras on the network:
 * - search reports every camera of the file through the channel's OnvifSearchCallback, on the
 *   calling thread, and returns ONVIF_CLIENT_SEARCH_SUCCESS (0x0201);
 * - connect finds the camera by the ip in the URL and checks port and credentials: 0, or 28 (no
 *   camera answers: unknown ip or wrong port), 401 (no user name given), -12 (wrong user/password);
 * - init, RTSP URL (main "rtsp://ip:554/stream/main", sub ".../stream/sub" or "-3" when the camera
 *   has no substream, "" when not connected) and wiper capability follow the connected camera;
 * - PTZ, zoom, focus, iris, preset, tour, pattern and wiper commands return 0 when connected (-1
 *   if not, -2 for a wiper command to a camera without wiper) and each one that reaches a camera
 *   is appended as a line to the file named by ONVIF_STUB_PTZ_LOG (if set):
 *   "ch=<channel> ip=<camera ip> cmd=<command> <arguments>".
 * State is kept per channel in a table guarded by one mutex.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include "cameras.h"

#define CHANNELS 64
#define SEARCH_SUCCESS 0x0201
#define ERR_FAILED (-1)
#define ERR_UNSUPPORTED (-2)
#define ERR_TIMEOUT 28
#define ERR_USER_PASSWORD (-12)
#define ERR_AUTH 401

static struct {
    jobject callback;      /* global ref */
    jlong user_ptr;
    int connected;
    camera_t cam;
} chans[CHANNELS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int valid(jint ch) { return ch >= 0 && ch < CHANNELS; }

/* Copies the camera connected on channel ch into *cam; returns 1 when connected. */
static int connected_cam(jint ch, camera_t *cam)
{
    int ok = 0;
    if (!valid(ch)) return 0;
    pthread_mutex_lock(&lock);
    if (chans[ch].connected) { *cam = chans[ch].cam; ok = 1; }
    pthread_mutex_unlock(&lock);
    return ok;
}

/* The camera receives a command: log it and return 0, or -1 when nothing is connected. */
static int command(jint ch, const char *name, const char *fmt, ...)
{
    camera_t cam;
    const char *path = getenv("ONVIF_STUB_PTZ_LOG");
    char args[128] = "";
    va_list ap;
    if (!connected_cam(ch, &cam)) return ERR_FAILED;
    va_start(ap, fmt);
    vsnprintf(args, sizeof args, fmt, ap);
    va_end(ap);
    if (path && *path) {
        pthread_mutex_lock(&lock);
        FILE *f = fopen(path, "a");
        if (f) { fprintf(f, "ch=%d ip=%s cmd=%s%s%s\n", ch, cam.ip, name, *args ? " " : "", args); fclose(f); }
        pthread_mutex_unlock(&lock);
    }
    return 0;
}

static void set_string(JNIEnv *env, jobject obj, jclass cls, const char *field, const char *value)
{
    jfieldID id = (*env)->GetFieldID(env, cls, field, "Ljava/lang/String;");
    jstring s;
    if (!id) { (*env)->ExceptionClear(env); return; }
    s = (*env)->NewStringUTF(env, value);
    (*env)->SetObjectField(env, obj, id, s);
    (*env)->DeleteLocalRef(env, s);
}

#define FN(name) JNICALL Java_com_draleren_onvif_OnvifClient__1##name

JNIEXPORT jint FN(setOnvifSearchCallback)(JNIEnv *env, jobject thiz, jint ch, jobject cb, jlong user_ptr)
{
    jobject old;
    if (!valid(ch)) return ERR_FAILED;
    pthread_mutex_lock(&lock);
    old = chans[ch].callback;
    chans[ch].callback = cb ? (*env)->NewGlobalRef(env, cb) : NULL;
    chans[ch].user_ptr = user_ptr;
    pthread_mutex_unlock(&lock);
    if (old) (*env)->DeleteGlobalRef(env, old);
    return 0;
}

JNIEXPORT jint FN(searchOnvifDevices)(JNIEnv *env, jobject thiz, jint ch, jint timeout, jint error_code, jint finish_flag)
{
    camera_t cams[CAM_MAX];
    jobject cb = NULL;
    jlong user_ptr = 0;
    jclass info_cls;
    jmethodID ctor, on_found;
    jfieldID port_id;
    int i, n;
    char domain[128];
    if (!valid(ch)) return ERR_FAILED;
    pthread_mutex_lock(&lock);
    if (chans[ch].callback) cb = (*env)->NewLocalRef(env, chans[ch].callback);
    user_ptr = chans[ch].user_ptr;
    pthread_mutex_unlock(&lock);
    n = cam_load(cams, CAM_MAX);
    if (!cb || n == 0) return SEARCH_SUCCESS;          /* nobody answered, or nobody listens */
    info_cls = (*env)->FindClass(env, "com/draleren/onvif/OnvifDeviceInfo");
    if (!info_cls) return ERR_FAILED;
    ctor = (*env)->GetMethodID(env, info_cls, "<init>", "()V");
    port_id = (*env)->GetFieldID(env, info_cls, "port", "I");
    on_found = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cb), "onOnvifSearchCallback",
                                   "(Lcom/draleren/onvif/OnvifDeviceInfo;J)V");
    if (!ctor || !port_id || !on_found) return ERR_FAILED;
    for (i = 0; i < n; i++) {
        jobject info = (*env)->NewObject(env, info_cls, ctor);
        if (!info) return ERR_FAILED;
        snprintf(domain, sizeof domain, "http://%.63s:%d/onvif/device_service", cams[i].ip, cams[i].port);
        set_string(env, info, info_cls, "domain", domain);
        set_string(env, info, info_cls, "ip", cams[i].ip);
        set_string(env, info, info_cls, "hardware", cams[i].hardware);
        set_string(env, info, info_cls, "name", cams[i].name);
        (*env)->SetIntField(env, info, port_id, cams[i].port);
        (*env)->CallVoidMethod(env, cb, on_found, info, user_ptr);
        if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
        (*env)->DeleteLocalRef(env, info);
    }
    return SEARCH_SUCCESS;
}

/*
 * The URL may be "ip", "ip:port" or "http://ip:port/...". Without a port in it, the timeout
 * argument is taken as the port: that is what the app passes there (VideoDisplayFragment
 * connectOnvifClient(device.getIp(), device.getPort(), ...)); a value <= 0 checks no port.
 */
JNIEXPORT jint FN(connectOnvifClient)(JNIEnv *env, jobject thiz, jint ch, jstring url, jint timeout,
                                      jstring user, jstring password)
{
    char host[64], path[128];
    const char *u = NULL, *p = NULL;
    int port, ret;
    camera_t cam;
    if (!valid(ch) || !url) return ERR_FAILED;
    u = (*env)->GetStringUTFChars(env, url, NULL);
    cam_split_url(u, host, &port, path);
    (*env)->ReleaseStringUTFChars(env, url, u);
    if (port == 0) port = timeout;
    if (!cam_find(host, &cam) || (port > 0 && port != cam.port)) {
        ret = ERR_TIMEOUT;
    } else {
        u = user ? (*env)->GetStringUTFChars(env, user, NULL) : NULL;
        p = password ? (*env)->GetStringUTFChars(env, password, NULL) : NULL;
        if (!u || !*u) ret = ERR_AUTH;
        else if (strcmp(u, cam.user) || !p || strcmp(p, cam.password)) ret = ERR_USER_PASSWORD;
        else ret = 0;
        if (u) (*env)->ReleaseStringUTFChars(env, user, u);
        if (p) (*env)->ReleaseStringUTFChars(env, password, p);
    }
    pthread_mutex_lock(&lock);
    chans[ch].connected = ret == 0;
    if (ret == 0) chans[ch].cam = cam;
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint FN(initOnvifClient)(JNIEnv *env, jobject thiz, jint ch)
{
    camera_t cam;
    return connected_cam(ch, &cam) ? 0 : ERR_FAILED;
}

JNIEXPORT jint FN(deinitOnvifClient)(JNIEnv *env, jobject thiz, jint ch)
{
    if (!valid(ch)) return ERR_FAILED;
    pthread_mutex_lock(&lock);
    chans[ch].connected = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

/* flag 0: main stream, other: substream (as the native method's doc in OnvifClient.java says). */
JNIEXPORT jstring FN(getRtspUrl)(JNIEnv *env, jobject thiz, jint ch, jint flag)
{
    camera_t cam;
    char url[128] = "";
    if (connected_cam(ch, &cam)) {
        if (flag == 0) snprintf(url, sizeof url, "rtsp://%s:%d/stream/main", cam.ip, CAM_RTSP_PORT);
        else if (cam.sub_w) snprintf(url, sizeof url, "rtsp://%s:%d/stream/sub", cam.ip, CAM_RTSP_PORT);
        else snprintf(url, sizeof url, "-3");
    }
    return (*env)->NewStringUTF(env, url);
}

JNIEXPORT jboolean FN(hasWiperCapability)(JNIEnv *env, jobject thiz, jint ch)
{
    camera_t cam;
    return connected_cam(ch, &cam) && cam.wiper ? JNI_TRUE : JNI_FALSE;
}

static jint wiper(jint ch, const char *name)
{
    camera_t cam;
    if (connected_cam(ch, &cam) && !cam.wiper) return ERR_UNSUPPORTED;
    return command(ch, name, "");
}

JNIEXPORT jint FN(wiperOn)(JNIEnv *env, jobject thiz, jint ch) { return wiper(ch, "wiperOn"); }
JNIEXPORT jint FN(wiperOff)(JNIEnv *env, jobject thiz, jint ch) { return wiper(ch, "wiperOff"); }

JNIEXPORT jint FN(ptzStop)(JNIEnv *env, jobject thiz, jint ch) { return command(ch, "ptzStop", ""); }
JNIEXPORT jint FN(ptzZoomPlus)(JNIEnv *env, jobject thiz, jint ch) { return command(ch, "zoomPlus", ""); }
JNIEXPORT jint FN(ptzZoomSub)(JNIEnv *env, jobject thiz, jint ch) { return command(ch, "zoomSub", ""); }
JNIEXPORT jint FN(ptzFocusPlus)(JNIEnv *env, jobject thiz, jint ch) { return command(ch, "focusPlus", ""); }
JNIEXPORT jint FN(ptzFocusSub)(JNIEnv *env, jobject thiz, jint ch) { return command(ch, "focusSub", ""); }
JNIEXPORT jint FN(ptzIrisPlus)(JNIEnv *env, jobject thiz, jint ch) { return command(ch, "irisPlus", ""); }
JNIEXPORT jint FN(ptzIrisSub)(JNIEnv *env, jobject thiz, jint ch) { return command(ch, "irisSub", ""); }

/* PTZ command codes as in OnvifClient (CMD_ONVIF_PTZ_*). */
JNIEXPORT jint FN(ptzControl)(JNIEnv *env, jobject thiz, jint ch, jint type, jint h, jint v)
{
    static const char *names[] = { "stop", "up", "down", "left", "right" };
    static const char *diagonals[] = { "left_up", "left_down", "right_up", "right_down" };
    const char *move = type >= 0 && type <= 4 ? names[type] : type >= 15 && type <= 18 ? diagonals[type - 15] : "other";
    return command(ch, "ptzControl", "move=%s type=%d h=%d v=%d", move, type, h, v);
}

JNIEXPORT jint FN(getPtzPresets)(JNIEnv *env, jobject thiz, jint ch) { return command(ch, "getPresets", ""); }
JNIEXPORT jint FN(createPtzPreset)(JNIEnv *env, jobject thiz, jint ch, jint token)
{ return command(ch, "createPreset", "preset=%d", token); }
JNIEXPORT jint FN(setPtzPreset)(JNIEnv *env, jobject thiz, jint ch, jint token)
{ return command(ch, "setPreset", "preset=%d", token); }
JNIEXPORT jint FN(gotoPtzPreset)(JNIEnv *env, jobject thiz, jint ch, jint token)
{ return command(ch, "gotoPreset", "preset=%d", token); }
JNIEXPORT jint FN(gotoPtzPresetTour)(JNIEnv *env, jobject thiz, jint ch, jint token, jint control)
{ return command(ch, control ? "stopTour" : "startTour", "tour=%d", token); }
JNIEXPORT jint FN(gotoPtzPattern)(JNIEnv *env, jobject thiz, jint ch, jint token, jint control)
{ return command(ch, control ? "stopPattern" : "startPattern", "pattern=%d", token); }
