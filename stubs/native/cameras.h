/*
 * Stand-in network of cameras, shared by the ONVIF and RTSP client stand-ins: reads the cameras data
 * file named by the environment variable ONVIF_STUB_CAMERAS (format: see the comment line at the
 * top of stubs/data/cameras.txt), and splits the URLs the app passes into host, port and path.
 * The file is read again on every look-up, so it can change while the app runs. No variable or no
 * file means no cameras.
 */
#ifndef CAMERAS_H
#define CAMERAS_H

#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define CAM_MAX 64
#define CAM_RTSP_PORT 554

typedef struct {
    char ip[64], name[64], hardware[64], user[64], password[64];
    int port, wiper, main_w, main_h, sub_w, sub_h;   /* sub_w == 0: no substream */
} camera_t;

static inline char *cam_trim(char *s)
{
    char *e;
    while (*s == ' ' || *s == '\t') s++;
    e = s + strlen(s);
    while (e > s && (e[-1] == ' ' || e[-1] == '\t' || e[-1] == '\r' || e[-1] == '\n')) *--e = 0;
    return s;
}

static inline void cam_copy(char *dst, const char *src) { snprintf(dst, 64, "%s", strcmp(src, "-") ? src : ""); }

/* Parses one data line; returns 1 for a camera, 0 for a comment, blank or malformed line. */
static inline int cam_parse(char *line, camera_t *c)
{
    char *f[9], *p = cam_trim(line);
    int n = 0;
    if (*p == '#' || *p == 0) return 0;
    while (n < 9) {
        char *bar = strchr(p, '|');
        if (bar) *bar = 0;
        f[n++] = cam_trim(p);
        if (!bar) break;
        p = bar + 1;
    }
    if (n != 9) return 0;
    memset(c, 0, sizeof *c);
    cam_copy(c->ip, f[0]);
    c->port = atoi(f[1]);
    cam_copy(c->name, f[2]);
    cam_copy(c->hardware, f[3]);
    cam_copy(c->user, f[4]);
    cam_copy(c->password, f[5]);
    c->wiper = strcmp(f[6], "yes") == 0;
    if (sscanf(f[7], "%dx%d", &c->main_w, &c->main_h) != 2) return 0;
    if (sscanf(f[8], "%dx%d", &c->sub_w, &c->sub_h) != 2) c->sub_w = c->sub_h = 0;
    return c->ip[0] != 0;
}

/* Reads every camera of the data file into cams (at most max); returns how many. */
static inline int cam_load(camera_t *cams, int max)
{
    const char *path = getenv("ONVIF_STUB_CAMERAS");
    char line[512];
    int n = 0;
    FILE *f = path && *path ? fopen(path, "r") : NULL;
    if (!f) return 0;
    while (n < max && fgets(line, sizeof line, f))
        n += cam_parse(line, &cams[n]);
    fclose(f);
    return n;
}

/* Finds the camera with this ip; returns 1 and fills *out when found. */
static inline int cam_find(const char *ip, camera_t *out)
{
    camera_t cams[CAM_MAX];
    int i, n = cam_load(cams, CAM_MAX);
    for (i = 0; i < n; i++)
        if (strcmp(cams[i].ip, ip) == 0) { *out = cams[i]; return 1; }
    return 0;
}

/*
 * Splits "[scheme://][user:pass@]host[:port][/path]" into host (cap 64), port (0 if none) and
 * path (cap 128, "" if none).
 */
static inline void cam_split_url(const char *url, char *host, int *port, char *path)
{
    const char *p = strstr(url, "://"), *at, *end;
    size_t n;
    p = p ? p + 3 : url;
    end = p + strcspn(p, "/");
    at = memchr(p, '@', (size_t)(end - p));
    if (at) p = at + 1;
    n = strcspn(p, ":/");
    if (n > 63) n = 63;
    memcpy(host, p, n);
    host[n] = 0;
    *port = p[n] == ':' ? atoi(p + n + 1) : 0;
    snprintf(path, 128, "%s", end);
}

#endif
