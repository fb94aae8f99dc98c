/*
 * Describes one media frame from a channel: size, owning channel node, packet and encode type,
 * timestamp and index. It also has an optional video part (key-frame flag and size) and an
 * optional audio part. Either part may be null, and toString guards against that. The parts are
 * attached through the setters after the header fields are set.
 */
package com.beldevo.nvms.bean;

public class PlatFrameHeader {
    public int nStructSize;
    public int chlNodeID;
    public int nPacketType;
    public int nEncodeType;
    public long ulTimestamp;
    public int ulFrameIndex;
    /**
     * Null when the frame carries no video part, for example when only setAudio was called.
     */
    public KeyFrame video;
    public Audio audio;

    @Override
    public String toString() {
        return "PlatFrameHeader{" +
                "nStructSize=" + nStructSize +
                ", chlNodeID=" + chlNodeID +
                ", nPacketType=" + nPacketType +
                ", nEncodeType=" + nEncodeType +
                ", ulTimestamp=" + ulTimestamp +
                ", ulFrameIndex=" + ulFrameIndex +
                ", video=" + (video == null ? "null" : video.toString()) +
                ", audio=" + (audio == null ? "null" : audio.toString()) +
                '}';
    }
    /**
     * Video-specific data: whether this frame is a key frame, plus its width and height in pixels.
     */
    public static class KeyFrame{
        public boolean isKeyFrame;
        public int nWidth;
        public int nHeight;

        @Override
        public String toString() {
            return "KeyFrame{" +
                    "isKeyFrame=" + isKeyFrame +
                    ", nWidth=" + nWidth +
                    ", nHeight=" + nHeight +
                    '}';
        }
    }
    /**
     * Audio-specific data: channel count, frame rate and band.
     */
    public static class  Audio{
        /**
         * Being a char, byChannels is printed by toString as a character rather than a number. A
         * value of 2, for example, shows as an unprintable symbol.
         */
        public char byChannels;
        public int FrameRate;
        public int nBand;

        @Override
        public String toString() {
            return "Audio{" +
                    "byChannels=" + byChannels +
                    ", FrameRate=" + FrameRate +
                    ", nBand=" + nBand +
                    '}';
        }
    }

    /**
     * Writes the video field despite the spelling of its name.
     */
    public void setVedio(KeyFrame vedio) {
        this.video = vedio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }
}
