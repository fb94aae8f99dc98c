package com.sdk.mediacodec;

public interface NewAppPlayerCallBack {
    public int NewAppPlayerCallBack_Notify_CapturePic(String strPicPath);
    public int NewAppPlayerCallBack_Notify_Err(int type);
    public int NewAppPlayerCallBack_Notify_GetRealFrameInternal(int time);
    public int NewAppPlayerCallBack_Notify_Decode_VideoPacket(boolean isFiexedPicture,int width,int height,int realFramerate);
    public int NewAppPlayerCallBack_Notify_Decode_VideoPacket_Start(long ts);
    public int NewAppPlayerCallBack_Notify_Decode_VideoPacket_Success(long ts);

    public int NewAppPlayerCallBack_Notify_Rendered_FrameTs(long ts);

    public int NewAppPlayerCallBack_Need_Wait_Decode(long ts);

    public int NewAppPlayerCallBack_Notify_PlayPcm( byte[] bPcmData, int iPcmLen);
    public int NewAppPlayerCallBack_Notify_DropPacket_MaxTimeMs( long iTime,boolean bDropKeyFrame);

    public void NewAppPlayerCallBack_Play_Statistics(String strStatistics);
    public int NewAppPlayerCallBack_Notify_Play_Choppy(int iLev);

}
