/*
 * Groups the integer codes shared by the beans: node types, packet types, codec ids, record-file
 * operations, record-type flags, connection states, node operations, stream numbers and search
 * source. Two translators map platform codec ids to local encode ids and return -1 for anything
 * not mapped. The fields are compile-time constants, so the values are copied into the code that
 * uses them, and changing a value needs that code rebuilt.
 */
package com.beldevo.nvms.bean;

public class State {
    /**
     * Node.getType and NodeFactory.createNode rely on AREA, DEVICE and CHANNEL being 1, 2 and 3.
     */
    public static class Plat_NodeType {
        public final static int NODETYPE_NONE = 0;
        public final static int NODETYPE_AREA = 1;
        public final static int NODETYPE_DEVICE = 2;
        public final static int NODETYPE_CHANNEL = 3;
        public final static int NODETYPE_SENSOR = 4;
    }

    public static class PacketType {
        public static final int TYPE_VIDEO = 1;
        public static final int TYPE_AUDIO = 2;
    }

    /**
     * The class is private, so nothing outside State can name it. Its numbers are the inputs that
     * getAudioEncodeType and getVideoEncodeType test.
     */
    private static class Plat_CodecType {
        public static final int CODEC_VIDEO_H264 = 1;
        public static final int CODEC_VIDEO_H265 = 2;
        public static final int CODEC_VIDEO_MJPEG = 3;
        public static final int CODEC_VIDEO_HIK = 4;
        public static final int CODEC_VIDEO_DAHUA = 5;

        public static final int CODEC_AUDIO_PCM = 101;//计算机 声卡 pcm 数据格式
        public static final int CODEC_AUDIO_G711a = 102;//G711a
        public static final int CODEC_AUDIO_G711u = 103;
        public static final int CODEC_AUDIO_G722 = 104;
        public static final int CODEC_AUDIO_G729 = 105;
        public static final int CODEC_AUDIO_MP3 = 106;
        public static final int CODEC_AUDIO_AAC = 107;//AAC
        public static final int CODEC_AUDIO_HI_ADPCM = 108;
        public static final int CODEC_AUDIO_HI_G711a = 109;
        public static final int CODEC_AUDIO_HI_G711u = 110;
    }

    public static class RecFile_OptType {
        public static final int RECOPT_SEARCHERFILE = 0X0000;
        public static final int RECOPT_STARTPLAYBACK = 0X0001;
        public static final int RECOPT_PLAYBACK_END = 0X0002;
        public static final int RECOPT_STARTDOWNLOAD = 0X0003;
        public static final int RECOPT_DOWNLOAD_END = 0X0004;
    }

    /**
     * Each type is a single bit except NULL (0) and ALL (0xFFFF, all sixteen low bits). Values can
     * therefore be combined as a mask, although getShowType only recognises single values.
     */
    public static class Plat_Record_Type {
        public static final int PLATREC_TYPE_NULL = 0X0000;
        public static final int PLATREC_TYPE_ALL = 0XFFFF;
        public static final int PLATREC_TYPE_MANUAL = 0X0001;//手动录像
        public static final int PLATREC_TYPE_SCHEDULE = 0X0002;//定时录像(计划录像)
        public static final int PLATREC_TYPE_SENSOR = 0X0008;//本地告警录像
        public static final int PLATREC_TYPE_MOTION = 0X0004;//动作探测录像
        public static final int PLATREC_TYPE_VLOSS = 0X0010;
        public static final int PLATREC_TYPE_OSC = 0X0080;
        public static final int PLATREC_TYPE_AVD = 0X0100;
        public static final int PLATREC_TYPE_PEA_TRIPWIRE = 0X0200;//绊线
        public static final int PLATREC_TYPE_PEA_PERIMETER = 0X0400;
        public static final int PLATREC_TYPE_OVERSPEED = 0X0020;
        public static final int PLATREC_TYPE_OVERBOUND = 0X0040;
    }

    public static class ReqPlayResultCode {
        public static final int CODE_FAIL = 0;
        public static final int REQ_OK = 1;
    }

    /**
     * The states start at 2. LoginMsg defaults to PLAT_CONNECT_FAIL (4) and ServerConnectMsg
     * defaults to PLAT_NOLOGIN (2).
     */
    public static class PlatConnectState {
        public final static int PLAT_NOLOGIN = 2; //未登录成功(还没判断是否登录成功)
        public final static int PLAT_CONNECTING = 3;//正在连接
        public final static int PLAT_CONNECT_FAIL = 4;//连接失败
        public final static int PLAT_CONNECT_SUCCESS = 5;//连接成功
        public final static int PLAT_LOGINING = 6;//正在登录
        public final static int PLAT_LOGIN_FAIL = 7;//登录失败
        public final static int PLAT_LOGIN_SUCCESS = 8;//登录成功
        public final static int PLAT_DISCONNECT = 9;//异常断开连接
    }

    public static class Plat_NodeOptType {
        public final static int NODEOPTTYPE_CREATE = 0;
        public final static int NODEOPTTYPE_DELETE = 1;
        public final static int NODEOPTTYPE_CHANGENAME = 2;
        public final static int NODEOPTTYPE_UPDATESTATE = 3;
        public final static int NODEOPTTYPE_UPDATE_DEVAREA = 4;
    }

    public static class StreamCode {
        public final static int MAIN_STREAM = 1;
        public final static int SUB_STREAM = 2;
        public final static int THIRD_STREAM = 3;
        public final static int FOUR_STREAM = 4;
    }

    /**
     * Each local audio id is one below the matching Plat_CodecType id: for example, G711a is 102
     * there and 101 here.
     */
    public static class AudioEncodeType {
        public static final int CODEC_AUDIO_PCM = 100;//CODEC_AUDIO_PCM(100)：计算机 声卡 pcm 数据格式
        public static final int CODEC_AUDIO_G711a = 101;//CODEC_AUDIO_G711a(101)：G711a
        public static final int CODEC_AUDIO_G711u = 102;
        public static final int CODEC_AUDIO_HI_ADPCM = 107;
        public static final int CODEC_AUDIO_HI_G711a = 108;
        public static final int CODEC_AUDIO_HI_G711u = 109;

        /**
         * Subtracts one for the six supported codecs: 101 gives 100 (PCM) and 110 gives 109
         * (HI_G711u). G722, G729, MP3 and AAC (104–107), and every other input, give -1.
         */
        public static int getAudioEncodeType(int nAudioCodecType) {
            int type = -1;
            if (nAudioCodecType == Plat_CodecType.CODEC_AUDIO_PCM) {
                type = CODEC_AUDIO_PCM;
            } else if (nAudioCodecType == Plat_CodecType.CODEC_AUDIO_G711a) {
                type = CODEC_AUDIO_G711a;
            } else if (nAudioCodecType == Plat_CodecType.CODEC_AUDIO_G711u) {
                type = CODEC_AUDIO_G711u;
            } else if (nAudioCodecType == Plat_CodecType.CODEC_AUDIO_HI_ADPCM) {
                type = CODEC_AUDIO_HI_ADPCM;
            } else if (nAudioCodecType == Plat_CodecType.CODEC_AUDIO_HI_G711a) {
                type = CODEC_AUDIO_HI_G711a;
            } else if (nAudioCodecType == Plat_CodecType.CODEC_AUDIO_HI_G711u) {
                type = CODEC_AUDIO_HI_G711u;
            }
            return type;
        }
    }

    /**
     * The local ids skip 2, so MJPEG keeps 3 while H264 and H265 move down by one.
     */
    public static class VideoEncodeType {
        public static final int VIDEO_ENCODE_TYPE_H264 = 0;
        public static final int VIDEO_ENCODE_TYPE_H265 = 1;
        public static final int VIDEO_ENCODE_TYPE_MJEPG = 3;

        /**
         * Example: 1 (H264) gives 0, 2 (H265) gives 1 and 3 (MJPEG) gives 3. HIK (4), DAHUA (5)
         * and every other input give -1.
         */
        public static int getVideoEncodeType(int nVideoCodecType) {
            int type = -1;
            if (nVideoCodecType == Plat_CodecType.CODEC_VIDEO_H264) {
                type = VIDEO_ENCODE_TYPE_H264;
            } else if (nVideoCodecType == Plat_CodecType.CODEC_VIDEO_H265) {
                type = VIDEO_ENCODE_TYPE_H265;
            } else if (nVideoCodecType == Plat_CodecType.CODEC_VIDEO_MJPEG) {
                type = VIDEO_ENCODE_TYPE_MJEPG;
            }
            return type;
        }
    }


    /**
     * Expressed as booleans, so a single flag chooses the source: true searches the device/NVR and
     * false searches the server.
     */
    public static class SearchSource {
        public static final boolean FROM_DEVICE = true;//从设备/NVR 搜索录像
        public static final boolean FROM_SERVER = false;//从服务器搜索
    }

}
