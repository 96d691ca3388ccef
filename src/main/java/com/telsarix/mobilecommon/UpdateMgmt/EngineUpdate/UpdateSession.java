/*
 * Holds one parsed ahn.ui manifest and turns it into download lists. verifyManifest loads the file
 * from the update folder into a shared IniParser, and every other method reads from that parser,
 * so it must succeed first. fetchUpdateList compares the manifest build date with the one saved in
 * preferences, builds an UpdateFileInfo for each file in the chosen subset, and drops files
 * already present with the right date, size and hash. prepareUpdate instead reports whether the
 * installed copies can be used as they are. The persist methods save the manifest build date under
 * an update or patch preference key, and compareBuildDate reads that key back on the next run.
 */
package com.telsarix.mobilecommon.UpdateMgmt.EngineUpdate;

import android.content.Context;

import com.telsarix.mobilecommon.Util.DateUtils2;
import com.telsarix.mobilecommon.Util.storage.InternalStorage;
import com.telsarix.mobilecommon.Util.ini.IniParser;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * setPaths must run before the other methods, since subset lookup, folder paths and the preference
 * key all depend on sourcePath and dirName.
 */
public class UpdateSession {

    private final int RESULT_OK = 0;					/* 정상 결과값 */
    private final int RESULT_FAIL = -1;				/* 오류 결과값 */
    final String updateSection = "UPDATE";				/* ahn.ui 업데이트 섹션명  */
    final String buildDateKey = "BuildDate";			/* ahn.ui 업데이트 날짜 */
    final String subsetWarpExt = ".SUBSET_WARP";		/* ahn.ui 업데이트 서브셋 명 */
    final String includeExt = ".INCLUDE";				/* ahn.ui 패치 서브셋 명  */
    final String baseExt = ".BASE";					/* ahn.ui BASE 명  */
    final String codepageExt = ".CODEPAGE";			/* ahn.ui 코드페이지 명 */
    final String osExt = ".OS";						/* ahn.ui os명  */
    final String separator = "/";						/* URL 구분자 */
    final String backslash = "\\";						/* 백슬래시 */
    final String updateType = "update";				/* 업데이트 타입 */
    final String patchType = "patch";					/* 패치 타입 */
    final String uiFileName = "ahn.ui";				/* ahn.ui 명 */
    final String dateFormat = "yyyy-MM-dd HH:mm";		/* ahn.ui 날자 포맷 */
    final String dotRegex = "\\.";						/* .구분을위한 regex */
    final String commaRegex = "\\,";					/* ,구분을위한 regex */

    /**
     * Filled by verifyManifest and read by every lookup in this class; values read before a
     * successful load are not those of the current ahn.ui.
     */
    private IniParser infoParser = null;
    private Context context = null;
    /**
     * sourcePath names the section that points to subsets, subsetPath is the subset section picked
     * by loadSubsetList, and dirName is the update folder, which also picks the preference key.
     */
    private String sourcePath, subsetPath, dirName = null;


    public UpdateSession(Context con) {
        context = con;
        infoParser = new IniParser();
    }

    /**********************************************************************************************
     *  함수명	 : compareVersion
     *  함수설명   : 점으로 구분된 두 버전을 앞에서부터 비교한다.
     *  받는 인수   : version0 = 비교할 버전, version1 = 기준 버전
     *  받는 구조체   :  없음
     *  보내는 구조체   :    없음
     *  리턴값   : 0 = version0이 더 큰 경우 또는 숫자로 비교할 수 없는 경우
     -1 = 그 외의 경우
     **********************************************************************************************/
    private int compareVersion(String[] version0, String[] version1)
    {
        int result = 0;

        try
        {
            // Compares exactly four dot-separated parts; a version with fewer parts throws
            // ArrayIndexOutOfBoundsException, which is caught and returns 0.
            for (int i = 0; i < 4; ++i)
            {
                // A non-numeric part throws NumberFormatException, also caught, so versions that
                // cannot be read as numbers count as newer.
                int origVersion = Integer.valueOf(version0[i]);
                int currentVersion = Integer.valueOf(version1[i]);

                if (origVersion > currentVersion)
                {
                    return RESULT_OK;
                }
                else if(origVersion < currentVersion)
                {
                    return RESULT_FAIL;
                }
            }
        }
        catch (Exception ex)
        {
            return result;
        }
        return RESULT_FAIL;
    }

    /**********************************************************************************************
     *  함수명	 : buildFileInfo
     *  함수설명   : ahn.ui의 파일 정보 문자열로 UpdateFileInfo를 생성한다.
     *  받는 인수   :
     *  받는 구조체   :  없음
     *  보내는 구조체   :    없음
     *  리턴값   : 생성된 UpdateFileInfo, fileStr이 null이면 null
     **********************************************************************************************/
    private UpdateFileInfo buildFileInfo(String baseUrl, String fileName, String fileStr, String baseStr)
    {
        // Returns null for a null value, and collectFiles adds that null to the list unchanged.
        UpdateFileInfo fileInfo = null;

        if (null == fileStr)
        {
            return fileInfo;
        }
        // The value must hold at least six comma-separated fields, in the order hash, size, date,
        // id, version, description; fewer throw ArrayIndexOutOfBoundsException, which collectFiles
        // does not catch.
        String[] fileInfoDetails = fileStr.split(commaRegex);
        String fileInfoHash = fileInfoDetails[0];
        String fileInfoSize = fileInfoDetails[1];
        String fileInfoDate = fileInfoDetails[2];
        String fileInfoId = fileInfoDetails[3];
        String fileInfoVersion = fileInfoDetails[4];
        String fileInfoDescription = fileInfoDetails[5];

        // Two paths per file: the download copy in the update folder and the installed copy in the
        // app files directory; the URL is baseUrl followed by the file name.
        String fileInfoDirPath = context.getDir(dirName, Context.MODE_PRIVATE).getAbsolutePath() + separator + fileName;
        String fileInfoFilePath = context.getFilesDir() + separator + fileName;
        fileInfo = new UpdateFileInfo(fileName, fileInfoHash, fileInfoSize, fileInfoDate, fileInfoId, fileInfoVersion, fileInfoDescription, fileInfoDirPath, fileInfoFilePath, baseUrl + fileName);

        return fileInfo;
    }
    /**********************************************************************************************
     *  함수명	 : needsDownload
     *  함수설명   : 저장된 파일의 날짜, 크기, 해시를 확인하여 다운로드가 필요한지 판단한다.
     *  받는 인수   :
     *  받는 구조체   :  없음
     *  보내는 구조체   :    없음
     *  리턴값   :
     **********************************************************************************************/
    private boolean needsDownload(UpdateFileInfo fileInfo) {
        // Returns false only when the folder copy exists, is at least as new as the listed date,
        // matches the listed size and passes the hash check.
        long fileInfoParseDate = 0L;

        File oldFile = new File(fileInfo.getDirPath());
        if (oldFile.exists()) {
            long oldFileDate = oldFile.lastModified();
            long oldFileSize = oldFile.length();
            fileInfoParseDate = DateUtils2.parseDate(dateFormat, fileInfo.getDate());

            // A file written before the listed date counts as outdated, however its size or hash
            // compare.
            if (oldFileDate >= fileInfoParseDate) {
                try {
                    // A size that does not parse as a long throws inside the try, and the
                    // exception falls through to true, so the file is fetched again.
                    if (oldFileSize == Long.valueOf(fileInfo.getSize()) && -1 != EngineCrcChecker.verifyEngineHash(fileInfo.getDirPath(), fileInfo.getHash())) {
                        return false;
                    }
                } catch (Exception ignored) {}
            }
        }
        return true;
    }
    /**********************************************************************************************
     *  함수명	 : removeVerified
     *  함수설명   : 이미 검증된 파일은 목록에서 제거하고 나머지는 기존 파일을 삭제한다.
     *  받는 구조체   :  없음
     *  보내는 구조체   :    없음
     **********************************************************************************************/
    private int removeVerified(ArrayList<UpdateFileInfo> fileInfos)
    {
        // Keeps only files that need a download, and deletes their old folder copies so the next
        // write starts from nothing.
        for (int i = 0; i < fileInfos.size(); ++i)
        {
            if (!needsDownload(fileInfos.get(i)))
            {
                // Decrementing i after removal keeps the next entry, which has shifted into slot
                // i, from being skipped.
                fileInfos.remove(i);
                --i;
            }
            else
            {
                // Delete on a missing file just returns false, so this step needs no existence
                // check.
                File oldFile = new File(fileInfos.get(i).getDirPath());
                oldFile.delete();
            }
        }
        return RESULT_OK;
    }
    /**********************************************************************************************
     *  함수명	 : collectFiles
     *  함수설명   : 서브셋의 파일 목록으로 UpdateFileInfo 목록을 만든다.
     *  받는 인수   :
     *  받는 구조체   :  없음
     *  보내는 구조체   :    없음
     **********************************************************************************************/
    private int collectFiles(ArrayList<UpdateFileInfo> fileInfos, String baseUrl)
    {
        int ret_val = RESULT_OK;
        String urlPrefix = null;
        String subsetPathName = null;
        String subsetInfo;
        UpdateFileInfo fileInfo;
        ArrayList<String> subsetKeys = null;
        ArrayList<String> fileKeys = new ArrayList<>();

        // A null result means the subset section could not be read, and the whole collection fails
        // with -1.
        subsetKeys = loadSubsetList();

        if (null == subsetKeys)
        {
            ret_val = RESULT_FAIL;
        }
        else
        {
            for (int i = 0; i < subsetKeys.size(); ++i)
            {
                if (subsetKeys.get(i).equals(baseExt))
                {
                    subsetPathName = infoParser.getValue(subsetPath, subsetKeys.get(i));
                    subsetPathName += separator;
                    // Backslashes are turned into forward slashes because the value is used as a
                    // URL path.
                    if (subsetPathName.contains(backslash))
                    {
                        subsetPathName = subsetPathName.replace(backslash, separator);
                    }
                    urlPrefix = baseUrl + subsetPathName;
                }
                else if (subsetKeys.get(i).equals(codepageExt) || subsetKeys.get(i).equals(osExt))
                {
                    // Code page and OS keys are settings, not files, and are left out of the list.
                    continue;
                }
                else
                {
                    fileKeys.add(subsetKeys.get(i));
                }
            }

            // Runs after the first loop so every file uses the prefix from ".BASE", wherever that
            // key appears among the others.
            for(int i = 0; i < fileKeys.size(); ++i)
            {
                subsetInfo = infoParser.getValue(subsetPath, fileKeys.get(i));
                fileInfo = buildFileInfo(urlPrefix, fileKeys.get(i), subsetInfo, subsetPathName);
                fileInfos.add(fileInfo);
            }
        }

        return ret_val;
    }

    /**********************************************************************************************
     *  함수명	 : isStale
     *  함수설명   : 설치된 파일이 없거나 업데이트 날짜보다 오래되었는지 확인한다.
     *  받는 구조체   :  없음
     *  보내는 구조체   :    없음
     **********************************************************************************************/
    private boolean isStale(UpdateFileInfo fileInfo)
    {
        // Stale means the installed copy in the files directory is missing or older than the
        // listed date.
        File oldFile = new File(fileInfo.getFilesPath());
        // Short-circuit evaluation means lastModified is read only when the file exists.
        return (!oldFile.exists()
                || oldFile.lastModified() < DateUtils2.parseDate(dateFormat, fileInfo.getDate()));
    }

    /**
     * Returns -1 if any folder copy still needs a download; otherwise keeps only files whose
     * installed copy is stale, which are the ones still to copy in.
     */
    private int filterStale(ArrayList<UpdateFileInfo> fileInfos)
    {
        int ret_val = RESULT_OK;

        boolean needs_download = false;

        /** 해당 파일이 다운로드 되어야 하는지 확인 - 파일 배열  **/
        for (int i = 0; i < fileInfos.size(); ++i)
        {
            // One file needing a download is enough to fail, so the list is left unfiltered in
            // that case.
            if (true == needsDownload(fileInfos.get(i)))
            {
                needs_download = true;
                break;
            }
        }

        if (true == needs_download)
        {
            ret_val = RESULT_FAIL;
        }
        else
        {
            for (int i = 0; i < fileInfos.size(); ++i)
            {
                if (!isStale(fileInfos.get(i)))
                {
                    // Removal with i-- keeps the loop from skipping the entry that shifts into
                    // slot i.
                    fileInfos.remove(i);
                    --i;
                }
            }
        }

        return ret_val;
    }

    /**********************************************************************************************
     *  함수명	 : loadSubsetList
     *  함수설명   : ahn.ui파일에서 서브셋에 대한 정보를 load한다.
     *  받는 구조체   :  없음
     *  보내는 구조체   :    없음
     **********************************************************************************************/
    private ArrayList<String> loadSubsetList()
    {
        ArrayList<String> ret = new ArrayList<String>();

        // "update" and any other folder name use the .SUBSET_WARP subset; only "patch" uses
        // .INCLUDE.
        if ((null != this.dirName) && this.dirName.equals("update"))
        {
            subsetPath = infoParser.getValue(sourcePath, subsetWarpExt);
        }
        else if ((null != this.dirName) && this.dirName.equals("patch"))
        {
            subsetPath = infoParser.getValue(sourcePath, includeExt);
        }
        else
        {
            subsetPath = infoParser.getValue(sourcePath, subsetWarpExt);
        }

        // loadKeys adds the keys of the chosen subset section to ret; its -1 result becomes a null
        // return, which callers treat as failure.
        if (-1 == infoParser.loadKeys(ret, subsetPath))
        {
            ret = null;
        }

        return ret;
    }

    /**********************************************************************************************
     *  함수명 : verifyManifest
     *  함수설명   : 업데이트 폴더의 ahn.ui파일을 로드함
     *  받는 구조체   :  없음
     *  보내는 구조체   :    없음
     **********************************************************************************************/
    public int verifyManifest()
    {
        InputStream val;

        // Reads ahn.ui from the private update folder chosen by setPaths.
        val = InternalStorage.openFileStream(context.getDir(dirName, Context.MODE_PRIVATE).getAbsolutePath() + separator + uiFileName);

        // Both the stream and the parse must succeed; a missing file gives a null stream and -1
        // without calling load.
        if ((null != val) && infoParser.load(val))
        {
            return RESULT_OK;
        }
        else
        {
            return RESULT_FAIL;
        }
    }

    /**
     * Builds the list with no base URL, so file URLs start with null; the list is used for local
     * checks only, and the method succeeds only if no folder copy needs a download.
     */
    public int prepareUpdate(ArrayList<UpdateFileInfo> fileInfos)
    {
        if (RESULT_FAIL != collectFiles(fileInfos, null))
        {
            int ret = filterStale(fileInfos);
            if (RESULT_FAIL != ret)
            {
                return ret;
            }
        }
        return RESULT_FAIL;
    }
    /**********************************************************************************************
     *  함수명 : fetchUpdateList
     *  함수설명   : 빌드 날짜를 비교하여 다운로드가 필요한 파일 목록을 만든다.
     *  받는 구조체   :  없음
     *  보내는 구조체   :    없음
     *  리턴값   :	[성공] RESULT_OK = 0
     *  			[실패] RESULT_FAIL = -1
     **********************************************************************************************/
    public int fetchUpdateList(ArrayList<UpdateFileInfo> fileInfos, String baseUrl)
    {
        int ret = RESULT_FAIL;
        // -1 here means ahn.ui is not newer than the saved date, and the method then returns
        // RESULT_OK with fileInfos left as it was.
        int compare_date = -1;

        /** ahn.ui 데이터/프로그램 수정 날짜 실행과 비교            **/
        compare_date = compareBuildDate();

        /** ahn.ui 빌드 날짜가 새롭지 않은 경우 종료  **/
        if ( -1 == compare_date)
        {
            // An unchanged build date counts as success with nothing to download, which callers
            // read as an empty list.
            return RESULT_OK;
        }

        // Files already verified in the folder are removed from the list, so only those still to
        // download remain.
        if (-1 != collectFiles(fileInfos, baseUrl))
        {
            ret = removeVerified(fileInfos);
        }
        return ret;
    }

    /**
     * ahnui_path is the section in ahn.ui whose keys name the subsets, and dir_name is both the
     * folder name and the update or patch selector.
     */
    public void setPaths(String ahnui_path, String dir_name)
    {
        this.sourcePath = ahnui_path;
        this.dirName = dir_name;
    }

    public String getBuildDate()
    {
        // Returns null for a build date missing from the manifest.
        return infoParser != null ? infoParser.getValue(updateSection, buildDateKey) : null;
    }

    //ahnui file date update
    public void persistUpdateDate()
    {
        // Unlike persistUpdateDateIfReady, this skips the write when the manifest has no build
        // date, so an earlier stored date survives.
        PreferenceStore preferenceStore = new PreferenceStore(context);
        String buildDate = infoParser.getValue(updateSection, buildDateKey);
        if (null != buildDate)
        {
            preferenceStore.putString("updateahnuibuilddate", buildDate);
        }
    }

    public void persistUpdateDateIfReady()
    {
        if (null != infoParser)
        {
            PreferenceStore preferenceStore = new PreferenceStore(context);
            // Writes the value even when the manifest has no build date; compareBuildDate then
            // finds no stored date and treats the next manifest as newer.
            preferenceStore.putString("updateahnuibuilddate", infoParser.getValue(updateSection, buildDateKey));
        }
    }

    public void persistPatchDate()
    {
        if (null != infoParser)
        {
            PreferenceStore preferenceStore = new PreferenceStore(context);
            // Patch counterpart of the update date; compareBuildDate reads this key when the
            // folder name is "patch".
            preferenceStore.putString("patchahnuibuilddate", infoParser.getValue(updateSection, buildDateKey));
        }
    }


    /**********************************************************************************************
     *  함수명	 : compareBuildDate
     *  함수설명   : 현재 Ahn Engine과 업데이트 받은 Ahn Engine의 빌드 날짜를 비교한다.
     *  받는 구조체   :  없음
     *  보내는 구조체   :    없음
     **********************************************************************************************/
    public int compareBuildDate()
    {
        int ret_val = RESULT_FAIL;
        final String pref_build_date;
        final String ahnui_build_date;

        PreferenceStore preferenceStore = new PreferenceStore(context);

        // Needs verifyManifest first; a null value from an unloaded or dateless manifest makes the
        // result 0 below.
        ahnui_build_date = infoParser.getValue(updateSection, buildDateKey);

        if (dirName.equals(updateType))
        {
            pref_build_date = preferenceStore.getString("updateahnuibuilddate", null);
        }
        else if (dirName.equals(patchType))
        {
            pref_build_date = preferenceStore.getString("patchahnuibuilddate", null);
        }
        else
        {
            pref_build_date = null;
        }

        // A missing saved date, as on a first run, or a missing manifest date counts as newer.
        if ((null == pref_build_date) || (null == ahnui_build_date))
        {
            ret_val = RESULT_OK;
        }
        else if (!pref_build_date.equals(ahnui_build_date))
        {
            // The manifest date is passed first and the saved one second, so 0 means the manifest
            // is strictly newer; identical strings skip this and stay -1.
            String[] versionArrayPref = ahnui_build_date.split(dotRegex);
            String[] versionArrayAhnui = pref_build_date.split(dotRegex);
            ret_val = compareVersion(versionArrayPref, versionArrayAhnui);
        }

        return ret_val;
    }
}
