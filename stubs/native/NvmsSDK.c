/*
 * Stand-in for libNvmsSDK.so, the prebuilt native library of the video-management platform SDK
 * (com.beldevo.nvms.NvmsPlatSDK), which can't be had. It plays the SDK and the platform server
 * behind it. The server is the data file named by the environment variable NVMS_STUB_PLATFORM
 * (format: the comment at the top of stubs/data/platform.txt): read at a login, read again when the
 * file changed, and kept in memory in between, so TV-wall commands change it. No variable or no
 * file: no platform answers (a login ends in a connect failure).
 *
 * - initialize keeps global refs to the bean classes it is given (they are the only classes used,
 *   so threads attached here need no class loader) and to the NvmsPlatSDK object; returns true.
 * - loginPlat returns a handle (1, 2, ...) at once; a thread then reports LoginMsg states through
 *   loginCallBack as a real SDK does (State.PlatConnectState): 3 connecting, then 4 connect failed
 *   with errCode 6 (PLAT_ERROR_FAIL_CONNECT) when address or port are not the file's; or 5, 6, then
 *   7 login failed with errCode 4 (PLAT_ERROR_PASSWORD, shown as user_name_password_mismatch) for
 *   an unknown user or a wrong password; or 8 success (nLoginID = the handle, errCode 0), followed
 *   by resNodeCallBack for every area, device and channel (nOptType 0 = create, lpNodeinfo filled)
 *   and one last message with bFinish = true and no node.
 * - SetKeyboardMessage(login, monitor, window) answers through SetKeyboardMessageCallBack with the
 *   window's view state (PlatformVideoFragment Live..Non_existent) and the GUID of the channel it
 *   shows: 1 live, 2 playback, 3 paused, 4 playback ended; 5 and a zero GUID for a monitor or window
 *   that does not exist; 0 and a zero GUID for a window showing nothing, which GetNodeIDByGUID
 *   maps to node 0, so the app clears the screen. GetNodeIDByGUID: node id, 0 for the zero GUID,
 *   -1 unknown.
 * - livePlay(login, node, stream, text) returns a play handle > 0, then a thread reports
 *   reqLivePlayCallBack(ret 1) and delivers H.264 (platform codec 1) at 25 fps through
 *   playDataCallBack, size from the file (stream 1 main, others the substream), and every 200 ms
 *   1600 bytes of G.711 (platform codec 102 a-law / 103 mu-law, mapped by State.AudioEncodeType to
 *   101/102) of a tone, as the channel's audio says. Failures return -1 and set the error:
 *   3 not logged in, 13 not a channel, 12 device offline, 0x11B no substream, 15 too many streams.
 *   The text argument (the app passes the node id as text) is not used.
 * - keyboardTvWallOption(command, request XML) runs the command on the platform and answers
 *   (NULL with error 3 when nobody is logged in; the most recent login's user is the sender):
 *     <?xml version="1.0" encoding="utf-8" ?><response version="1.0"><status>success</status></response>
 *     <?xml version="1.0" encoding="utf-8" ?><response version="1.0"><status>fail</status><errorCode>CODE</errorCode></response>
 *   CODE: user_error_no_auth (user with view rights), user_error_no_auth_or_no_channel (unknown
 *   monitor, window or camera, window without camera, unknown plan), user_error_node_offline,
 *   user_error_invalid_param (missing or bad value), user_error_not_in_playback,
 *   user_error_unsupported_cmd. Commands: setCAMToWIN (the window then shows that camera),
 *   setMULT (the monitor's split; windows past it are gone), callGROUP (plan number as text in
 *   <content>; the plan's channels go to windows 1..n), stopPlanAllGroupDwell, recPlay / recPause /
 *   recStop / changeRecPlayPosition (the window's view state), and the camera commands ptzMoveCall,
 *   goToPreset, setPresetPosition, runCruise, stopCruise, setCruise, startTrace, saveTrace,
 *   callTrace, cancelTrace, stopTrace, scanSwitch, wiperSwitch, checked and recorded for the camera
 *   the window shows. Each command is also appended to the file named by NVMS_STUB_LOG (if set):
 *   "user=<name> cmd=<command> <what was done> -> success|<CODE>".
 * - getRsuTimeEx: the time in seconds (0 when not logged in); logoutPlat stops that login's streams;
 *   unInitialize stops everything. Playback, record, search and SDK PTZ calls fail (false / -1,
 *   error 14). getInterfaceErrCode returns the last error set (PlatErrorCode numbers).
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <math.h>
#include <sys/stat.h>
#include "h264_frames.h"

#define BEAN "com/beldevo/nvms/bean/"
#define SIG_GUID "L" BEAN "ResListMsg$GUID_ST;"
#define SIG_STR "Ljava/lang/String;"

enum { ERR_UNKNOWN = 1, ERR_NOINIT = 2, ERR_NO_LOGIN = 3, ERR_PASSWORD = 4, ERR_NOENOUGHPRI = 5,
       ERR_FAIL_CONNECT = 6, ERR_NODE_OFFLINE = 12, ERR_INVALID_PARAM = 13, ERR_NO_SUPPORT = 14,
       ERR_DEVICE_BUSY = 15, ERR_UNSUPPORTED_CMD = 18, ERR_NO_AUTH_OR_NO_CHANNEL = 0x11B,
       ERR_NO_SUBSTREAM = 0x11B };      /* the same number in PlatErrorCode */
enum { ST_CONNECTING = 3, ST_CONNECT_FAIL = 4, ST_CONNECTED = 5, ST_LOGINING = 6, ST_LOGIN_FAIL = 7, ST_LOGIN_OK = 8 };
enum { VIEW_NONE, VIEW_LIVE, VIEW_PLAYBACK, VIEW_PAUSE, VIEW_PLAYBACK_END, VIEW_NON_EXISTENT };
enum { AREA = 1, DEVICE = 2, CHANNEL = 3 };

#define MAX_NODES 256
#define MAX_USERS 16
#define MAX_MONS 16
#define MAX_WINS 36
#define MAX_PLANS 16
#define MAX_SESSIONS 8
#define MAX_PLAYS 16

typedef struct { unsigned int d1; unsigned short d2, d3; unsigned char d4[8]; } guid_t;
typedef struct {
    int id, parent, type, online, camno, chlno, mw, mh, sw, sh, audio, scan;  /* audio: 0, 102, 103 */
    guid_t g;
    char name[64], last[160];            /* last: the last command the camera got */
} node_t;
typedef struct { int channel, state; double end, left; } win_t;   /* end: when playback ends */
typedef struct { int no, split, plan; win_t win[MAX_WINS + 1]; } mon_t;
typedef struct { char name[64], pwd[64]; int control; } user_t;
typedef struct { int no, n, node[MAX_WINS]; } plan_t;

static struct {
    int loaded; char path[512]; time_t mtime; off_t size;
    char addr[64]; int port;
    user_t users[MAX_USERS]; int nusers;
    node_t nodes[MAX_NODES]; int nnodes;
    mon_t mons[MAX_MONS]; int nmons;
    plan_t plans[MAX_PLANS]; int nplans;
} P;

typedef struct { int used, handle, logged_in; char user[64]; } session_t;
typedef struct { int used, stop, detached, login, node, w, h, audio, freq; jlong handle; pthread_t th; } play_t;

static session_t sessions[MAX_SESSIONS];
static play_t plays[MAX_PLAYS];
static int next_login = 1, last_login, inited, busy, last_err;
static jlong next_play = 1;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t idle_cv = PTHREAD_COND_INITIALIZER;

static JavaVM *jvm;
static jobject sdk;
enum { C_CONNECT, C_LOGIN, C_RESLIST, C_NODEINFO, C_GUID, C_HEADER, C_RESULT, C_KEYFRAME, C_AUDIO, C_SEARCH, NCLS };
static jclass cls[NCLS];
static jmethodID m_login, m_res, m_kb, m_live, m_data;

/* ---------------------------------------------------------------- small helpers */

static double now(void) { struct timespec t; clock_gettime(CLOCK_REALTIME, &t); return t.tv_sec + t.tv_nsec / 1e9; }
static void nap(int ms) { struct timespec t = { ms / 1000, (ms % 1000) * 1000000L }; nanosleep(&t, NULL); }
static void fail(int err) { pthread_mutex_lock(&mu); last_err = err; pthread_mutex_unlock(&mu); }

static char *trim(char *s)
{
    char *e;
    while (*s == ' ' || *s == '\t') s++;
    e = s + strlen(s);
    while (e > s && (e[-1] == ' ' || e[-1] == '\t' || e[-1] == '\r' || e[-1] == '\n')) *--e = 0;
    return s;
}

static int to_int(const char *s, int *v)
{
    char *end;
    long x = strtol(s, &end, 10);
    if (!*s || *end) return 0;
    *v = (int)x;
    return 1;
}

static void guid_text(const guid_t *g, char *out, size_t cap)
{
    const unsigned char *d = g->d4;
    snprintf(out, cap, "{%08X-%04X-%04X-%02X%02X-%02X%02X%02X%02X%02X%02X}",
             g->d1, g->d2, g->d3, d[0], d[1], d[2], d[3], d[4], d[5], d[6], d[7]);
}

static int guid_parse(const char *s, guid_t *g)
{
    unsigned int v[11];
    int i, n = 0;
    char tail[4] = "";
    if (*s == '{') s++;
    if (sscanf(s, "%8x-%4x-%4x-%2x%2x-%2x%2x%2x%2x%2x%2x%n", &v[0], &v[1], &v[2], &v[3], &v[4],
               &v[5], &v[6], &v[7], &v[8], &v[9], &v[10], &n) != 11) return 0;
    snprintf(tail, sizeof tail, "%s", s + n);
    if (strcmp(tail, "") && strcmp(tail, "}")) return 0;
    g->d1 = v[0]; g->d2 = (unsigned short)v[1]; g->d3 = (unsigned short)v[2];
    for (i = 0; i < 8; i++) g->d4[i] = (unsigned char)v[3 + i];
    return 1;
}

/* ---------------------------------------------------------------- the platform (lock held) */

static node_t *node_find(int id)
{
    int i;
    for (i = 0; i < P.nnodes; i++) if (P.nodes[i].id == id) return &P.nodes[i];
    return NULL;
}

static node_t *cam_find(int camno)
{
    int i;
    for (i = 0; i < P.nnodes; i++) if (P.nodes[i].type == CHANNEL && P.nodes[i].camno == camno) return &P.nodes[i];
    return NULL;
}

static mon_t *mon_find(int no)
{
    int i;
    for (i = 0; i < P.nmons; i++) if (P.mons[i].no == no) return &P.mons[i];
    return NULL;
}

static int split_ok(int n) { return n == 1 || n == 4 || n == 9 || n == 16 || n == 25 || n == 36; }

static void show(win_t *w, int node) { w->channel = node; w->state = VIEW_LIVE; }

/* Reads the data file when it is new or changed; 1 when a platform is there. */
static int platform_load(void)
{
    const char *path = getenv("NVMS_STUB_PLATFORM");
    struct stat st;
    char line[512], *f[12], *s, *tok;
    FILE *fp;
    int n, i, v;
    if (!path || !*path || stat(path, &st) != 0) return P.loaded = 0;
    if (P.loaded && !strcmp(P.path, path) && P.mtime == st.st_mtime && P.size == st.st_size) return 1;
    if (!(fp = fopen(path, "r"))) return P.loaded = 0;
    memset(&P, 0, sizeof P);
    snprintf(P.path, sizeof P.path, "%s", path);
    P.mtime = st.st_mtime;
    P.size = st.st_size;
    while (fgets(line, sizeof line, fp)) {
        s = trim(line);
        if (!*s || *s == '#') continue;
        for (n = 0; n < 12; ) {                  /* split on '|' */
            char *bar = strchr(s, '|');
            if (bar) *bar = 0;
            f[n++] = trim(s);
            if (!bar) break;
            s = bar + 1;
        }
        if (!strcmp(f[0], "server") && n >= 3) {
            snprintf(P.addr, sizeof P.addr, "%s", f[1]);
            P.port = atoi(f[2]);
        } else if (!strcmp(f[0], "user") && n >= 4 && P.nusers < MAX_USERS) {
            user_t *u = &P.users[P.nusers++];
            snprintf(u->name, sizeof u->name, "%s", f[1]);
            snprintf(u->pwd, sizeof u->pwd, "%s", f[2]);
            u->control = strcmp(f[3], "view") != 0;
        } else if ((!strcmp(f[0], "area") || !strcmp(f[0], "device") || !strcmp(f[0], "channel"))
                   && n >= 5 && P.nnodes < MAX_NODES) {
            node_t *d = &P.nodes[P.nnodes];
            memset(d, 0, sizeof *d);
            d->type = f[0][0] == 'a' ? AREA : f[0][0] == 'd' ? DEVICE : CHANNEL;
            d->id = atoi(f[1]);
            d->parent = atoi(f[2]);
            if (!guid_parse(f[3], &d->g)) continue;
            snprintf(d->name, sizeof d->name, "%s", f[4]);
            d->online = 1;
            if (d->type == DEVICE) d->online = n < 6 || strcmp(f[5], "no") != 0;
            if (d->type == CHANNEL) {
                if (n < 10 || sscanf(f[7], "%dx%d", &d->mw, &d->mh) != 2) continue;
                if (sscanf(f[8], "%dx%d", &d->sw, &d->sh) != 2) d->sw = d->sh = 0;
                d->camno = atoi(f[5]);
                d->chlno = atoi(f[6]);
                d->audio = !strcmp(f[9], "g711a") ? 102 : !strcmp(f[9], "g711u") ? 103 : 0;
            }
            P.nnodes++;
        } else if (!strcmp(f[0], "monitor") && n >= 3 && P.nmons < MAX_MONS && split_ok(atoi(f[2]))) {
            P.mons[P.nmons].no = atoi(f[1]);
            P.mons[P.nmons++].split = atoi(f[2]);
        } else if (!strcmp(f[0], "window") && n >= 4) {
            mon_t *m = mon_find(atoi(f[1]));
            i = atoi(f[2]);
            if (m && i >= 1 && i <= m->split && (v = atoi(f[3])) > 0) show(&m->win[i], v);
        } else if (!strcmp(f[0], "plan") && n >= 3 && P.nplans < MAX_PLANS) {
            plan_t *p = &P.plans[P.nplans++];
            p->no = atoi(f[1]);
            for (tok = strtok(f[2], " \t"); tok && p->n < MAX_WINS; tok = strtok(NULL, " \t"))
                p->node[p->n++] = atoi(tok);
        }
    }
    fclose(fp);
    for (i = 0; i < P.nnodes; i++)             /* channels of an offline device are offline */
        if (P.nodes[i].type == CHANNEL) {
            node_t *dev = node_find(P.nodes[i].parent);
            P.nodes[i].online = !dev || dev->online;
        }
    return P.loaded = 1;
}

/* View state of a window and the GUID of what it shows (zero GUID when nothing). */
static int window_view(int monno, int winno, guid_t *g)
{
    mon_t *m = mon_find(monno);
    node_t *n;
    win_t *w;
    memset(g, 0, sizeof *g);
    if (!m || winno < 1 || winno > m->split) return VIEW_NON_EXISTENT;
    w = &m->win[winno];
    if (!w->channel || !(n = node_find(w->channel))) return VIEW_NONE;
    *g = n->g;
    if (w->state == VIEW_PLAYBACK && now() >= w->end) w->state = VIEW_PLAYBACK_END;
    return w->state;
}

static session_t *session_find(int handle)
{
    int i;
    for (i = 0; i < MAX_SESSIONS; i++) if (sessions[i].used && sessions[i].handle == handle) return &sessions[i];
    return NULL;
}

static int logged_in(int handle) { session_t *s = session_find(handle); return s && s->logged_in; }

/* ---------------------------------------------------------------- TV-wall commands (lock held) */

#define E_NO_AUTH "user_error_no_auth"
#define E_NO_CHANNEL "user_error_no_auth_or_no_channel"
#define E_OFFLINE "user_error_node_offline"
#define E_PARAM "user_error_invalid_param"
#define E_NOT_PLAYING "user_error_not_in_playback"
#define E_UNSUPPORTED "user_error_unsupported_cmd"

/* Text of the first element <tag ...>text</tag>, trimmed; 1 when the element is there. */
static int xml_text(const char *xml, const char *tag, char *out, int cap)
{
    size_t n = strlen(tag);
    const char *p = xml, *e;
    char buf[128];
    while ((p = strchr(p, '<')) != NULL) {
        p++;
        if (strncmp(p, tag, n) || !strchr("> \t\r\n/", p[n]) || !p[n]) continue;
        if (!(p = strchr(p, '>'))) return 0;
        e = p[-1] == '/' ? p : strchr(p + 1, '<');
        if (!e) e = p + strlen(p);
        n = p == e ? 0 : (size_t)(e - p - 1);
        if (n >= sizeof buf) n = sizeof buf - 1;
        memcpy(buf, p + 1, n);
        buf[n] = 0;
        snprintf(out, cap, "%s", trim(buf));
        return 1;
    }
    return 0;
}

static int xml_int(const char *xml, const char *tag, int *v)
{
    char t[64];
    return xml_text(xml, tag, t, sizeof t) && to_int(t, v);
}

static int in_range(const char *xml, const char *tag, int lo, int hi, int *v)
{
    return xml_int(xml, tag, v) && *v >= lo && *v <= hi;
}

static int one_of(const char *s, const char *const *list)
{
    for (; *list; list++) if (!strcmp(s, *list)) return 1;
    return 0;
}

/* Runs one command; NULL on success, else the error code. rec gets what was done. */
static const char *tvwall(const char *cmd, const char *xml, const user_t *u, char *rec, int cap)
{
    static const char *const cmds[] = { "setCAMToWIN", "setMULT", "callGROUP", "stopPlanAllGroupDwell",
        "ptzMoveCall", "goToPreset", "setPresetPosition", "runCruise", "stopCruise", "setCruise",
        "startTrace", "saveTrace", "callTrace", "cancelTrace", "stopTrace", "scanSwitch", "wiperSwitch",
        "recPlay", "recPause", "recStop", "changeRecPlayPosition", NULL };
    static const char *const moves[] = { "Up", "Down", "Left", "Right", "LeftUp", "LeftDown", "RightUp",
        "RightDown", "StopAction", "ZoomIn", "ZoomOut", "Far", "Near", "IrisOpen", "IrisClose", NULL };
    static const char *const onoff[] = { "on", "off", NULL }, *const dirs[] = { "forward", "backward", NULL };
    char text[64], what[96] = "";
    int mon, win, v, v2, i;
    const char *p;
    mon_t *m;
    win_t *w;
    node_t *n;
    snprintf(rec, cap, "%s", "");
    if (!one_of(cmd, cmds)) return E_UNSUPPORTED;
    if (!u || !u->control) return E_NO_AUTH;
    if (!xml_int(xml, "mon", &mon)) return E_PARAM;
    snprintf(rec, cap, "mon=%d", mon);
    if (!(m = mon_find(mon))) return E_NO_CHANNEL;
    if (!strcmp(cmd, "callGROUP")) {                     /* the plan number is the text of <content> */
        plan_t *pl = NULL;
        if (!xml_text(xml, "content", text, sizeof text) || !to_int(text, &v)) return E_PARAM;
        for (i = 0; i < P.nplans; i++) if (P.plans[i].no == v) pl = &P.plans[i];
        if (!pl) return E_NO_CHANNEL;
        for (i = 0; i < pl->n && i < m->split; i++) show(&m->win[i + 1], pl->node[i]);
        m->plan = v;
        snprintf(rec, cap, "mon=%d plan=%d windows=%d", mon, v, i);
        return NULL;
    }
    if (!strcmp(cmd, "stopPlanAllGroupDwell")) {
        snprintf(rec, cap, "mon=%d plan=%d stopped", mon, m->plan);
        m->plan = 0;
        return NULL;
    }
    if (!strcmp(cmd, "setMULT")) {
        if (!xml_int(xml, "winCount", &v) || !split_ok(v)) return E_PARAM;
        for (i = v + 1; i <= MAX_WINS; i++) memset(&m->win[i], 0, sizeof m->win[i]);
        m->split = v;
        snprintf(rec, cap, "mon=%d split=%d", mon, v);
        return NULL;
    }
    if (!xml_int(xml, "win", &win)) return E_PARAM;
    snprintf(rec, cap, "mon=%d win=%d", mon, win);
    if (win < 1 || win > m->split) return E_NO_CHANNEL;
    w = &m->win[win];
    if (!strcmp(cmd, "setCAMToWIN")) {
        if (!xml_int(xml, "cam", &v)) return E_PARAM;
        if (!(n = cam_find(v))) return E_NO_CHANNEL;
        show(w, n->id);
        snprintf(rec, cap, "mon=%d win=%d cam=%d node=%d", mon, win, v, n->id);
        return NULL;
    }
    if (!w->channel || !(n = node_find(w->channel))) return E_NO_CHANNEL;      /* camera commands */
    snprintf(rec, cap, "mon=%d win=%d cam=%d node=%d", mon, win, n->camno, n->id);
    if (!n->online) return E_OFFLINE;
    if (!strcmp(cmd, "ptzMoveCall")) {
        if (!in_range(xml, "speed", 0, 8, &v) || !xml_text(xml, "actionType", text, sizeof text)
            || !one_of(text, moves)) return E_PARAM;
        snprintf(what, sizeof what, "move %s speed %d", text, v);
    } else if (!strcmp(cmd, "goToPreset") || !strcmp(cmd, "setPresetPosition")) {
        if (!in_range(xml, "presetIndex", 1, 255, &v)) return E_PARAM;
        snprintf(what, sizeof what, "%s %d", cmd[0] == 'g' ? "go to preset" : "set preset", v);
    } else if (!strcmp(cmd, "runCruise")) {
        if (!in_range(xml, "cruiseIndex", 1, 255, &v)) return E_PARAM;
        snprintf(what, sizeof what, "run cruise %d", v);
    } else if (!strcmp(cmd, "setCruise")) {               /* <name> cruise, <item id="preset"> ... */
        if (!in_range(xml, "name", 1, 255, &v)) return E_PARAM;
        snprintf(what, sizeof what, "set cruise %d presets", v);
        for (p = xml, i = 0; (p = strstr(p, "<item")) != NULL; p += 5, i++) {
            const char *id = strstr(p, "id=\"");
            if (!id || (v2 = atoi(id + 4)) < 1 || v2 > 255) return E_PARAM;
            snprintf(what + strlen(what), sizeof what - strlen(what), " %d", v2);
        }
        if (!i) return E_PARAM;
    } else if (strstr(cmd, "Trace") && strcmp(cmd, "stopTrace")) {
        if (!in_range(xml, "traceIndex", 1, 4, &v)) return E_PARAM;
        snprintf(what, sizeof what, "%s %d", cmd, v);
    } else if (!strcmp(cmd, "stopCruise") || !strcmp(cmd, "stopTrace")) {
        snprintf(what, sizeof what, "%s", cmd);
    } else if (!strcmp(cmd, "scanSwitch")) {
        n->scan = !n->scan;
        snprintf(what, sizeof what, "scan %s", n->scan ? "on" : "off");
    } else if (!strcmp(cmd, "wiperSwitch")) {
        if (!xml_text(xml, "switch", text, sizeof text) || !one_of(text, onoff)) return E_PARAM;
        snprintf(what, sizeof what, "wiper %s", text);
    } else if (!strcmp(cmd, "recPlay")) {
        if (!xml_int(xml, "startTime", &v) || !in_range(xml, "playDuration", 1, 86400, &v2)) return E_PARAM;
        w->state = VIEW_PLAYBACK;
        w->end = now() + v2;
        snprintf(what, sizeof what, "playback from %d s for %d s", v, v2);
    } else {                                              /* recPause, recStop, changeRecPlayPosition */
        guid_t g;
        int state = window_view(mon, win, &g);
        if (!strcmp(cmd, "recStop")) {
            w->state = VIEW_LIVE;
            snprintf(what, sizeof what, "playback stopped");
        } else if (!strcmp(cmd, "recPause")) {
            if (state != VIEW_PLAYBACK) return E_NOT_PLAYING;
            w->state = VIEW_PAUSE;
            w->left = w->end - now();
            snprintf(what, sizeof what, "playback paused");
        } else {
            if (!xml_text(xml, "action", text, sizeof text) || !one_of(text, dirs)) return E_PARAM;
            if (state != VIEW_PLAYBACK && state != VIEW_PAUSE) return E_NOT_PLAYING;
            snprintf(what, sizeof what, "playback %s", text);
        }
    }
    snprintf(n->last, sizeof n->last, "%s", what);
    snprintf(rec + strlen(rec), cap - strlen(rec), " %s", what);
    return NULL;
}

/* ---------------------------------------------------------------- Java side */

static void check(JNIEnv *env) { if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env); }

static jobject new_obj(JNIEnv *env, int c)
{
    jmethodID ctor = (*env)->GetMethodID(env, cls[c], "<init>", "()V");
    if (!ctor) { (*env)->ExceptionClear(env); return NULL; }
    return (*env)->NewObject(env, cls[c], ctor);
}

static jfieldID fid(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID id = (*env)->GetFieldID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    if (!id) (*env)->ExceptionClear(env);
    return id;
}

#define SETTER(fn, type, sig, call) static void fn(JNIEnv *env, jobject o, const char *name, type v) \
    { jfieldID id = o ? fid(env, o, name, sig) : NULL; if (id) (*env)->call(env, o, id, v); }
SETTER(set_int, jint, "I", SetIntField)
SETTER(set_bool, jboolean, "Z", SetBooleanField)
SETTER(set_short, jshort, "S", SetShortField)
SETTER(set_long, jlong, "J", SetLongField)
SETTER(set_char, jchar, "C", SetCharField)

static void set_obj(JNIEnv *env, jobject o, const char *name, const char *sig, jobject v)
{
    jfieldID id = o ? fid(env, o, name, sig) : NULL;
    if (id) (*env)->SetObjectField(env, o, id, v);
}

static void set_str(JNIEnv *env, jobject o, const char *name, const char *v)
{
    set_obj(env, o, name, SIG_STR, (*env)->NewStringUTF(env, v));
}

static jobject guid_obj(JNIEnv *env, const guid_t *g)
{
    jobject o = new_obj(env, C_GUID);
    jbyteArray d4 = (*env)->NewByteArray(env, 8);
    if (!o || !d4) return NULL;
    set_int(env, o, "Data1", (jint)g->d1);
    set_short(env, o, "Data2", (jshort)g->d2);
    set_short(env, o, "Data3", (jshort)g->d3);
    (*env)->SetByteArrayRegion(env, d4, 0, 8, (const jbyte *)g->d4);
    set_obj(env, o, "Data4", "[B", d4);
    return o;
}

static int guid_args(JNIEnv *env, jint d1, jshort d2, jshort d3, jbyteArray d4, guid_t *g)
{
    memset(g, 0, sizeof *g);
    g->d1 = (unsigned int)d1; g->d2 = (unsigned short)d2; g->d3 = (unsigned short)d3;
    if (!d4) return 0;
    (*env)->GetByteArrayRegion(env, d4, 0, (*env)->GetArrayLength(env, d4) < 8 ? (*env)->GetArrayLength(env, d4) : 8,
                               (jbyte *)g->d4);
    return 1;
}

static JNIEnv *attach(void)
{
    JNIEnv *env = NULL;
    if (!jvm || (*jvm)->AttachCurrentThread(jvm, (void **)&env, NULL) != JNI_OK) return NULL;
    (*env)->PushLocalFrame(env, 64);
    return env;
}

static void detach(JNIEnv *env)
{
    if (!env) return;
    (*env)->PopLocalFrame(env, NULL);
    (*jvm)->DetachCurrentThread(jvm);
}

/* Background callback threads are counted, so unInitialize can wait for them. */
static int spawn(void *(*fn)(void *), void *arg)
{
    pthread_t t;
    pthread_mutex_lock(&mu);
    busy++;
    pthread_mutex_unlock(&mu);
    if (pthread_create(&t, NULL, fn, arg) == 0) { pthread_detach(t); return 1; }
    pthread_mutex_lock(&mu);
    busy--;
    pthread_cond_broadcast(&idle_cv);
    pthread_mutex_unlock(&mu);
    free(arg);
    return 0;
}

static void spawned_done(void)
{
    pthread_mutex_lock(&mu);
    if (--busy == 0) pthread_cond_broadcast(&idle_cv);
    pthread_mutex_unlock(&mu);
}

/* ---------------------------------------------------------------- login */

typedef struct { int handle, port; char addr[64], user[64], pwd[64]; } login_job;

static void send_login(JNIEnv *env, int id, int state, int err)
{
    jobject m;
    (*env)->PushLocalFrame(env, 8);
    if ((m = new_obj(env, C_LOGIN)) != NULL) {
        set_int(env, m, "nLoginID", id);
        set_int(env, m, "nConnectState", state);
        set_int(env, m, "errCode", err);
        (*env)->CallVoidMethod(env, sdk, m_login, m);
        check(env);
    }
    (*env)->PopLocalFrame(env, NULL);
}

/* One resNodeCallBack: node n (nchl = its channel count), or the end of the list when n is NULL. */
static void send_node(JNIEnv *env, const node_t *n, int nchl)
{
    jobject msg, info;
    (*env)->PushLocalFrame(env, 16);
    msg = new_obj(env, C_RESLIST);
    set_int(env, msg, "nOptType", 0);
    set_bool(env, msg, "bFinish", n == NULL);
    if (n && (info = new_obj(env, C_NODEINFO)) != NULL) {
        set_int(env, msg, "ulNodeID", n->id);
        set_int(env, msg, "nConnState", n->online);
        set_str(env, msg, "szName", n->name);
        set_int(env, info, "ulNodeID", n->id);
        set_int(env, info, "ulParentID", n->parent);
        set_str(env, info, "szName", n->name);
        set_int(env, info, "nNodeType", n->type);
        set_int(env, info, "nDevType", 0);
        set_int(env, info, "nOnline", n->online);
        set_int(env, info, "nChlCount", nchl);
        set_int(env, info, "nChlNO", n->chlno);
        set_obj(env, info, "guidNodeID", SIG_GUID, guid_obj(env, &n->g));
        set_obj(env, msg, "lpNodeinfo", "L" BEAN "ResListMsg$ResNodeInfo;", info);
    }
    if (msg) (*env)->CallVoidMethod(env, sdk, m_res, msg);
    check(env);
    (*env)->PopLocalFrame(env, NULL);
}

static void send_nodes(JNIEnv *env, int handle)
{
    node_t *copy;
    int n, i, j, k, nchl, alive;
    pthread_mutex_lock(&mu);
    n = P.nnodes;
    copy = malloc(sizeof(node_t) * (n ? n : 1));
    if (copy) memcpy(copy, P.nodes, sizeof(node_t) * n);
    pthread_mutex_unlock(&mu);
    if (!copy) return;
    for (k = AREA; k <= CHANNEL; k++)                  /* parents before children */
        for (i = 0; i < n; i++) {
            if (copy[i].type != k) continue;
            pthread_mutex_lock(&mu);
            alive = logged_in(handle);
            pthread_mutex_unlock(&mu);
            if (!alive) { free(copy); return; }
            for (nchl = 0, j = 0; k == DEVICE && j < n; j++)
                nchl += copy[j].type == CHANNEL && copy[j].parent == copy[i].id;
            send_node(env, &copy[i], nchl);
        }
    free(copy);
    send_node(env, NULL, 0);
}

static void *login_run(void *arg)
{
    login_job *j = arg;
    JNIEnv *env = attach();
    session_t *s;
    int reach, user = -1, i, ok;
    if (env) {
        send_login(env, j->handle, ST_CONNECTING, 0);
        nap(50);                                       /* the way to the server */
        pthread_mutex_lock(&mu);
        reach = platform_load() && !strcmp(j->addr, P.addr) && j->port == P.port;
        for (i = 0; reach && i < P.nusers; i++)
            if (!strcmp(P.users[i].name, j->user) && !strcmp(P.users[i].pwd, j->pwd)) user = i;
        s = session_find(j->handle);
        ok = s != NULL;
        if (s && !reach) { s->used = 0; last_err = ERR_FAIL_CONNECT; }
        pthread_mutex_unlock(&mu);
        if (ok && !reach) send_login(env, -1, ST_CONNECT_FAIL, ERR_FAIL_CONNECT);
        if (ok && reach) {
            send_login(env, j->handle, ST_CONNECTED, 0);
            send_login(env, j->handle, ST_LOGINING, 0);
            nap(50);
            pthread_mutex_lock(&mu);
            if ((s = session_find(j->handle)) != NULL) {
                if (user < 0) { s->used = 0; last_err = ERR_PASSWORD; }
                else { s->logged_in = 1; last_login = j->handle; snprintf(s->user, sizeof s->user, "%s", j->user); }
            }
            ok = s != NULL;
            pthread_mutex_unlock(&mu);
            if (ok && user < 0) send_login(env, -1, ST_LOGIN_FAIL, ERR_PASSWORD);
            if (ok && user >= 0) {
                send_login(env, j->handle, ST_LOGIN_OK, 0);
                send_nodes(env, j->handle);
            }
        }
        detach(env);
    }
    free(j);
    spawned_done();
    return NULL;
}

/* ---------------------------------------------------------------- keyboard (TV-wall window) */

typedef struct { int login, mon, win, state; guid_t g; } kb_job;

static void *kb_run(void *arg)
{
    kb_job *j = arg;
    JNIEnv *env = attach();
    if (env) {
        nap(20);                                       /* the server's answer */
        (*env)->CallVoidMethod(env, sdk, m_kb, j->login, j->mon, j->win, j->state, guid_obj(env, &j->g));
        check(env);
        detach(env);
    }
    free(j);
    spawned_done();
    return NULL;
}

/* ---------------------------------------------------------------- live streams */

static unsigned char alaw(int pcm)          /* G.711 A-law of a 16-bit sample */
{
    int mask = 0xD5, seg = 0;
    pcm >>= 3;
    if (pcm < 0) { mask = 0x55; pcm = -pcm - 1; }
    while (seg < 8 && pcm >= (0x20 << seg)) seg++;
    if (seg >= 8) return (unsigned char)(0x7F ^ mask);
    return (unsigned char)(((seg << 4) | ((pcm >> (seg < 2 ? 1 : seg)) & 0x0F)) ^ mask);
}

static unsigned char ulaw(int pcm)          /* G.711 mu-law of a 16-bit sample */
{
    int mask = 0xFF, seg = 0;
    pcm >>= 2;
    if (pcm < 0) { pcm = -pcm; mask = 0x7F; }
    if (pcm > 8159) pcm = 8159;
    pcm += 0x21;
    while (seg < 8 && pcm >= (0x40 << seg)) seg++;
    if (seg >= 8) return (unsigned char)(0x7F ^ mask);
    return (unsigned char)(((seg << 4) | ((pcm >> (seg + 1)) & 0x0F)) ^ mask);
}

static void send_frame(JNIEnv *env, play_t *p, int type, int codec, const unsigned char *data, int len,
                       int key, jlong ts, int index)
{
    jobject h, part;
    jbyteArray arr;
    (*env)->PushLocalFrame(env, 8);
    h = new_obj(env, C_HEADER);
    part = new_obj(env, type == 1 ? C_KEYFRAME : C_AUDIO);
    arr = (*env)->NewByteArray(env, len);
    if (h && part && arr) {
        (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *)data);
        set_int(env, h, "chlNodeID", p->node);
        set_int(env, h, "nPacketType", type);
        set_int(env, h, "nEncodeType", codec);
        set_long(env, h, "ulTimestamp", ts);
        set_int(env, h, "ulFrameIndex", index);
        if (type == 1) {
            set_bool(env, part, "isKeyFrame", (jboolean)key);
            set_int(env, part, "nWidth", p->w);
            set_int(env, part, "nHeight", p->h);
            set_obj(env, h, "video", "L" BEAN "PlatFrameHeader$KeyFrame;", part);
        } else {
            set_char(env, part, "byChannels", 1);
            set_int(env, part, "FrameRate", 8000);
            set_int(env, part, "nBand", 16);
            set_obj(env, h, "audio", "L" BEAN "PlatFrameHeader$Audio;", part);
        }
        (*env)->CallVoidMethod(env, sdk, m_data, h, len, arr, p->handle, 0);
    }
    check(env);
    (*env)->PopLocalFrame(env, NULL);
}

static int stopping(play_t *p) { return __atomic_load_n(&p->stop, __ATOMIC_SEQ_CST); }

static void *play_run(void *arg)
{
    play_t *p = arg;
    JNIEnv *env = attach();
    int cap = p->w * p->h / 256 + 1024, key, len, i;
    unsigned char *buf = malloc(cap), sound[1600];
    double phase = 0;
    struct timespec next;
    jlong t0 = (jlong)(now() * 1000);
    unsigned int frame;
    if (env && buf) {
        nap(60);                                       /* stream set-up */
        if (!stopping(p)) {
            guid_t g;
            jobject r;
            (*env)->PushLocalFrame(env, 8);
            pthread_mutex_lock(&mu);
            g = node_find(p->node) ? node_find(p->node)->g : (guid_t){ 0 };
            pthread_mutex_unlock(&mu);
            if ((r = new_obj(env, C_RESULT)) != NULL) {
                set_long(env, r, "playHandleId", p->handle);
                set_int(env, r, "chlNodeId", p->node);
                set_int(env, r, "ret", 1);
                set_obj(env, r, "guidNodeID", SIG_GUID, guid_obj(env, &g));
                (*env)->CallVoidMethod(env, sdk, m_live, r);
                check(env);
            }
            (*env)->PopLocalFrame(env, NULL);
        }
        clock_gettime(CLOCK_MONOTONIC, &next);
        for (frame = 0; !stopping(p); frame++) {
            len = h264_frame(buf, cap, frame, p->w, p->h, &key);
            if (len > 0) send_frame(env, p, 1, 1, buf, len, key, t0 + frame * 40, (int)frame);
            if (p->audio && frame % 5 == 0 && !stopping(p)) {
                for (i = 0; i < 1600; i++, phase += 2 * M_PI * p->freq / 8000) {
                    int s = (int)(8000 * sin(phase));
                    sound[i] = p->audio == 102 ? alaw(s) : ulaw(s);
                }
                phase = fmod(phase, 2 * M_PI);
                send_frame(env, p, 2, p->audio, sound, sizeof sound, 0, t0 + frame * 40, (int)(frame / 5));
            }
            next.tv_nsec += 40000000L;
            if (next.tv_nsec >= 1000000000L) { next.tv_sec++; next.tv_nsec -= 1000000000L; }
            clock_nanosleep(CLOCK_MONOTONIC, TIMER_ABSTIME, &next, NULL);
        }
    }
    free(buf);
    detach(env);
    pthread_mutex_lock(&mu);
    if (p->detached) p->used = 0;                      /* stopped from its own callback */
    pthread_mutex_unlock(&mu);
    return NULL;
}

/* Stops a stream and waits for its thread (lock held; dropped while waiting). */
static void stop_play(play_t *p)
{
    pthread_t th = p->th;
    __atomic_store_n(&p->stop, 1, __ATOMIC_SEQ_CST);
    if (pthread_equal(th, pthread_self())) { p->detached = 1; pthread_detach(th); return; }
    pthread_mutex_unlock(&mu);
    pthread_join(th, NULL);
    pthread_mutex_lock(&mu);
    p->used = 0;
}

static void stop_all(int login)          /* login 0: every stream (lock held) */
{
    int i;
    for (i = 0; i < MAX_PLAYS; i++)
        if (plays[i].used && !plays[i].stop && (!login || plays[i].login == login)) stop_play(&plays[i]);
}

/* ---------------------------------------------------------------- natives */

#define FN(name) JNICALL Java_com_beldevo_nvms_NvmsPlatSDK_##name

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    jvm = vm;
    return JNI_VERSION_1_6;
}

static void shut_down(JNIEnv *env)       /* stops streams, drops logins, waits for callback threads */
{
    pthread_mutex_lock(&mu);
    stop_all(0);
    memset(sessions, 0, sizeof sessions);
    while (busy > 0) pthread_cond_wait(&idle_cv, &mu);
    inited = 0;
    pthread_mutex_unlock(&mu);
}

JNIEXPORT jboolean FN(initialize)(JNIEnv *env, jobject thiz, jstring base_dir, jclass c0, jclass c1, jclass c2,
                                  jclass c3, jclass c4, jclass c5, jclass c6, jclass c7, jclass c8, jclass c9,
                                  jint local_id)
{
    jclass given[NCLS] = { c0, c1, c2, c3, c4, c5, c6, c7, c8, c9 }, me;
    int i;
    shut_down(env);
    for (i = 0; i < NCLS; i++) {
        if (cls[i]) (*env)->DeleteGlobalRef(env, cls[i]);
        cls[i] = given[i] ? (*env)->NewGlobalRef(env, given[i]) : NULL;
    }
    if (sdk) (*env)->DeleteGlobalRef(env, sdk);
    sdk = (*env)->NewGlobalRef(env, thiz);
    me = (*env)->GetObjectClass(env, thiz);
    m_login = (*env)->GetMethodID(env, me, "loginCallBack", "(Ljava/lang/Object;)V");
    m_res = m_login ? (*env)->GetMethodID(env, me, "resNodeCallBack", "(L" BEAN "ResListMsg;)V") : NULL;
    m_kb = m_res ? (*env)->GetMethodID(env, me, "SetKeyboardMessageCallBack", "(IIII" SIG_GUID ")V") : NULL;
    m_live = m_kb ? (*env)->GetMethodID(env, me, "reqLivePlayCallBack", "(L" BEAN "ReqPlayResult;)V") : NULL;
    m_data = m_live ? (*env)->GetMethodID(env, me, "playDataCallBack", "(L" BEAN "PlatFrameHeader;I[BJI)V") : NULL;
    if (!m_data) { (*env)->ExceptionClear(env); return JNI_FALSE; }
    for (i = 0; i < NCLS; i++) if (!cls[i]) return JNI_FALSE;
    pthread_mutex_lock(&mu);
    inited = 1;
    pthread_mutex_unlock(&mu);
    return JNI_TRUE;
}

JNIEXPORT jboolean FN(unInitialize)(JNIEnv *env, jobject thiz)
{
    shut_down(env);
    return JNI_TRUE;
}

JNIEXPORT jint FN(getInterfaceErrCode)(JNIEnv *env, jobject thiz)
{
    int e;
    pthread_mutex_lock(&mu);
    e = last_err;
    pthread_mutex_unlock(&mu);
    return e;
}

static void copy_str(JNIEnv *env, jstring s, char *out, size_t cap)
{
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    snprintf(out, cap, "%s", c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT jint FN(loginPlat)(JNIEnv *env, jobject thiz, jstring addr, jint port, jstring user, jstring pwd)
{
    login_job *j = calloc(1, sizeof *j);
    int i, handle = -1;
    if (!j) return -1;
    copy_str(env, addr, j->addr, sizeof j->addr);
    copy_str(env, user, j->user, sizeof j->user);
    copy_str(env, pwd, j->pwd, sizeof j->pwd);
    j->port = port;
    pthread_mutex_lock(&mu);
    if (!inited) last_err = ERR_NOINIT;
    else {
        for (i = 0; i < MAX_SESSIONS && sessions[i].used; i++) ;
        if (i == MAX_SESSIONS) last_err = ERR_DEVICE_BUSY;
        else {
            memset(&sessions[i], 0, sizeof sessions[i]);
            sessions[i].used = 1;
            sessions[i].handle = handle = j->handle = next_login++;
        }
    }
    pthread_mutex_unlock(&mu);
    if (handle < 0) { free(j); return -1; }
    if (!spawn(login_run, j)) {
        pthread_mutex_lock(&mu);
        session_find(handle)->used = 0;
        last_err = ERR_UNKNOWN;
        pthread_mutex_unlock(&mu);
        return -1;
    }
    return handle;
}

JNIEXPORT jboolean FN(logoutPlat)(JNIEnv *env, jobject thiz, jint handle)
{
    session_t *s;
    pthread_mutex_lock(&mu);
    if (!session_find(handle)) { last_err = ERR_NO_LOGIN; pthread_mutex_unlock(&mu); return JNI_FALSE; }
    stop_all(handle);
    if ((s = session_find(handle)) != NULL) s->used = 0;
    pthread_mutex_unlock(&mu);
    return JNI_TRUE;
}

JNIEXPORT jint FN(getRsuTimeEx)(JNIEnv *env, jobject thiz, jint handle)
{
    int ok;
    pthread_mutex_lock(&mu);
    if (!(ok = logged_in(handle))) last_err = ERR_NO_LOGIN;
    pthread_mutex_unlock(&mu);
    return ok ? (jint)time(NULL) : 0;
}

JNIEXPORT jboolean FN(SetKeyboardMessage)(JNIEnv *env, jobject thiz, jlong login, jint mon, jint win)
{
    kb_job *j = calloc(1, sizeof *j);
    int ok;
    if (!j) return JNI_FALSE;
    pthread_mutex_lock(&mu);
    if ((ok = logged_in((int)login)) != 0) j->state = window_view(mon, win, &j->g);
    else last_err = ERR_NO_LOGIN;
    pthread_mutex_unlock(&mu);
    if (!ok) { free(j); return JNI_FALSE; }
    j->login = (int)login; j->mon = mon; j->win = win;
    if (!spawn(kb_run, j)) { fail(ERR_UNKNOWN); return JNI_FALSE; }
    return JNI_TRUE;
}

JNIEXPORT jint FN(GetNodeIDByGUID)(JNIEnv *env, jobject thiz, jint login, jint d1, jshort d2, jshort d3, jbyteArray d4)
{
    static const guid_t zero;
    guid_t g;
    int i, id = -1;
    if (!guid_args(env, d1, d2, d3, d4, &g)) { fail(ERR_INVALID_PARAM); return -1; }
    pthread_mutex_lock(&mu);
    if (!logged_in(login)) last_err = ERR_NO_LOGIN;
    else if (!memcmp(&g, &zero, sizeof g)) id = 0;
    else {
        for (i = 0; i < P.nnodes; i++) if (!memcmp(&P.nodes[i].g, &g, sizeof g)) id = P.nodes[i].id;
        if (id < 0) last_err = ERR_INVALID_PARAM;
    }
    pthread_mutex_unlock(&mu);
    return id;
}

JNIEXPORT jobject FN(GetNodeGUIDByID)(JNIEnv *env, jobject thiz, jint login, jint node)
{
    guid_t g;
    int found = 0;
    node_t *n;
    pthread_mutex_lock(&mu);
    if (!inited || !logged_in(login)) last_err = ERR_NO_LOGIN;
    else if (!(n = node_find(node))) last_err = ERR_INVALID_PARAM;
    else { g = n->g; found = 1; }
    pthread_mutex_unlock(&mu);
    return found ? guid_obj(env, &g) : NULL;
}

JNIEXPORT jobject FN(GetGuidFromString)(JNIEnv *env, jobject thiz, jstring text)
{
    char s[64];
    guid_t g;
    copy_str(env, text, s, sizeof s);
    if (!inited || !guid_parse(trim(s), &g)) { fail(inited ? ERR_INVALID_PARAM : ERR_NOINIT); return NULL; }
    return guid_obj(env, &g);
}

JNIEXPORT jstring FN(GuidToString)(JNIEnv *env, jobject thiz, jint d1, jshort d2, jshort d3, jbyteArray d4)
{
    guid_t g;
    char s[64];
    guid_args(env, d1, d2, d3, d4, &g);
    guid_text(&g, s, sizeof s);
    return (*env)->NewStringUTF(env, s);
}

JNIEXPORT jlong FN(livePlay)(JNIEnv *env, jobject thiz, jint login, jint node, jint stream, jstring ip)
{
    play_t *p = NULL;
    node_t *n = NULL;
    jlong handle = -1;
    int i, err = 0;
    pthread_mutex_lock(&mu);
    for (i = 0; i < MAX_PLAYS && plays[i].used; i++) ;
    if (!logged_in(login)) err = ERR_NO_LOGIN;
    else if (!(n = node_find(node)) || n->type != CHANNEL) err = ERR_INVALID_PARAM;
    else if (!n->online) err = ERR_NODE_OFFLINE;
    else if (stream != 1 && !n->sw) err = ERR_NO_SUBSTREAM;
    else if (i == MAX_PLAYS) err = ERR_DEVICE_BUSY;
    else {
        p = &plays[i];
        memset(p, 0, sizeof *p);
        p->used = 1;
        p->login = login;
        p->node = node;
        p->w = stream == 1 ? n->mw : n->sw;
        p->h = stream == 1 ? n->mh : n->sh;
        p->audio = n->audio;
        p->freq = 300 + 100 * (n->camno % 8);          /* each camera hums its own tone */
        p->handle = handle = next_play++;
        if (pthread_create(&p->th, NULL, play_run, p) != 0) { p->used = 0; handle = -1; err = ERR_UNKNOWN; }
    }
    if (err) last_err = err;
    pthread_mutex_unlock(&mu);
    return handle;
}

JNIEXPORT jboolean FN(stopLivePlay)(JNIEnv *env, jobject thiz, jlong handle)
{
    int i, found = 0;
    pthread_mutex_lock(&mu);
    for (i = 0; i < MAX_PLAYS && !found; i++)
        if (plays[i].used && !plays[i].stop && plays[i].handle == handle) { found = 1; stop_play(&plays[i]); }
    if (!found) last_err = ERR_INVALID_PARAM;
    pthread_mutex_unlock(&mu);
    return found ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring FN(keyboardTvWallOption)(JNIEnv *env, jobject thiz, jstring jcmd, jstring jxml)
{
    static const struct { const char *code; int err; } errs[] = { { E_NO_AUTH, ERR_NOENOUGHPRI },
        { E_NO_CHANNEL, ERR_NO_AUTH_OR_NO_CHANNEL }, { E_OFFLINE, ERR_NODE_OFFLINE }, { E_PARAM, ERR_INVALID_PARAM },
        { E_NOT_PLAYING, ERR_INVALID_PARAM }, { E_UNSUPPORTED, ERR_UNSUPPORTED_CMD } };
    const char *xml = jxml ? (*env)->GetStringUTFChars(env, jxml, NULL) : NULL, *err, *log = getenv("NVMS_STUB_LOG");
    char cmd[64], rec[256], reply[256], user[64] = "";
    session_t *s;
    user_t *u = NULL;
    int i;
    FILE *f;
    copy_str(env, jcmd, cmd, sizeof cmd);
    pthread_mutex_lock(&mu);
    if (!(s = session_find(last_login)) || !s->logged_in)
        for (s = NULL, i = 0; i < MAX_SESSIONS; i++) if (sessions[i].used && sessions[i].logged_in) s = &sessions[i];
    if (!s) {
        last_err = ERR_NO_LOGIN;
        pthread_mutex_unlock(&mu);
        if (xml) (*env)->ReleaseStringUTFChars(env, jxml, xml);
        return NULL;
    }
    snprintf(user, sizeof user, "%s", s->user);
    for (i = 0; i < P.nusers; i++) if (!strcmp(P.users[i].name, user)) u = &P.users[i];
    err = tvwall(cmd, xml ? xml : "", u, rec, sizeof rec);
    for (i = 0; err && i < (int)(sizeof errs / sizeof errs[0]); i++) if (!strcmp(errs[i].code, err)) last_err = errs[i].err;
    if (log && *log && (f = fopen(log, "a")) != NULL) {
        fprintf(f, "user=%s cmd=%s%s%s -> %s\n", user, cmd, *rec ? " " : "", rec, err ? err : "success");
        fclose(f);
    }
    pthread_mutex_unlock(&mu);
    if (xml) (*env)->ReleaseStringUTFChars(env, jxml, xml);
    snprintf(reply, sizeof reply, "<?xml version=\"1.0\" encoding=\"utf-8\" ?><response version=\"1.0\">"
             "<status>%s</status>%s%s%s</response>", err ? "fail" : "success",
             err ? "<errorCode>" : "", err ? err : "", err ? "</errorCode>" : "");
    return (*env)->NewStringUTF(env, reply);
}

/* Natives no part of the app reaches: playback, record search, local recording, SDK PTZ. */
#define UNSUPPORTED(v) { fail(ERR_NO_SUPPORT); return v; }
JNIEXPORT jboolean FN(recordSearch)(JNIEnv *env, jobject thiz, jlong login, jint node, jint chl, jlong begin,
                                    jlong end, jboolean force) UNSUPPORTED(JNI_FALSE)
JNIEXPORT jboolean FN(replyFrameIndex)(JNIEnv *env, jobject thiz, jint login, jlong start) UNSUPPORTED(JNI_FALSE)
JNIEXPORT jint FN(playbackByTimeForWaitResult)(JNIEnv *env, jobject thiz, jlong login, jint node, jint chl,
                                               jlong start, jlong end, jboolean kbps, jstring ip) UNSUPPORTED(-1)
JNIEXPORT jlong FN(playbackByTime)(JNIEnv *env, jobject thiz, jlong login, jint node, jint chl, jlong start,
                                   jlong end, jboolean kbps, jstring ip) UNSUPPORTED(-1)
JNIEXPORT jboolean FN(stopPlayback)(JNIEnv *env, jobject thiz, jlong handle) UNSUPPORTED(JNI_FALSE)
JNIEXPORT jboolean FN(startLocalRecord)(JNIEnv *env, jobject thiz, jlong handle, jstring path) UNSUPPORTED(JNI_FALSE)
JNIEXPORT jboolean FN(stopLocalRecord)(JNIEnv *env, jobject thiz, jlong handle) UNSUPPORTED(JNI_FALSE)
JNIEXPORT jboolean FN(ptzControlEx)(JNIEnv *env, jobject thiz, jlong handle, jint cmd, jint num) UNSUPPORTED(JNI_FALSE)
JNIEXPORT jboolean FN(ptzControlotherEX)(JNIEnv *env, jobject thiz, jint login, jint node, jint cmd,
                                         jint num) UNSUPPORTED(JNI_FALSE)
