package com.telsarix.v3mobilesecurity.main;

import android.content.Context;

import com.telsarix.mobilecommon.Util.EndeMgr.ChecksumGenerator;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Tracks EULA agreement and the asset version it applied to, so changed EULA files require
 * agreeing again.
 */
public class EulaUtil
{
  public static final String PREF_KEY_AGREEMENT = "pref_eula_agreement";
  public static final String PREF_KEY_VERSION = "pref_eula_version";
  private static final String EULA_DIRECTORY = "EULA/";

  // Builds a version string from the checksums of all EULA asset files
  private static String computeVersion(Context paramContext)
  {
    String str1 = "";
    int[] arrayOfInt = new int[2];
    long[] arrayOfLong = new long[2];
    ChecksumGenerator localChecksumGenerator = new ChecksumGenerator();
    try
    {
      // Files are taken in the order list returns; each non-empty file adds its checksum in hex,
      // so checksums 1a2b and ff give "1a2bff". Empty or unreadable files add nothing.
      String[] arrayOfString = paramContext.getAssets().list("EULA");
      int i = 0;
      while (true)
      {
        if (i >= arrayOfString.length)
          break;
        byte[] arrayOfByte = readAssetFile(paramContext, "EULA/" + arrayOfString[i], arrayOfInt);
        if (arrayOfInt[0] > 0)
        {
          localChecksumGenerator.generate(arrayOfByte, arrayOfInt[0], arrayOfLong);
          str1 = str1 + String.format("%x", arrayOfLong[0]);
        }
        i += 1;
      }
    }
    catch (IOException localIOException)
    {
    }
    // On IOException the string built so far is returned.
    return str1;
  }

  public static String getEulaFilePath(Context paramContext)
  {
    String str = paramContext.getResources().getString(R.string.EULA_FILE_NAME);
    return "EULA/" + str;
  }

  public static boolean isAgreed(Context paramContext)
  {
    PreferenceStore localPreferenceStore = new PreferenceStore(paramContext);
    return localPreferenceStore.get("pref_eula_agreement", false);
  }

  public static boolean needsAgreement(Context paramContext)
  {
    PreferenceStore localPreferenceStore = new PreferenceStore(paramContext);
    boolean bool1 = localPreferenceStore.get("pref_eula_agreement", false);
    String str = localPreferenceStore.get("pref_eula_version", "");
    // Agreement is needed again when never given or when the stored version differs, ignoring
    // case, from the current assets.
    if(!bool1 || !str.equalsIgnoreCase(computeVersion(paramContext)))
        return true;
    else
        return false;
  }

  private static byte[] readAssetFile(Context paramContext, String paramString, int[] paramArrayOfInt)
  {
    byte[] arrayOfByte = null;
    int i;
    try
    {
      InputStream localInputStream = paramContext.getAssets().open(paramString);
      // available() gives the size, and the stream is read in a single call.
      i = localInputStream.available();
      byte[] localObject1;
      if (i > 0)
      {
        localObject1 = new byte[i];
        localInputStream.read(localObject1);
        localInputStream.close();
      }
      else
      {
        localObject1 = null;
      }
      arrayOfByte = localObject1;
    }
    catch (IOException localIOException)
    {
      // Size 0 tells the caller to skip this file; the returned bytes are then null.
      i = 0;
    }
    // The size goes back through the one-element array.
    paramArrayOfInt[0] = i;
    return arrayOfByte;
  }

  public static void setAgreed(Context paramContext, boolean paramBoolean)
  {
    PreferenceStore localPreferenceStore = new PreferenceStore(paramContext);
    localPreferenceStore.put("pref_eula_agreement", paramBoolean);
    // The version is stored only on agreement; revoking keeps the old version.
    if (paramBoolean)
      saveVersion(paramContext);
  }

  private static void saveVersion(Context paramContext)
  {
    String str = computeVersion(paramContext);
    PreferenceStore localPreferenceStore = new PreferenceStore(paramContext);
    localPreferenceStore.put("pref_eula_version", str);
  }
}
