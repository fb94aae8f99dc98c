/*
 * Carries one audio or video frame with its metadata. It can be built from a PlatFrameHeader or
 * converted to and from a flat byte layout. The layout is node ID (4), length (4), frame bytes
 * (length), timestamp (8), key flag (1), then seven 4-byte ints: width, height, b8BitWidth, bMono,
 * sample rate, encode type and frame index. serialize and GetStructSize follow this exact order;
 * deserialize reads the same order after skipping a caller-given prefix.
 */
package com.sdk.network;

import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.nvms.bean.PlatFrameHeader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class CFrameData implements Cloneable {
    public int iNodeID;
    public byte[] bFrameData;
    public int iFrameLen;
    public long dwLowDateTime;
    public boolean isKeyFrame;
    public int iFrameWidth;
    public int iFrameHeight;
    public int b8BitWidth;
    public int bMono;
    public int iSampleRateInHz;
    /**
     * -1 marks an encode type never set; createAudio leaves it so when it gets no header or no
     * data.
     */
    public int iEncodeType = -1;
    public int iFrameIndex;


    /**
     * Object.clone is shallow, so the copy shares bFrameData with the original. Null is returned
     * only if cloning throws, and that is logged.
     */
    @Override
    public CFrameData clone() {
        CFrameData cObj = null;
        try {
            cObj = (CFrameData) super.clone();
        } catch (Exception ex) {
            Logger.e("error", ex.toString());
        }

        return cObj;
    }

    /**
     * Equals iFrameLen + 45; for a 100-byte frame, 145.
     */
    public int GetStructSize() {
        int iSize = 4 + 4 + iFrameLen + 8 + 1 + 4 + 4 + 4 + 4 + 4 + 4 + 4;
        return iSize;
    }

    public static CFrameData deserialize(byte[] bytes, int iReadBefore) throws IOException {

        DataInputStream ois = null;
        ByteArrayInputStream bais = null;
        MyUtil cutil = new MyUtil();
        bais = new ByteArrayInputStream(bytes);
        ois = new DataInputStream(bais);
        CFrameData cObj = new CFrameData();
        // Consumes the first iReadBefore bytes, so parsing starts at that offset. They are copied
        // back onto the same positions of the array.
        ois.read(bytes, 0, iReadBefore);
        // One 8-byte scratch buffer is reused for every field.
        byte[] b = new byte[8];
        ois.read(b, 0, 4);
        cObj.iNodeID = cutil.bytes2int(b);

        ois.read(b, 0, 4);
        cObj.iFrameLen = cutil.bytes2int(b);
        // Rejects a negative length or one larger than the bytes left before allocating. For
        // example, a length of 30 with 20 bytes remaining throws IOException.
        if (cObj.iFrameLen < 0 || cObj.iFrameLen > ois.available()) {
            bais.close();
            ois.close();
            throw new IOException("invalid frame length: " + cObj.iFrameLen);
        }
        cObj.bFrameData = new byte[cObj.iFrameLen];
        ois.read(cObj.bFrameData, 0, cObj.iFrameLen);

        ois.read(b, 0, 8);
        cObj.dwLowDateTime = cutil.byte2long(b);

        ois.read(b, 0, 1);
        // Any nonzero byte means a key frame.
        cObj.isKeyFrame = b[0] != 0 ? true : false;
        ois.read(b, 0, 4);
        cObj.iFrameWidth = cutil.bytes2int(b);
        ois.read(b, 0, 4);
        cObj.iFrameHeight = cutil.bytes2int(b);

        ois.read(b, 0, 4);
        cObj.b8BitWidth = cutil.bytes2int(b);
        ois.read(b, 0, 4);
        cObj.bMono = cutil.bytes2int(b);
        ois.read(b, 0, 4);
        cObj.iSampleRateInHz = cutil.bytes2int(b);

        ois.read(b, 0, 4);
        cObj.iEncodeType = cutil.bytes2int(b);
        ois.read(b, 0, 4);
        cObj.iFrameIndex = cutil.bytes2int(b);


        bais.close();
        ois.close();

        return cObj;
    }

    /**
     * Writes the fields little-endian in the layout order. bFrameData must hold at least iFrameLen
     * bytes, or arraycopy throws.
     */
    public byte[] serialize() throws IOException {

        int iSize = GetStructSize();
        int iOff = 0;
        byte[] bBuffer = new byte[iSize];
        MyUtil.le_int2byteArray(iNodeID, bBuffer, iOff);
        MyUtil.le_int2byteArray(iFrameLen, bBuffer, iOff + 4);
        System.arraycopy(bFrameData, 0, bBuffer, 4 + 4, iFrameLen);
        // The data block starts at offset 8, so the timestamp follows at 8 + iFrameLen.
        iOff = 4 + 4 + iFrameLen;
        MyUtil.le_long2byteArray(dwLowDateTime, bBuffer, iOff);
        iOff += 8;
        bBuffer[iOff] = isKeyFrame ? (byte) 1 : 0;
        iOff += 1;
        MyUtil.le_int2byteArray(iFrameWidth, bBuffer, iOff);

        iOff += 4;
        MyUtil.le_int2byteArray(iFrameHeight, bBuffer, iOff);

        iOff += 4;
        MyUtil.le_int2byteArray(b8BitWidth, bBuffer, iOff);

        iOff += 4;
        MyUtil.le_int2byteArray(bMono, bBuffer, iOff);

        iOff += 4;
        MyUtil.le_int2byteArray(iSampleRateInHz, bBuffer, iOff);

        iOff += 4;
        MyUtil.le_int2byteArray(iEncodeType, bBuffer, iOff);

        iOff += 4;
        MyUtil.le_int2byteArray(iFrameIndex, bBuffer, iOff);

        return bBuffer;
    }

    /**
     * Returns null for a missing header or a length of zero or less. The caller's array is kept as
     * is, not copied, so it must not be reused afterwards.
     */
    public static CFrameData createVideo(PlatFrameHeader frameHeader,
                                         final int videoDataLen,
                                         byte[] byVideoFrame) {
        CFrameData iFrameAtom = new CFrameData();

        if (frameHeader == null) {
            return null;
        }


        if (videoDataLen > 0) {
            iFrameAtom.bFrameData = byVideoFrame;
            iFrameAtom.dwLowDateTime = frameHeader.ulTimestamp;
            iFrameAtom.iFrameLen = videoDataLen;
            iFrameAtom.iNodeID = frameHeader.chlNodeID;
            iFrameAtom.iFrameIndex = frameHeader.ulFrameIndex;
            iFrameAtom.iEncodeType = frameHeader.nEncodeType;

            // Without video info, the key flag, width and height keep their defaults of false and
            // 0.
            if (frameHeader.video != null) {
                iFrameAtom.isKeyFrame = frameHeader.video.isKeyFrame;
                iFrameAtom.iFrameWidth = frameHeader.video.nWidth;
                iFrameAtom.iFrameHeight = frameHeader.video.nHeight;
            }

            return iFrameAtom;
        } else {
            return null;
        }
    }

    /**
     * Never returns null. A missing header or non-positive length yields an empty frame with null
     * data, length 0 and encode type -1. Otherwise the first audioDataLen bytes are copied, so the
     * caller may reuse its buffer.
     */
    public static CFrameData createAudio(PlatFrameHeader frameHeader,
                                         final int audioDataLen,
                                         byte[] byAudioFrame) {
        CFrameData iFrameAtom = new CFrameData();

        if (frameHeader != null && audioDataLen > 0) {
            iFrameAtom.bFrameData = new byte[audioDataLen];
            System.arraycopy(byAudioFrame, 0, iFrameAtom.bFrameData, 0, audioDataLen);
            iFrameAtom.dwLowDateTime = frameHeader.ulTimestamp;
            iFrameAtom.iFrameLen = audioDataLen;
            iFrameAtom.iNodeID = frameHeader.chlNodeID;
            iFrameAtom.iFrameIndex = frameHeader.ulFrameIndex;
            iFrameAtom.iEncodeType = frameHeader.nEncodeType;
            if (frameHeader.audio != null) {
                // Maps nBand to b8BitWidth, byChannels to bMono and FrameRate to iSampleRateInHz.
                iFrameAtom.b8BitWidth = frameHeader.audio.nBand;
                iFrameAtom.bMono = frameHeader.audio.byChannels;
                iFrameAtom.iSampleRateInHz = frameHeader.audio.FrameRate;
            }
        }

        return iFrameAtom;
    }

    /**
     * Frame bytes are left out; only the metadata is printed.
     */
    @Override
    public String toString() {
        return "CFrameData{" +
                "iNodeID=" + iNodeID +
                ", iFrameLen=" + iFrameLen +
                ", dwLowDateTime=" + dwLowDateTime +
                ", isKeyFrame=" + isKeyFrame +
                ", iFrameWidth=" + iFrameWidth +
                ", iFrameHeight=" + iFrameHeight +
                ", b8BitWidth=" + b8BitWidth +
                ", bMono=" + bMono +
                ", iSampleRateInHz=" + iSampleRateInHz +
                ", iEncodeType=" + iEncodeType +
                ", iFrameIndex=" + iFrameIndex +
                '}';
    }
}
