/*
 * Forwards file-path queries to native functions in the jniutil library, which is loaded when the
 * class initializes; if loading fails, class initialization throws UnsatisfiedLinkError and none
 * of these methods can be called. Each public method passes the path unchanged to its native
 * counterpart.
 */
package com.telsarix.mobilecommon.Util;

public class JniUtil {
    public static final int FILE_TYPE_ONE		= 1;
    public static final int FILE_TYPE_TWO		= 2;
    public static final int FILE_TYPE_THREE		= 3;

	static {
		System.loadLibrary("jniutil");
	}

	public static String getApkFileId(String filePath)
	{
		return get_apk_fileid(filePath);
	}

	public static String getApkCrc(String filePath)
	{
		return get_apkcrc(filePath);
	}

	public static String getDexSha1(String filePath)
	{
		return get_dexsha1(filePath);
	}

    public static int getFileType(String filePath)
    {
        return get_filetype(filePath);
    }

	private static native String get_apk_fileid(String fpname);
	private static native String get_apkcrc(String fpname);
	private static native  String get_dexsha1(String fpname);
    private static native  int get_filetype(String fpname);
}
