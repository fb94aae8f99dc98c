/*
 * Plain mutable holder for one encoded video frame. It keeps the codec type, picture size,
 * parameter-set lengths, payload size, a key-frame flag and the payload bytes, each with a getter
 * and a setter and no validation.
 */
package com.draleren.live555.Video;

public class VideoFrame {
    public static final int STREAM_TYPE_H264 = 0x0101;
    public static final int STREAM_TYPE_H265 = 0x0102;
    private int type;            //编码类型
    private int width;           //宽
    private int height;          //高
    private int vpsLen;
    private int spsLen;          //sps长度
    private int ppsLen;          //pps长度
    private int frameSize;       //帧大小
    private boolean isIFrame;    //是否为I帧
    /**
     * setFrameData stores the array reference it is given, and getFrameData returns that same
     * reference. Changes made to the array by one side are therefore seen by the other.
     */
    private byte frameData[];

    /**
     * frameData is left out, so the text stays short however large the frame is.
     */
    @Override
    public String toString() {
        return  "VideoFrame [param" +
                ", type=" + type +
                ", width=" + width +
                ", height=" + height +
                ", vpsLen=" + vpsLen +
                ", spsLen=" + spsLen +
                ", ppsLen=" + ppsLen +
                ", frameSize=" + frameSize +
                ", isIFrame=" + isIFrame +
                "]";
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getVpsLen() {
        return vpsLen;
    }

    public int getSpsLen() {
        return spsLen;
    }

    public int getPpsLen() {
        return ppsLen;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public boolean getIFrame()
    {
        return isIFrame;
    }

    public byte[] getFrameData() {
        return frameData;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setVpsLen(int vpsLen) {
        this.vpsLen = vpsLen;
    }

    public void setSpsLen(int spsLen) {
        this.spsLen = spsLen;
    }

    public void setPpsLen(int ppsLen) {
        this.ppsLen = ppsLen;
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    public void setIFrame(boolean _isIFrame)
    {
        isIFrame = _isIFrame;
    }

    public void setFrameData(byte[] frameData) {
        this.frameData = frameData;
    }

}
