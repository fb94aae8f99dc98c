package com.sdk.mediacodec;

interface H264FFPlayCallBack {
	
	/**
	 * 历史视频播放当前总时间
	 * @param iTotalTime
	    */
	public void H264FFPlayCallBack_Notify_TotalTime(int iTotalTime,boolean bSend);
	
	
	/**
	 * 当前历史视频播放的绝对时间
	 * @param iPlayTime
	    */
	public void H264FFPlayCallBack_Notify_Progress(int iPlayTime);
	
	/**
	 * 读取结束的状态
	 * @param status
	    */
	public void H264FFPlayCallBack_Notify_Status(int status);
	public String H264FFPlayCallBack_Get_TsUrl(String strTsName);



	
}
