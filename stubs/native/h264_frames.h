/*
 * Stand-in camera stream, shared by the native stand-ins that deliver video (RTSP client, NvmsSDK):
 * builds H.264 Annex-B frames of a given size, as a camera's encoder would send them.
 *
 * h264_frame(out, cap, index, width, height, &is_key) writes frame number `index` and returns its
 * length (0 if cap is too small or the size is bad). Every 25th frame (index % 25 == 0) is an I
 * frame: SPS + PPS + IDR slice, each NAL behind a 00 00 00 01 start code; the others are one P
 * slice. The stream is valid Baseline profile (CAVLC, one slice per picture): I pictures are all
 * I_16x16 DC macroblocks without residual, P pictures skip every macroblock, so it decodes to a
 * plain grey picture of width x height. h264_sps_pps_len(width, height, &sps, &pps) gives the SPS
 * and PPS lengths (start codes included) at the head of an I frame. An I frame needs about
 * width*height/256 + 64 bytes, a P frame under 32.
 */
#ifndef H264_FRAMES_H
#define H264_FRAMES_H

#define H264_GOP 25

/* Bit writer straight into the output, inserting emulation-prevention bytes as it goes. */
typedef struct { unsigned char *out; int cap, pos, zeros, nbits, bad; unsigned int cur; } h264_bw;

static inline void h264_byte(h264_bw *w, unsigned char b)
{
    if (w->pos + 2 > w->cap) { w->bad = 1; return; }
    if (w->zeros >= 2 && b <= 3) { w->out[w->pos++] = 3; w->zeros = 0; }
    w->out[w->pos++] = b;
    w->zeros = b == 0 ? w->zeros + 1 : 0;
}

static inline void h264_u(h264_bw *w, unsigned int v, int n)
{
    while (n-- > 0) {
        w->cur = (w->cur << 1) | ((v >> n) & 1);
        if (++w->nbits == 8) { h264_byte(w, (unsigned char)w->cur); w->cur = 0; w->nbits = 0; }
    }
}

static inline void h264_ue(h264_bw *w, unsigned int v)   /* exp-Golomb ue(v) */
{
    unsigned int x = v + 1;
    int len = 0;
    while ((x >> len) > 1) len++;
    h264_u(w, 0, len);
    h264_u(w, x, len + 1);
}

static inline void h264_se(h264_bw *w, int v) { h264_ue(w, v > 0 ? 2u * v - 1 : (unsigned int)(-2 * v)); }

static inline void h264_start(h264_bw *w, int header)     /* start code + NAL header, outside the RBSP */
{
    int i;
    if (w->pos + 5 > w->cap) { w->bad = 1; return; }
    for (i = 0; i < 3; i++) w->out[w->pos++] = 0;
    w->out[w->pos++] = 1;
    w->out[w->pos++] = (unsigned char)header;
    w->zeros = 0; w->cur = 0; w->nbits = 0;
}

static inline void h264_trailing(h264_bw *w)
{
    h264_u(w, 1, 1);
    while (w->nbits) h264_u(w, 0, 1);
}

static inline void h264_sps(h264_bw *w, int width, int height)
{
    int mbw = (width + 15) / 16, mbh = (height + 15) / 16, mbs = mbw * mbh;
    int crop_r = (mbw * 16 - width) / 2, crop_b = (mbh * 16 - height) / 2;
    h264_start(w, 0x67);
    h264_u(w, 66, 8);                                      /* profile_idc: Baseline */
    h264_u(w, 0xC0, 8);                                    /* constraint_set0/1 */
    h264_u(w, mbs <= 1620 ? 30 : mbs <= 3600 ? 31 : mbs <= 8192 ? 40 : 51, 8);   /* level_idc */
    h264_ue(w, 0);                                         /* seq_parameter_set_id */
    h264_ue(w, 0);                                         /* log2_max_frame_num_minus4: 4 bits */
    h264_ue(w, 2);                                         /* pic_order_cnt_type 2 */
    h264_ue(w, 1);                                         /* max_num_ref_frames */
    h264_u(w, 0, 1);                                       /* gaps_in_frame_num_allowed */
    h264_ue(w, mbw - 1);
    h264_ue(w, mbh - 1);
    h264_u(w, 1, 1);                                       /* frame_mbs_only */
    h264_u(w, 1, 1);                                       /* direct_8x8_inference */
    h264_u(w, crop_r || crop_b, 1);                        /* frame_cropping_flag */
    if (crop_r || crop_b) { h264_ue(w, 0); h264_ue(w, crop_r); h264_ue(w, 0); h264_ue(w, crop_b); }
    h264_u(w, 0, 1);                                       /* vui_parameters_present */
    h264_trailing(w);
}

static inline void h264_pps(h264_bw *w)
{
    h264_start(w, 0x68);
    h264_ue(w, 0); h264_ue(w, 0);                          /* pps id, sps id */
    h264_u(w, 0, 1); h264_u(w, 0, 1);                      /* CAVLC, no field poc */
    h264_ue(w, 0);                                         /* one slice group */
    h264_ue(w, 0); h264_ue(w, 0);                          /* num_ref_idx_l0/l1 minus1 */
    h264_u(w, 0, 1); h264_u(w, 0, 2);                      /* no weighted prediction */
    h264_se(w, 0); h264_se(w, 0); h264_se(w, 0);           /* qp, qs, chroma qp offset */
    h264_u(w, 1, 1);                                       /* deblocking_filter_control_present */
    h264_u(w, 0, 1); h264_u(w, 0, 1);                      /* constrained_intra_pred, redundant_pic_cnt */
    h264_trailing(w);
}

static inline int h264_sps_pps_len(int width, int height, int *sps_len, int *pps_len)
{
    unsigned char tmp[128];
    h264_bw w = { tmp, sizeof tmp, 0, 0, 0, 0, 0 };
    h264_sps(&w, width, height);
    *sps_len = w.pos;
    h264_pps(&w);
    *pps_len = w.pos - *sps_len;
    return w.bad ? -1 : 0;
}

static inline int h264_frame(unsigned char *out, int cap, unsigned int index, int width, int height, int *is_key)
{
    int mbs = ((width + 15) / 16) * ((height + 15) / 16), k = (int)(index % H264_GOP), i;
    h264_bw w = { out, cap, 0, 0, 0, 0, 0 };
    *is_key = k == 0;
    if (width < 16 || height < 16 || width > 4096 || height > 4096) return 0;
    if (k == 0) {
        h264_sps(&w, width, height);
        h264_pps(&w);
    }
    h264_start(&w, k == 0 ? 0x65 : 0x41);                  /* IDR / non-IDR, both reference */
    h264_ue(&w, 0);                                        /* first_mb_in_slice */
    h264_ue(&w, k == 0 ? 7 : 5);                           /* slice_type: all I / all P */
    h264_ue(&w, 0);                                        /* pps id */
    h264_u(&w, (unsigned int)(k % 16), 4);                 /* frame_num: ref pictures since IDR */
    if (k == 0) {
        h264_ue(&w, (index / H264_GOP) % 2);               /* idr_pic_id: differs between neighbours */
        h264_u(&w, 0, 1); h264_u(&w, 0, 1);                /* no_output_of_prior_pics, long_term_ref */
    } else {
        h264_u(&w, 0, 1);                                  /* num_ref_idx_active_override */
        h264_u(&w, 0, 1);                                  /* ref_pic_list_modification_flag_l0 */
        h264_u(&w, 0, 1);                                  /* adaptive_ref_pic_marking_mode */
    }
    h264_se(&w, 0);                                        /* slice_qp_delta */
    h264_ue(&w, 1);                                        /* deblocking off */
    if (k != 0) {
        h264_ue(&w, (unsigned int)mbs);                    /* mb_skip_run: the whole picture */
    } else {
        /* Per macroblock: mb_type 3 (I_16x16, DC prediction, no coded luma/chroma),
         * intra_chroma_pred_mode 0, mb_qp_delta 0, Intra16x16DC coeff_token "none" (nC 0). */
        for (i = 0; i < mbs && !w.bad; i++) { h264_ue(&w, 3); h264_ue(&w, 0); h264_se(&w, 0); h264_u(&w, 1, 1); }
    }
    h264_trailing(&w);
    return w.bad ? 0 : w.pos;
}

#endif
