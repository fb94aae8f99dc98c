/*
 * Wraps a native audio codec library, with each instance bound to one format chosen at
 * construction. The constructor runs that format's native initializer and records success in
 * isInitSucc. Every later call checks that flag and routes to the matching native function. G711
 * supports encode, decode and the DVR4 variants. ADPCM supports encode and decode, and G726
 * supports decode only; unsupported combinations return null or 0. Destroy releases native state
 * for ADPCM and G726.
 */
package com.sdk.mediacodec;

public class AudioCodec {
	/**
	 * Gates every public call: while it is false, byte methods return null and length methods
	 * return 0.
	 */
	private boolean isInitSucc = false;
	private int mAudioType = 0;

	public static int AUDIO_FORMAT_G711 = 0;
	public static int AUDIO_FORMAT_ADPCM = 1;
	public static int AUDIO_FORMAT_G726 = 2;

	/**
	 * An unrecognised type runs no initializer and leaves isInitSucc false, so the instance stays
	 * inert.
	 */
	public AudioCodec(int AudioEncodeType) {
		mAudioType = AudioEncodeType;
		if (AUDIO_FORMAT_G711 == AudioEncodeType)
		{
			isInitSucc = G711_Initialize();
		}
		else if (AUDIO_FORMAT_ADPCM == AudioEncodeType)
		{
			isInitSucc = ADPCM_Initialize();
		}
		else if (AUDIO_FORMAT_G726 == AudioEncodeType)
		{
			isInitSucc = G726_Initialize();
		}
	}

	/**
	 * Only the G711 path uses nEncodcType; ADPCM and G726 ignore it.
	 */
	public byte[] DecodeOneAudioStream(byte[] pInputBuffer, int iInputLength, int nEncodcType) {
		if (!isInitSucc) {
			return null;
		}

		byte[] byRet = null;
		if (AUDIO_FORMAT_G711 == mAudioType) {
			byRet = G711_DecodeOneAudio(pInputBuffer, iInputLength, nEncodcType);
		} else if (AUDIO_FORMAT_ADPCM == mAudioType) {
			byRet = ADPCM_DecodeOneAudio(pInputBuffer, iInputLength);
		} else if (AUDIO_FORMAT_G726 == mAudioType) {
			byRet = G726_DecodeOneAudio(pInputBuffer, iInputLength);
		}
		return byRet;
	}

	/**
	 * G726 has no encoder here, so a G726 instance always gets null.
	 */
	public byte[] EncodeOneAudioStream(byte[] pInputBuffer, int iInputLength) {
		if (!isInitSucc) {
			return null;
		}

		if (AUDIO_FORMAT_G711 == mAudioType) {
			return G711_EncodeOneAudio(pInputBuffer, iInputLength);
		} else if (AUDIO_FORMAT_ADPCM == mAudioType) {
			return ADPCM_EncodeOneAudio(pInputBuffer, iInputLength);
		}
		return null;
	}

	public int GetDecodeAudioLength() {
		if (!isInitSucc) {
			return 0;
		}

		if (AUDIO_FORMAT_G711 == mAudioType) {
			return G711_GetDecodeLength();
		} else if (AUDIO_FORMAT_ADPCM == mAudioType) {
			return ADPCM_GetDecodeLength();
		} else if (AUDIO_FORMAT_G726 == mAudioType) {
			return G726_GetDecodeLength();
		}
		return 0;
	}

	/**
	 * Returns 0 for G726, since no encode path exists for it.
	 */
	public int GetEncodeAudioLength() {
		if (!isInitSucc) {
			return 0;
		}

		if (AUDIO_FORMAT_G711 == mAudioType) {
			return G711_GetEncodeLength();
		} else if (AUDIO_FORMAT_ADPCM == mAudioType) {
			return ADPCM_GetEncodeLength();
		}
		return 0;
	}

	/**
	 * The DVR4 variants exist only for G711; every other type returns null.
	 */
	public byte[] DVR4DecodeOneAudioStream(byte[] pInputBuffer, int iInputLength, int iEncodeType) {
		if (!isInitSucc) {
			return null;
		}

		if (AUDIO_FORMAT_G711 == mAudioType) {
			return G711_DVR4DecodeOneAudio(pInputBuffer, iInputLength, iEncodeType);
		}
		return null;
	}

	public byte[] DVR4EncodeOneAudioStream(byte[] pInputBuffer, int iInputLength) {
		if (!isInitSucc) {
			return null;
		}

		if (AUDIO_FORMAT_G711 == mAudioType) {
			return G711_DVR4EncodeOneAudio(pInputBuffer, iInputLength);
		}
		return null;
	}

	/**
	 * Does not check isInitSucc, and G711 has no native teardown to call.
	 */
	public void Destroy() {
		if (AUDIO_FORMAT_ADPCM == mAudioType) {
			ADPCM_Destroy();
		}
		if (AUDIO_FORMAT_G726 == mAudioType) {
			G726_Destroy();
		}
	}

	/**
	 * The natives are static and take no instance handle, so any codec state they keep lives in
	 * the native library rather than in this object.
	 */
	private static native boolean G711_Initialize();

	private static native byte[] G711_DecodeOneAudio(byte[] pInputBuffer, int iInputLength, int nEncodcType);

	private static native byte[] G711_EncodeOneAudio(byte[] pInputBuffer, int iInputLength);

	private static native int G711_GetDecodeLength();

	private static native int G711_GetEncodeLength();

	private static native boolean ADPCM_Initialize();

	private static native int ADPCM_GetDecodeLength();

	private static native byte[] ADPCM_DecodeOneAudio(byte[] pInputBuffer, int iInputLength);

	private static native int ADPCM_GetEncodeLength();

	private static native byte[] ADPCM_EncodeOneAudio(byte[] pInputBuffer, int iInputLength);

	private static native void ADPCM_Destroy();

	private static native boolean G726_Initialize();

	private static native int G726_GetDecodeLength();

	private static native byte[] G726_DecodeOneAudio(byte[] pInputBuffer, int iInputLength);

	private static native void G726_Destroy();

	private static native byte[] G711_DVR4DecodeOneAudio(byte[] pInputBuffer, int iInputLength, int iEncodeType);

	private static native byte[] G711_DVR4EncodeOneAudio(byte[] pInputBuffer, int iInputLength);

	static {
		// Loads the library when the class initializes; if it is absent, first use of the class
		// fails with a link error.
		System.loadLibrary("AudioCodec");
	}
}
