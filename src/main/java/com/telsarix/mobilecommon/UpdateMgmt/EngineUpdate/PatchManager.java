/*
 * Drives one patch pass for the "patch"-style engine set: init binds a folder and builds an
 * UpdateSession, then checkUpdate, checkPatch or applyUpdate fetch an INI from iniUrl, read the
 * patch base URL from it, download ahn.ui into the folder, check its footer CRC with
 * EngineCrcChecker and load it into the session. applyUpdate goes further: it downloads each
 * listed file, checks its hash, copies it into the app files directory with the listed timestamp,
 * and records the patch build date. init must run before any method that uses the session or the
 * folder name. Every step returns RESULT_OK (0) or RESULT_FAIL (-1), and each later step runs only
 * while the result is not -1.
 */
package com.telsarix.mobilecommon.UpdateMgmt.EngineUpdate;

import android.content.Context;

import com.telsarix.mobilecommon.Util.DateUtils2;
import com.telsarix.mobilecommon.Util.HttpDownloader;
import com.telsarix.mobilecommon.Util.storage.InternalStorage;
import com.telsarix.mobilecommon.Util.ini.IniParser;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class PatchManager {

    private static final int RESULT_OK = 0;
    private static final int RESULT_FAIL = -1;
    private final String logTag = "MobileCommon/PatchManager";
    final String uiFileName = "ahn.ui";
    final String separator = "/";
    final String dateFormat = "yyyy-MM-dd HH:mm";
    /**
     * Number of HTTP attempts per download in downloadStream; a download fails only after all
     * three connect calls return null.
     */
    final int retryCount = 3;
    final String patchUrlKey = "PatchURL";
    private Context context = null;
    /**
     * Created by init and shared by every later call; methods that use it before init throw a
     * NullPointerException.
     */
    private UpdateSession session = null;
    /**
     * Set only by applyUpdate, after every listed file is installed; a later failed call does not
     * reset it.
     */
    private boolean patchApplied = false;
    /**
     * Name of the private app folder that receives ahn.ui and downloaded files; it is passed to
     * Context.getDir, which creates the folder if it is absent.
     */
    private String dirName = null;

    public PatchManager(Context context)
    {
        this.context = context;
    }

    /**
     * Builds a fresh HttpDownloader for each attempt and stops at the first non-null stream, so
     * the caller gets null only after retryCount failures.
     */
    private InputStream downloadStream(String url)
    {
        InputStream input = null;

        for (int i = 0; i < retryCount; ++i)
        {
            HttpDownloader downloader = new HttpDownloader();
            downloader.open(url);
            input = downloader.connect();
            if (null != input)
            {
                break;
            }
        }

        return input;
    }

    /**
     * Must be called before any other method; the subset value becomes the session's source
     * section and dirName selects both the storage folder and which build-date preference the
     * session compares.
     */
    public int init(String subset, String dirName)
    {
        this.dirName = dirName;
        session = new UpdateSession(context);
        session.setPaths(subset, this.dirName);
        return RESULT_OK;
    }

    /**
     * Downloads url into dirName/name, then sets its modification time from date when date is
     * given; a null date leaves the write time untouched.
     */
    public int installFile(String url, String name, String date)
    {
        int ret_val;
        InputStream input = downloadStream(url);

        if (null != input)
        {
            ret_val = InternalStorage.writeDirFile(context, input, dirName, name);
        }
        else
        {
            ret_val = RESULT_FAIL;
        }

        // touchFile always returns RESULT_OK, so once the write succeeds, the date step cannot
        // turn the result into a failure.
        if ((RESULT_FAIL != ret_val) && (null != date))
        {
            ret_val = touchFile(name, dirName, date);
        }

        return ret_val;
    }

    /**
     * Runs steps 1 to 4 of a patch without installing anything: on success fileInfos holds the
     * files still to download, and the downloaded ahn.ui is left in the folder.
     */
    public int checkUpdate(ArrayList<UpdateFileInfo> fileInfos, String iniUrl, String engineUrl)
    {
        int ret_val; /* 본 함수의 결과값 */
        String uiPath;
        String patchUrl;

        if ((null == fileInfos) || (null == iniUrl) || (null == engineUrl))
        {
            ret_val = RESULT_FAIL;
        }
        else {
            InputStream instream = getStream(iniUrl);

            if (instream == null) {
                ret_val = RESULT_FAIL;
            } else {
                IniParser parser = new IniParser();
                parser.load(instream);
                // The INI is read with PatchURL as the section and engineUrl as the key, so each
                // engine URL maps to its own patch base; a missing entry stops the pass with -1.
                patchUrl = parser.getValue(patchUrlKey, engineUrl);

                /* 1. ahn.ui 파일 다운로드 */
                if (null != patchUrl) {
                    // The base URL gets a trailing slash here, so both the ahn.ui URL and the
                    // per-file URLs built later by the session are plain concatenations.
                    patchUrl += separator;
                    ret_val = installFile(patchUrl + uiFileName, uiFileName, null);

                } else {
                    ret_val = RESULT_FAIL;
                }

                /* 2. 다운로드한 ahn.ui의 CRC값 검증 */
                if (RESULT_FAIL != ret_val) {
                    // Rebuilds the same absolute path that installFile wrote to, so the footer CRC
                    // check reads exactly the downloaded bytes.
                    uiPath = context.getDir(dirName, Context.MODE_PRIVATE).getAbsolutePath() + separator + uiFileName;
                    ret_val = EngineCrcChecker.verifyEngineFile(uiPath);
                }

                /* 3. ahn.ui 로드 */
                if (RESULT_FAIL != ret_val) {
                    // Loads the verified ahn.ui into the session's parser; fetchUpdateList reads
                    // build dates and subsets from that parser and needs this load first.
                    ret_val = session.verifyManifest();
                }

                /* 4. update file info 파일 URL 정보 설정 */
                if (RESULT_FAIL != ret_val) {
                    ret_val = session.fetchUpdateList(fileInfos, patchUrl);
                }
            }
        }
        return ret_val;
    }

    /**
     * Public wrapper so callers get the same retrying download as the internal steps.
     */
    public InputStream getStream(String url)
    {
        return downloadStream(url);
    }

    /**
     * True when the session's build-date comparison returns 0, which happens when ahn.ui is newer
     * than the stored patch date, when either date is missing, or when the dates cannot be
     * compared as numbers.
     */
    public boolean isVersionMatch()
    {
        return (0 == session.compareBuildDate());
    }

    /**
     * Full patch: checks ahn.ui, downloads every file that still needs it, checks its hash, copies
     * it into the app files directory and saves the patch build date; the first failing file
     * aborts the loop with -1.
     */
    public int applyUpdate(String iniUrl, String engineUrl)
    {
        int ret_val; /* 본 함수의 결과값 */
        String uiPath = null; /* ahn.ui의 풀패스값 */
        String patchUrl;
        // Filled by fetchUpdateList; it stays empty when ahn.ui is not newer, and then nothing is
        // installed and no date is saved.
        ArrayList<UpdateFileInfo> fileInfos = new ArrayList<>();

        InputStream instream = getStream(iniUrl);

        if (instream == null)
        {
            ret_val = RESULT_FAIL;
        }
        else {

            IniParser parser = new IniParser();
            parser.load(instream);
            patchUrl = parser.getValue(patchUrlKey, engineUrl);
    
            /* 1. ahn.ui 파일 다운로드 */
            if (null != patchUrl) {
                patchUrl += separator;
                ret_val = installFile(patchUrl + uiFileName, uiFileName, null);
            } else {
                ret_val = RESULT_FAIL;
            }
    
            /* 2. 다운로드한 ahn.ui의 CRC값 검증 */
            if (RESULT_FAIL != ret_val) {
                // uiPath is set only once the download succeeds, so the deletion below runs only
                // when ahn.ui was actually written.
                uiPath = context.getDir(dirName, Context.MODE_PRIVATE).getAbsolutePath() + separator + uiFileName;
                ret_val = EngineCrcChecker.verifyEngineFile(uiPath);
            }
    
            /* 3. ahn.ui 로드 */
            if (RESULT_FAIL != ret_val) {
                ret_val = session.verifyManifest();
            }
    
            /* 4. update file info 파일 URL 정보 설정 */
            if (RESULT_FAIL != ret_val) {
                ret_val = session.fetchUpdateList(fileInfos, patchUrl);
            }
    
            /* ahn.ui 파일 삭제 */
            if (null != uiPath) {
                // ahn.ui is deleted after the session has parsed it, whatever the result, so
                // nothing can reload it later; the parsed values stay in the session's parser.
                File uiFile = new File(uiPath);
                uiFile.delete();
            }
    
            /* 5. 업데이트 파일 다운로드 및 설치 */
            if ((RESULT_FAIL != ret_val) && (fileInfos.size() > 0)) {
                // For each file, the order is download into the folder, hash check on that folder
                // copy, then copy into the files directory; a file that fails is never copied.
                for (int i = 0; i < fileInfos.size(); i++) {
                    String fileName = fileInfos.get(i).getFileName();
    
                    if (RESULT_FAIL == installFile(
                            fileInfos.get(i).getUrl(),
                            fileName,
                            fileInfos.get(i).getDate())) {
                        ret_val = RESULT_FAIL;
                        break;
                    }
    
                    /* 6. Engine Hash 검증 */
                    if (RESULT_FAIL == EngineCrcChecker.verifyEngineHash(
                            fileInfos.get(i).getDirPath(),
                            fileInfos.get(i).getHash())) {
                        // Compares the file's checksum with the hex hash from ahn.ui; a missing
                        // file also gives -1 here.
                        ret_val = RESULT_FAIL;
                        break;
                    }
    
                    // Source and target share the file name; the copy goes from the patch folder
                    // to the location touchFile uses for a null folder.
                    if (RESULT_FAIL == installFileWithTime(fileName, fileName, fileInfos.get(i).getDate())) {
                        ret_val = RESULT_FAIL;
                        break;
                    }
                }
    
                // The patch build date is saved, and isPatched turns true, only when every file
                // passed; one failure leaves the old stored date in place, so the next run retries
                // the whole set.
                if (RESULT_FAIL != ret_val) {
                    session.persistPatchDate();
                    patchApplied = true;
                }
    
                // Returns the same value as the final return; the early return only leaves the
                // loop branch.
                return ret_val;
            }
        }

        return ret_val;
    }

    /**
     * A null folder means the app files directory, otherwise the private folder of that name; a
     * missing file is skipped silently and the result is always RESULT_OK.
     */
    public int touchFile(String path, String folder, String date)
    {
        File dir;

        if (null != folder)
        {
            dir = context.getDir(folder, Context.MODE_PRIVATE);
        }
        else
        {
            dir = context.getFilesDir();
        }

        File file = new File(dir, path);
        if (file.exists())
        {
            // The date is parsed with "yyyy-MM-dd HH:mm", the same format UpdateSession uses to
            // compare file timestamps against ahn.ui.
            file.setLastModified(DateUtils2.parseDate(dateFormat, date));
        }
        return RESULT_OK;
    }

    public boolean isPatched()
    {
        return patchApplied;
    }

    /**
     * Checks only that the patch ahn.ui can be fetched, passes its CRC check and loads; it builds
     * no file list and leaves ahn.ui in place.
     */
    public int checkPatch(String iniUrl, String engineUrl)
    {
        int ret_val; /* 본 함수의 결과값 */
        String uiPath;
        String patchUrl;

        // Returns at once on a null URL, without touching the network.
        if ((null == iniUrl) || (null == engineUrl))
        {
            return RESULT_FAIL;
        }
        else {
            InputStream instream = getStream(iniUrl);

            if (instream == null) {
                ret_val = RESULT_FAIL;
            } else {
                IniParser parser = new IniParser();
                parser.load(instream);
                patchUrl = parser.getValue(patchUrlKey, engineUrl);
                if (null != patchUrl) {
                    patchUrl += separator;
                    ret_val = installFile(patchUrl + uiFileName, uiFileName, null);
                } else {
                    ret_val = RESULT_FAIL;
                }

                if (RESULT_FAIL != ret_val) {
                    uiPath = context.getDir(dirName, Context.MODE_PRIVATE).getAbsolutePath() + separator + uiFileName;
                    ret_val = EngineCrcChecker.verifyEngineFile(uiPath);
                }

                if (RESULT_FAIL != ret_val) {
                    ret_val = session.verifyManifest();
                }
            }
        }

        return ret_val;
    }

    /**********************************************************************************************
     *  함수명 : installFileWithTime
     *  함수설명  : 파일을 복사한 후 수정 시간을 지정한 날짜로 설정함
     *  받는 인수  : srcFileName = 복사할 파일 이름
     *  				dstFileName = 설치하고자 하는 파일 이름
     *  				dateStr = 날짜
     *  받는 구조체  : null
     *  보내는 구조체  : null
     *  리턴값  : RESULT_OK = 0 성공
     *  				RESULT_FAIL = -1 실패
     **********************************************************************************************/
    public int installFileWithTime(String srcFileName, String dstFileName, String dateStr)
    {
        int ret_val;

        // The copy result decides the return value; the date is applied only to the target name
        // inside the app files directory.
        ret_val = InternalStorage.copyFileBetweenDirs(context, dirName, null, srcFileName, dstFileName, 3);

        if ((RESULT_FAIL != ret_val) && (null != dateStr))
        {
            ret_val = touchFile(dstFileName, null, dateStr);
        }

        return ret_val;
    }

    /**
     * Reloads ahn.ui from the patch folder and, if that works, stores its build date as the patch
     * date; this needs ahn.ui to still be present, which is not so after applyUpdate deleted it.
     */
    public void finishSession()
    {
        if (null != session)
        {
            // verifyManifest reads from disk again rather than using the values already parsed.
            if(RESULT_FAIL != session.verifyManifest())
            {
                session.persistPatchDate();
            }
        }
    }
}
