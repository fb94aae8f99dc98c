/*
 * Holds one received frame: a private copy of its bytes together with channel, timing, size,
 * index, stream and type fields. setInit fills every field at once and copies the source slice.
 * ReleaseFrame drops the buffer, and clone makes a shallow copy.
 */
package com.sdk.network;

public class Frame implements Cloneable {

    public int m_iChannel; // type : number
    public byte[] m_iSourceBuffer; // type : byte
    public int m_iSourceLength; // type : number
    public long m_lTime; // type : ulong
    public boolean m_bkeyFrame; // type : bool
    public int m_iVideoWidth; // type : number
    public int m_iVideoHeight; // type : number
    public long m_lRelativeTime;
    public int m_iFrameIndex;
    public int m_iStreamID;
    /**
     * Defaults to 0, the encode type for which setInit pads the length.
     */
    public int m_iEncodeType = 0;
    public int byIPFrameType = 0;
    public int byFrameType;

    public Frame() {

    }

    @Override
    public String toString() {
        return "Frame{" +
                "m_iChannel=" + m_iChannel +
                ", m_iSourceLength=" + m_iSourceLength +
                ", m_lTime=" + m_lTime +
                ", m_bkeyFrame=" + m_bkeyFrame +
                ", m_iVideoWidth=" + m_iVideoWidth +
                ", m_iVideoHeight=" + m_iVideoHeight +
                ", m_lRelativeTime=" + m_lRelativeTime +
                ", m_iFrameIndex=" + m_iFrameIndex +
                ", m_iStreamID=" + m_iStreamID +
                ", m_iEncodeType=" + m_iEncodeType +
                ", byIPFrameType=" + byIPFrameType +
                ", byFrameType=" + byFrameType +
                '}';
    }

    /**
     * Copies iSourceLength bytes starting at iReadIndex into a new buffer of m_iSourceLength +
     * 1024 bytes. For encode type 0, m_iSourceLength is rounded up to a multiple of 4. For
     * example, 1001 becomes 1004 and the buffer is 2028 bytes. Only 1001 bytes are copied, so the
     * padding and the extra 1024 bytes stay zero.
     */
    public void setInit(int iChannel, byte[] iSourceBuffer, int iSourceLength, long lTime, long lRelativeTime, boolean bkeyFrame, int iVideoWidth, int iVideoHeight, int iFrameIndex, int iStreamID, int iEncodeType,
                        int iReadIndex, int byFrameType, int byIPFrameType) {
        m_iSourceLength = iSourceLength;
        // 编码类型为0时长度按4字节对齐
        if (iEncodeType == 0 && (iSourceLength % 4 != 0)) {
            int iOff = 4 - iSourceLength % 4;
            m_iSourceLength = iSourceLength + iOff;
        }

        m_iSourceBuffer = new byte[m_iSourceLength + 1024];
        m_iChannel = iChannel;
        System.arraycopy(iSourceBuffer, iReadIndex, m_iSourceBuffer, 0, iSourceLength);
        m_lTime = lTime;
        m_bkeyFrame = bkeyFrame;
        this.byIPFrameType = byIPFrameType;
        this.byFrameType = byFrameType;
        m_iVideoWidth = iVideoWidth;
        m_iVideoHeight = iVideoHeight;
        m_lRelativeTime = lRelativeTime;
        m_iFrameIndex = iFrameIndex;
        m_iStreamID = iStreamID;
        m_iEncodeType = iEncodeType;

        return;
    }

    /**
     * Frees the byte buffer and zeroes the length; the metadata fields keep their values.
     */
    public void ReleaseFrame() {
        m_iSourceBuffer = null;
        m_iSourceLength = 0;
    }

    /**
     * Shallow copy: the clone shares m_iSourceBuffer. Null is returned only if super.clone throws,
     * and that exception is swallowed.
     */
    @Override
    public Frame clone() {
        Frame cObj = null;
        try {
            cObj = (Frame) super.clone();
        } catch (Exception e) {

        }

        return cObj;
    }
}
