/*
 * Stand-in for libmytechRtspClient.so, the prebuilt native RTSP (live555) client that can't be had.
 * It serves the native methods of com.draleren.live555.Video.RtspClient, with the cameras listed in
 * the data file named by ONVIF_STUB_CAMERAS (see cameras.h) playing the RTSP servers:
 * - openStream(url, user, password) finds the camera by the url's ip and checks port 554, the
 *   stream path (/stream/main, or /stream/sub when the camera has a substream) and the
 *   credentials. On failure it returns -1, getLastError gives the RtspClient event code
 *   (2 connect failed: no such camera or port; 3 user name/password error; 5 DESCRIBE error: no
 *   such stream) and the same code is reported once through the callback as an event message.
 * - On success a thread sends event 1 (connect success), then the stream at 25 fps: each frame a
 *   new RtspFrameInfo (messageType 0x300 video, codec 0x100 H.264, videoType 0x400 I / 0x401 P,
 *   the stream's size on every frame, SPS/PPS lengths on I frames, increasing timestamps, a fresh
 *   byte[] of the exact frame size) made by h264_frames.h, until closeStream stops and joins it.
 * - A context is never freed: the app may close a client on one thread while another thread is
 *   still opening it (MyPlayerClient's start and stop), so deinit marks it closed, stops its
 *   stream and drops the callback; an open on a closed context fails and starts no stream.
 */
#include <jni.h>
#include <pthread.h>
#include <time.h>
#include <errno.h>
#include <stdint.h>
#include "cameras.h"
#include "h264_frames.h"

#define MSG_VIDEO 0x0300
#define MSG_EVENT 0x0302
#define CODEC_H264 0x0100
#define FRAME_I 0x0400
#define FRAME_P 0x0401
#define EV_CONNECT_SUCCESS 1
#define EV_CONNECT_FAILED 2
#define EV_USER_PASSWORD_ERROR 3
#define EV_DESCRIBE_ERROR 5
#define FPS 25

static JavaVM *jvm;

typedef struct {
    pthread_mutex_t lock;
    pthread_cond_t cond;
    pthread_t thread;
    int has_thread, closed;
    unsigned int gen, run_gen; /* gen is bumped by every stop; a thread runs while gen == its run_gen */
    int last_error, stream_type, queue_size, width, height;
    jobject callback;          /* global ref */
    jlong user_ptr;
    jclass info_cls;           /* global ref, found on a Java thread (app class loader) */
    jmethodID ctor, on_frame;
} ctx_t;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    jvm = vm;
    return JNI_VERSION_1_6;
}

static void set_int(JNIEnv *env, ctx_t *c, jobject o, const char *name, jint v)
{
    jfieldID id = (*env)->GetFieldID(env, c->info_cls, name, "I");
    if (id) (*env)->SetIntField(env, o, id, v);
    else (*env)->ExceptionClear(env);
}

/* Builds an RtspFrameInfo and hands it to the callback. */
static void deliver(JNIEnv *env, ctx_t *c, jobject cb, int msg, int event, const unsigned char *buf, int len,
                    int key, int sps, int pps, long long ts_us)
{
    jobject o = (*env)->NewObject(env, c->info_cls, c->ctor);
    if (!o) { (*env)->ExceptionClear(env); return; }
    set_int(env, c, o, "messageType", msg);
    set_int(env, c, o, "event", event);
    if (msg == MSG_VIDEO) {
        jbyteArray arr = (*env)->NewByteArray(env, len);
        jfieldID buf_id = (*env)->GetFieldID(env, c->info_cls, "videoBuffer", "[B");
        if (!arr || !buf_id) { (*env)->ExceptionClear(env); (*env)->DeleteLocalRef(env, o); return; }
        (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *)buf);
        (*env)->SetObjectField(env, o, buf_id, arr);
        (*env)->DeleteLocalRef(env, arr);
        set_int(env, c, o, "videoType", key ? FRAME_I : FRAME_P);
        set_int(env, c, o, "videoCodec", CODEC_H264);
        set_int(env, c, o, "videoFps", FPS);
        set_int(env, c, o, "videoBitrate", len * 8 * FPS);
        set_int(env, c, o, "videoWidth", c->width);
        set_int(env, c, o, "videoHeight", c->height);
        set_int(env, c, o, "spsLength", key ? sps : 0);
        set_int(env, c, o, "ppsLength", key ? pps : 0);
        set_int(env, c, o, "videoTimestampSec", (jint)(ts_us / 1000000));
        set_int(env, c, o, "videoTimestampUsec", (jint)(ts_us % 1000000));
        set_int(env, c, o, "videoLength", len);
    }
    (*env)->CallVoidMethod(env, cb, c->on_frame, event, o, c->user_ptr);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
    (*env)->DeleteLocalRef(env, o);
}

static void *stream_thread(void *arg)
{
    ctx_t *c = arg;
    JNIEnv *env;
    jobject cb = NULL;
    struct timespec t0, next, wall;
    long long base_us;
    int cap = c->width * c->height / 256 + 4096, sps = 0, pps = 0, len, key;
    unsigned int index = 0, gen;
    unsigned char *buf = malloc((size_t)cap);
    if (!buf || (*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **)&env, NULL) != JNI_OK) { free(buf); return NULL; }
    pthread_mutex_lock(&c->lock);
    if (c->callback) cb = (*env)->NewLocalRef(env, c->callback);
    gen = c->run_gen;
    pthread_mutex_unlock(&c->lock);
    h264_sps_pps_len(c->width, c->height, &sps, &pps);
    clock_gettime(CLOCK_REALTIME, &wall);
    base_us = (long long)wall.tv_sec * 1000000 + wall.tv_nsec / 1000;
    clock_gettime(CLOCK_MONOTONIC, &t0);
    if (cb) deliver(env, c, cb, MSG_EVENT, EV_CONNECT_SUCCESS, NULL, 0, 0, 0, 0, 0);
    for (;;) {
        long long due_ns = (long long)index * (1000000000 / FPS);
        int stop;
        next.tv_sec = t0.tv_sec + (time_t)((t0.tv_nsec + due_ns) / 1000000000);
        next.tv_nsec = (long)((t0.tv_nsec + due_ns) % 1000000000);
        pthread_mutex_lock(&c->lock);
        while (c->gen == gen && pthread_cond_timedwait(&c->cond, &c->lock, &next) != ETIMEDOUT)
            ;
        stop = c->gen != gen;
        pthread_mutex_unlock(&c->lock);
        if (stop) break;
        len = h264_frame(buf, cap, index, c->width, c->height, &key);
        if (cb && len > 0)
            deliver(env, c, cb, MSG_VIDEO, 0, buf, len, key, sps, pps, base_us + (long long)index * (1000000 / FPS));
        index++;
    }
    if (cb) (*env)->DeleteLocalRef(env, cb);
    free(buf);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

#define FN(name) JNICALL Java_com_draleren_live555_Video_RtspClient_##name

JNIEXPORT jlong FN(init)(JNIEnv *env, jobject thiz)
{
    ctx_t *c = calloc(1, sizeof *c);
    pthread_condattr_t attr;
    jclass cls = (*env)->FindClass(env, "com/draleren/live555/Video/RtspClient$RtspFrameInfo");
    if (!c || !cls) { free(c); return 0; }
    c->info_cls = (*env)->NewGlobalRef(env, cls);
    c->ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
    pthread_mutex_init(&c->lock, NULL);
    pthread_condattr_init(&attr);
    pthread_condattr_setclock(&attr, CLOCK_MONOTONIC);
    pthread_cond_init(&c->cond, &attr);
    pthread_condattr_destroy(&attr);
    return (jlong)(intptr_t)c;
}

JNIEXPORT jint FN(setStreamParameter)(JNIEnv *env, jobject thiz, jlong ctx, jint stream_type, jint queue_size)
{
    ctx_t *c = (ctx_t *)(intptr_t)ctx;
    if (!c) return -1;
    pthread_mutex_lock(&c->lock);
    c->stream_type = stream_type;
    c->queue_size = queue_size;
    pthread_mutex_unlock(&c->lock);
    return 0;
}

JNIEXPORT jint FN(setCallback)(JNIEnv *env, jobject thiz, jlong ctx, jobject cb, jlong user_ptr)
{
    ctx_t *c = (ctx_t *)(intptr_t)ctx;
    jobject old;
    jmethodID m = NULL;
    if (!c) return -1;
    if (cb) {
        m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cb), "onRtspClientCallback",
                                "(ILcom/draleren/live555/Video/RtspClient$RtspFrameInfo;J)V");
        if (!m) return -1;
    }
    pthread_mutex_lock(&c->lock);
    old = c->callback;
    c->callback = cb ? (*env)->NewGlobalRef(env, cb) : NULL;
    if (m) c->on_frame = m;
    c->user_ptr = user_ptr;
    pthread_mutex_unlock(&c->lock);
    if (old) (*env)->DeleteGlobalRef(env, old);
    return 0;
}

/* Stops the stream thread and waits for it; called on the stream thread itself (from inside a
 * callback), it lets the thread finish after the callback returns. */
static int stop_stream(ctx_t *c)
{
    int has_thread;
    pthread_t thread;
    pthread_mutex_lock(&c->lock);
    has_thread = c->has_thread;
    thread = c->thread;
    c->has_thread = 0;
    c->gen++;
    pthread_cond_broadcast(&c->cond);
    pthread_mutex_unlock(&c->lock);
    if (!has_thread) return 0;
    if (!pthread_equal(thread, pthread_self())) pthread_join(thread, NULL);
    else pthread_detach(thread);
    return 0;
}

JNIEXPORT jint FN(openStream)(JNIEnv *env, jobject thiz, jlong ctx, jstring url, jstring user, jstring password)
{
    ctx_t *c = (ctx_t *)(intptr_t)ctx;
    char host[64], path[128];
    const char *s, *u, *p;
    int port, err = 0, sub;
    camera_t cam;
    jobject cb;
    if (!c || !url) return -1;
    stop_stream(c);                                      /* a second open replaces the stream */
    s = (*env)->GetStringUTFChars(env, url, NULL);
    cam_split_url(s, host, &port, path);
    (*env)->ReleaseStringUTFChars(env, url, s);
    sub = strcmp(path, "/stream/sub") == 0;
    if (!cam_find(host, &cam) || (port && port != CAM_RTSP_PORT)) {
        err = EV_CONNECT_FAILED;
    } else {
        u = user ? (*env)->GetStringUTFChars(env, user, NULL) : NULL;
        p = password ? (*env)->GetStringUTFChars(env, password, NULL) : NULL;
        if (!u || !p || strcmp(u, cam.user) || strcmp(p, cam.password)) err = EV_USER_PASSWORD_ERROR;
        else if (!(sub && cam.sub_w) && strcmp(path, "/stream/main")) err = EV_DESCRIBE_ERROR;
        if (u) (*env)->ReleaseStringUTFChars(env, user, u);
        if (p) (*env)->ReleaseStringUTFChars(env, password, p);
    }
    pthread_mutex_lock(&c->lock);
    if (c->closed) err = EV_CONNECT_FAILED;
    c->last_error = err;
    if (!err) {
        c->width = sub ? cam.sub_w : cam.main_w;
        c->height = sub ? cam.sub_h : cam.main_h;
        c->run_gen = c->gen;
        if (pthread_create(&c->thread, NULL, stream_thread, c) == 0) c->has_thread = 1;
        else err = c->last_error = EV_CONNECT_FAILED;
    }
    cb = err && c->callback ? (*env)->NewLocalRef(env, c->callback) : NULL;
    pthread_mutex_unlock(&c->lock);
    if (cb) {
        deliver(env, c, cb, MSG_EVENT, err, NULL, 0, 0, 0, 0, 0);
        (*env)->DeleteLocalRef(env, cb);
    }
    return err ? -1 : 0;
}

JNIEXPORT jint FN(closeStream)(JNIEnv *env, jobject thiz, jlong ctx)
{
    ctx_t *c = (ctx_t *)(intptr_t)ctx;
    return c ? stop_stream(c) : -1;
}

JNIEXPORT jint FN(getLastError)(JNIEnv *env, jobject thiz, jlong ctx)
{
    ctx_t *c = (ctx_t *)(intptr_t)ctx;
    int err;
    if (!c) return -1;
    pthread_mutex_lock(&c->lock);
    err = c->last_error;
    pthread_mutex_unlock(&c->lock);
    return err;
}

JNIEXPORT jint FN(deinit)(JNIEnv *env, jobject thiz, jlong ctx)
{
    ctx_t *c = (ctx_t *)(intptr_t)ctx;
    jobject old;
    if (!c) return -1;
    pthread_mutex_lock(&c->lock);
    c->closed = 1;                                       /* first, so no open starts a stream after the stop */
    pthread_mutex_unlock(&c->lock);
    stop_stream(c);
    pthread_mutex_lock(&c->lock);
    old = c->callback;
    c->callback = NULL;
    pthread_mutex_unlock(&c->lock);
    if (old) (*env)->DeleteGlobalRef(env, old);
    return 0;
}
