/*
 * Keeps EULA consent in preferences together with a version string built from checksums of the
 * files in the EULA asset folder. needsAgreement asks again when consent is missing or the stored
 * version differs from a fresh computeVersion, so adding, editing or removing a non-empty asset
 * file forces a new agreement; setAgreed(true) stores the current version.
 */
package com.telsarix.v3mobilesecurity.main;

import android.content.Context;

import com.telsarix.mobilecommon.Util.EndeMgr.ChecksumGenerator;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;

import java.io.IOException;
import java.io.InputStream;

public class EulaUtil
{
  public static final String PREF_KEY_AGREEMENT = "pref_eula_agreement";
  public static final String PREF_KEY_VERSION = "pref_eula_version";
  private static final String EULA_DIRECTORY = "EULA/";

  // Builds a version string from the checksums of all EULA asset files
  private static String computeVersion(Context context)
  {
    String version = "";
    // Out-parameters: readAssetFile writes the byte count to fileSize[0] and the generator fills
    // checksum; only index 0 of each is read here.
    int[] fileSize = new int[2];
    long[] checksum = new long[2];
    ChecksumGenerator checksumGenerator = new ChecksumGenerator();
    try
    {
      // An empty folder gives an empty version; an IOException returns whatever was built so far.
      String[] fileNames = context.getAssets().list("EULA");
      int i = 0;
      while (true)
      {
        if (i >= fileNames.length)
          break;
        byte[] content = readAssetFile(context, "EULA/" + fileNames[i], fileSize);
        if (fileSize[0] > 0)
        {
          checksumGenerator.generate(content, fileSize[0], checksum);
          // Only checksum[0] is appended, in lowercase hex with no separator, in listing order;
          // files with checksums 0x1a and 0x2b give "1a2b".
          version = version + String.format("%x", checksum[0]);
        }
        i += 1;
      }
    }
    catch (IOException e)
    {
    }
    return version;
  }

  public static String getEulaFilePath(Context context)
  {
    String fileName = context.getResources().getString(R.string.EULA_FILE_NAME);
    return "EULA/" + fileName;
  }

  public static boolean isAgreed(Context context)
  {
    PreferenceStore preferences = new PreferenceStore(context);
    return preferences.get("pref_eula_agreement", false);
  }

  public static boolean needsAgreement(Context context)
  {
    PreferenceStore preferences = new PreferenceStore(context);
    boolean agreed = preferences.get("pref_eula_agreement", false);
    String savedVersion = preferences.get("pref_eula_version", "");
    if(!agreed || !savedVersion.equalsIgnoreCase(computeVersion(context)))
        return true;
    else
        return false;
  }

  private static byte[] readAssetFile(Context context, String path, int[] sizeOut)
  {
    byte[] content = null;
    int size;
    try
    {
      InputStream input = context.getAssets().open(path);
      // available() is taken as the file length and filled by one read; a size of 0 yields null
      // content.
      size = input.available();
      byte[] buffer;
      if (size > 0)
      {
        buffer = new byte[size];
        input.read(buffer);
        input.close();
      }
      else
      {
        buffer = null;
      }
      content = buffer;
    }
    catch (IOException e)
    {
      size = 0;
    }
    // Set on both paths, so callers check sizeOut[0] > 0 before using content, which may be null.
    sizeOut[0] = size;
    return content;
  }

  /**
   * Passing false keeps the old version stored; needsAgreement still returns true because the flag
   * is false.
   */
  public static void setAgreed(Context context, boolean agreed)
  {
    PreferenceStore preferences = new PreferenceStore(context);
    preferences.put("pref_eula_agreement", agreed);
    if (agreed)
      saveVersion(context);
  }

  private static void saveVersion(Context context)
  {
    String version = computeVersion(context);
    PreferenceStore preferences = new PreferenceStore(context);
    preferences.put("pref_eula_version", version);
  }
}
