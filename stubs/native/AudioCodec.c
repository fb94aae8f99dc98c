/*
 * Stand-in for libAudioCodec.so, the prebuilt native audio codec library behind
 * com.sdk.mediacodec.AudioCodec, which can't be had. It does the work the player asks of it: G.711
 * decoding by the ITU-T G.711 rules.
 * - G711_Initialize: true.
 * - G711_DecodeOneAudio(data, length, type) decodes the first `length` bytes (all when length is
 *   not in 1..size) into 16-bit little-endian mono PCM, two bytes a sample. type is the frame's
 *   State.AudioEncodeType: 101 (G711a) and 108 (HI_G711a) are A-law, 102 (G711u) and 109 (HI_G711u)
 *   are mu-law; for the HI types a leading HiSilicon frame header (00 01 <payload length / 2> 00)
 *   is skipped when present. Any other type, or no data: null.
 * - G711_GetDecodeLength: the byte length of the last decoded PCM (0 before the first).
 * Every other native (G.711 encoding, the DVR4 variants, ADPCM, G726) fails plainly: false, null or 0.
 */
#include <jni.h>
#include <stdlib.h>

static volatile int last_decode_len;

static int alaw_linear(unsigned char a)
{
    int t, seg;
    a ^= 0x55;
    t = (a & 0x0F) << 4;
    seg = (a & 0x70) >> 4;
    t += seg == 0 ? 8 : 0x108;
    if (seg > 1) t <<= seg - 1;
    return (a & 0x80) ? t : -t;
}

static int ulaw_linear(unsigned char u)
{
    int t;
    u = (unsigned char)~u;
    t = (((u & 0x0F) << 3) + 0x84) << ((u & 0x70) >> 4);
    return (u & 0x80) ? 0x84 - t : t - 0x84;
}

#define FN(name) JNICALL Java_com_sdk_mediacodec_AudioCodec_##name

JNIEXPORT jboolean FN(G711_1Initialize)(JNIEnv *env, jclass cls) { return JNI_TRUE; }

JNIEXPORT jbyteArray FN(G711_1DecodeOneAudio)(JNIEnv *env, jclass cls, jbyteArray in, jint length, jint type)
{
    int alaw = type == 101 || type == 108, hi = type == 108 || type == 109, n, skip = 0, i, s;
    jbyte *src;
    unsigned char *pcm;
    jbyteArray out = NULL;
    if (!in || (!alaw && type != 102 && type != 109)) return NULL;
    n = (*env)->GetArrayLength(env, in);
    if (length > 0 && length < n) n = length;
    if (n <= 0 || !(src = (*env)->GetByteArrayElements(env, in, NULL))) return NULL;
    if (hi && n > 4 && src[0] == 0 && src[1] == 1 && (unsigned char)src[2] * 2 == n - 4 && src[3] == 0) skip = 4;
    if ((pcm = malloc(2 * (n - skip))) != NULL) {
        for (i = skip; i < n; i++) {
            s = alaw ? alaw_linear((unsigned char)src[i]) : ulaw_linear((unsigned char)src[i]);
            pcm[2 * (i - skip)] = (unsigned char)(s & 0xFF);
            pcm[2 * (i - skip) + 1] = (unsigned char)((s >> 8) & 0xFF);
        }
        if ((out = (*env)->NewByteArray(env, 2 * (n - skip))) != NULL) {
            (*env)->SetByteArrayRegion(env, out, 0, 2 * (n - skip), (const jbyte *)pcm);
            last_decode_len = 2 * (n - skip);
        }
        free(pcm);
    }
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    return out;
}

JNIEXPORT jint FN(G711_1GetDecodeLength)(JNIEnv *env, jclass cls) { return last_decode_len; }

/* The natives the player does not use: a plain failure. */
JNIEXPORT jbyteArray FN(G711_1EncodeOneAudio)(JNIEnv *env, jclass cls, jbyteArray in, jint length) { return NULL; }
JNIEXPORT jint FN(G711_1GetEncodeLength)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jbyteArray FN(G711_1DVR4DecodeOneAudio)(JNIEnv *env, jclass cls, jbyteArray in, jint length, jint type) { return NULL; }
JNIEXPORT jbyteArray FN(G711_1DVR4EncodeOneAudio)(JNIEnv *env, jclass cls, jbyteArray in, jint length) { return NULL; }
JNIEXPORT jboolean FN(ADPCM_1Initialize)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jint FN(ADPCM_1GetDecodeLength)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jbyteArray FN(ADPCM_1DecodeOneAudio)(JNIEnv *env, jclass cls, jbyteArray in, jint length) { return NULL; }
JNIEXPORT jint FN(ADPCM_1GetEncodeLength)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jbyteArray FN(ADPCM_1EncodeOneAudio)(JNIEnv *env, jclass cls, jbyteArray in, jint length) { return NULL; }
JNIEXPORT void FN(ADPCM_1Destroy)(JNIEnv *env, jclass cls) { }
JNIEXPORT jboolean FN(G726_1Initialize)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jint FN(G726_1GetDecodeLength)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jbyteArray FN(G726_1DecodeOneAudio)(JNIEnv *env, jclass cls, jbyteArray in, jint length) { return NULL; }
JNIEXPORT void FN(G726_1Destroy)(JNIEnv *env, jclass cls) { }
