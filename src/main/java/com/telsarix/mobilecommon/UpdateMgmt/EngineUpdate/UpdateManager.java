/*
 * Runs one signed engine update: checkEngineFiles first requires libstrawberry.so to match a fixed
 * digest, then downloads ahn.ui, its signature ahn.ui.ahc and the engine signature ahn.ahc, checks
 * the ahn.ui signature and loads ahn.ui into an UpdateSession, which lists the files to fetch.
 * verifyUpdateList then downloads each listed file, checks its size and signature against ahn.ahc,
 * deletes any file that fails, and on full success stores the build date and sets updateNeeded.
 * init must run first to create the session and choose the folder. updateWithRetry wraps this with
 * one quick attempt on a primary URL, then repeats on a fallback.
 */
package com.telsarix.mobilecommon.UpdateMgmt.EngineUpdate;

import android.content.Context;
import android.util.Log;

import com.telsarix.mobilecommon.UpdateMgmt.EngineVerifier.EngineVerifierInterface;
import com.telsarix.mobilecommon.Util.DateUtils2;
import com.telsarix.mobilecommon.Util.HttpDownloader;
import com.telsarix.mobilecommon.Util.storage.InternalStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class UpdateManager {

    /* 로그 출력을 위한 로그태그 */
    private final String logTag = "MobileCommon/UpdateManager";
    private final int RESULT_OK = 0;					/* 정상 결과값 */
    private final int RESULT_FAIL = -1;				/* 오류 결과값 */
    private final String uiFileName = "ahn.ui";		/* ahn.ui 명  */
    private final String uiSignFileName = "ahn.ui.ahc";
    private final String engineSignFileName = "ahn.ahc";
    private final String dateFormat = "yyyy-MM-dd HH:mm";		/* ahn.ui 날자 포맷 */
    private final int retryCount = 3;					/* HTTP 다운로드시 재시도 횟수 */
    private final String systemDir = "/system";		/* 시스템정보포함 루트경로 명 */
    private final String libDir = "/lib/";				/* lib폴더 명	 */
    private final String strawberryLibName = "libstrawberry.so";
    private final String strawberryName = "STRAWBERRY";
    private final String hashLabel = "HASH";
    /**
     * Attempts per download in downloadStream; updateWithRetry lowers it to 1 for the primary URL
     * and then puts it back.
     */
    private int maxRetries = 3;
    /**
     * Result of the last verifyUpdateList: true only when at least one file was downloaded and
     * every one passed its signature check.
     */
    private boolean updateNeeded = false;

    /**
     * 업데이트 관리에 사용되는 정보를 저장하는 유틸리티 클래스
     */
    private UpdateSession session = null;
    /**
     * 업데이트 정보저장 경로
     */
    private String dirName = null;
    /**
     * Set by checkEngineFiles once ahn.ahc is downloaded; verifyAndSign and verifyUpdateList
     * refuse to run while it is null, and it keeps its value from an earlier successful call.
     */
    private String engineSignPath = null;


    public UpdateManager(Context con) {
        context = con;
    }

    private Context context = null;

    private InputStream downloadStream(String url) {
        InputStream input = null;
        // Reads maxRetries on each call, so the value set by updateWithRetry takes effect for
        // every download made while it is lowered.
        for (int i = 0; i < maxRetries; ++i) {
            HttpDownloader downloader = new HttpDownloader();
            downloader.open(url);
            input = downloader.connect();
            if (null != input) {
                break;
            }
        }
        return input;
    }

    /* 앱 또는 시스템의 libstrawberry.so 해시가 기대값과 일치하는지 확인 */
    private boolean isStrawberryValid() {
        // Looks first for the library under the app data folder's lib directory, then under
        // /system/lib; with no data folder it checks only the system path.
        String path = context.getApplicationInfo().dataDir;
        String strawberryPath = "/system/lib/libstrawberry.so";
        if (null != path) {
            strawberryPath = path;
            strawberryPath = strawberryPath.concat(libDir);
            strawberryPath = strawberryPath.concat(strawberryLibName);

            // The canonical path is resolved only for the system copy, so a symbolic link there is
            // followed to its real file before hashing.
            if (!(new File(strawberryPath).exists())) {
                strawberryPath = "/system/lib/libstrawberry.so";
                if (!(new File(strawberryPath).exists())) {
                    return false;
                }
                try {
                    strawberryPath = new File(strawberryPath).getCanonicalPath();
                } catch (IOException e) {
                    return false;
                }
            }
        } else {
            if (!(new File(strawberryPath).exists())) {
                return false;
            }
            try {
                strawberryPath = new File(strawberryPath).getCanonicalPath();
            } catch (IOException e) {
                return false;
            }
        }

        // A null digest means the file could not be read, which counts as a failed check;
        // otherwise the hex string must match the stored value exactly, case included.
        String hash = FileDigest.sha256FileHex(strawberryPath);
        if (null == hash) {
            return false;
        } else if (hash.equals(StrawberryHash.expectedHash)) {
            Log.d("Update Info.", "Strawberry has equal hash.");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Downloads one listed file, checks its signature against ahn.ahc and deletes it on a bad
     * signature; a failed download returns -1 and leaves the file as written.
     */
    public int verifyAndSign(UpdateFileInfo fileInfo) {
        int ret_val = RESULT_FAIL;
        // engineSignPath is known only after checkEngineFiles has downloaded ahn.ahc, so this
        // method must not run before it.
        if (null == engineSignPath) {
            return RESULT_FAIL;
        }

        if (RESULT_OK == downloadFile(fileInfo.getUrl(), fileInfo.getFileName(), fileInfo.getDate(), fileInfo.getSize())) {
            EngineVerifierInterface verifier = new EngineVerifierInterface();

            // Checks the downloaded copy in the update folder against the engine signature file.
            int verifyResult = verifier.verifySignEn(fileInfo.getDirPath(), engineSignPath);
            if (verifyResult != RESULT_OK) {
                File oldFile = new File(fileInfo.getDirPath());
                oldFile.delete();
            } else {
                ret_val = verifyResult;
            }
        }
        return ret_val;
    }

    /**********************************************************************************************
     *  함수명 : verifyUpdateList
     *  함수설명   : ahn.ui에 업데이트 데이터 및 프로그램 확인
     *  받는 인수   : updateUrl = 업데이트 URL
     *  받는 구조체   :  없음
     *  보내는 구조체   :    없음
     *  리턴값   :   0 = 성공
     *   		-1 = 업데이트 관련 작업 실패
     **********************************************************************************************/
    public int verifyUpdateList(String updateUrl) {
        int ret_val = RESULT_OK;
        ArrayList<UpdateFileInfo> fileInfos = new ArrayList<UpdateFileInfo>();

        /**  ahn.ui 파일 다운로드 **/
        ret_val = checkEngineFiles(updateUrl, fileInfos);
        // This check runs after checkEngineFiles, so it catches a failure before ahn.ahc was
        // fetched only when no earlier call set the path.
        if (null == engineSignPath) {
            return RESULT_FAIL;
        }

        /* 5. 업데이트 파일 다운로드 및 서명 검증 */
        if ((RESULT_FAIL != ret_val) && (fileInfos.size() > 0)) {
            // Stops at the first file whose download or signature fails; files already downloaded
            // before that stay in the folder.
            for (int i = 0; i < fileInfos.size(); ++i) {
                ret_val = downloadFile(fileInfos.get(i).getUrl(), fileInfos.get(i).getFileName(), fileInfos.get(i).getDate(), fileInfos.get(i).getSize());
                if (RESULT_FAIL == ret_val) {
                    break;
                }

                EngineVerifierInterface verifier = new EngineVerifierInterface();
                // The result is RESULT_OK only for a good signature; any other value deletes the
                // file and ends the loop with that value.
                ret_val = verifier.verifySignEn(fileInfos.get(i).getDirPath(), engineSignPath);
                Log.d("Update Info.", fileInfos.get(i).getDirPath() + " verification passed.");
                if (ret_val != RESULT_OK) {
                    File oldFile = new File(fileInfos.get(i).getDirPath());
                    oldFile.delete();
                    break;
                }
            }
        }

        /* 6. 앤진 업데이트 필요 여부 확인 */
        if ((RESULT_FAIL != ret_val) && (fileInfos.size() > 0)) {
            // The update build date is saved only when the list is non-empty and every file
            // passed; an empty list means nothing is newer and updateNeeded becomes false.
            session.persistUpdateDateIfReady();
            Log.d("Update Info.", "Update needed.");
            updateNeeded = true;
        } else {
            updateNeeded = false;
        }

        return ret_val;
    }

    /**********************************************************************************************
     *  함수명 : init
     *  함수설명   : 업데이트 세션 생성 / 초기화
     *  받는 인수   : fullPath = ahn.ui파일의 풀패스값
     *  받는 구조체   :  없음
     *  보내는 구조체   :    없음
     **********************************************************************************************/
    public int init(String fullPath, String folder) {
        int ret_val = RESULT_OK;

        // Folder name for all downloads; the session also uses it to choose the update or patch
        // build-date preference.
        dirName = folder;
        session = new UpdateSession(context);
        session.setPaths(fullPath, dirName);

        return ret_val;
    }

    /**********************************************************************************************
     *  함수명 : downloadFileWithDate
     *  함수설명   : 파일을 다운로드 download_url로부터 다운로드 받되
     *  			지정된 시간만큼 갱신시간을 수정함
     *  받는 인수   : download_url = 다운로드 URL
     *  			save_name = 저장명
     *  			datestr = 날짜
     *  받는 구조체   :  없음
     *  보내는 구조체   :    없음
     *  리턴값   :  -1 = 실패
     **********************************************************************************************/
    @Deprecated
    public int downloadFileWithDate(String download_url, String save_name, String datestr) {

        return downloadFile(download_url, save_name, datestr, null);
    }

    /**
     * Writes the download into the update folder, then rejects it if its length differs from
     * expectedSizeString, then stamps the date; a null size or date skips that step.
     */
    public int downloadFile(String downloadUrl, String saveFileName, String dateStr, String expectedSizeString) {
        int ret_val;
        InputStream input = downloadStream(downloadUrl);

        if (null != input) {
            ret_val = InternalStorage.writeDirFile(context, input, dirName, saveFileName);
        } else {
            ret_val = RESULT_FAIL;
        }

        // The size string must parse as a decimal long; "1024" against a 1000-byte file returns
        // -1, and so does a non-numeric string, without deleting the file.
        if ((RESULT_FAIL != ret_val) && expectedSizeString != null) {
            long expectedSize = -1;
            try {
                expectedSize = Long.valueOf(expectedSizeString);
            } catch (Exception ex) {
                return RESULT_FAIL;
            }

            File dir = context.getDir(dirName, Context.MODE_PRIVATE);
            File engineFile = new File(dir, saveFileName);
            long actualSize = engineFile.length();
            if (expectedSize != actualSize) {
                return RESULT_FAIL;
            }
        }

        // The date is applied only after the size check passes, so a rejected file keeps its write
        // time.
        if ((RESULT_FAIL != ret_val) && (null != dateStr)) {
            ret_val = touchFile(saveFileName, dirName, dateStr);
        }

        return ret_val;
    }

    /**
     * Each step returns -1 at once on failure, so later files are not fetched once an earlier one
     * fails; updateUrl is joined to file names with no separator and must end in one.
     */
    public int checkEngineFiles(String updateUrl, ArrayList<UpdateFileInfo> fileInfos) {
        int ret_val = RESULT_FAIL;
        String uiPath = null; /* ahn.ui의 풀패스값 */

        // No engine file is downloaded unless the local strawberry library matches the stored
        // digest.
        if (!isStrawberryValid()) {
            return RESULT_FAIL;
        }

        // ahn.ui is fetched with no size or date check; its trust comes from the signature check
        // below.
        ret_val = downloadFile(updateUrl + uiFileName, uiFileName, null, null);
        if (RESULT_OK == ret_val) {
            File dir = context.getDir(dirName, Context.MODE_PRIVATE);
            File uiFile = new File(dir.getAbsolutePath(), uiFileName);
            uiPath = uiFile.getAbsolutePath();
        } else {
            return RESULT_FAIL;
        }

        ret_val = downloadFile(updateUrl + uiSignFileName, uiSignFileName, null, null);
        String uiSignPath = null; /* ahn.ui.ahc의 풀패스값 */
        if (RESULT_OK == ret_val) {
            File dir = context.getDir(dirName, Context.MODE_PRIVATE);
            File uiFile = new File(dir.getAbsolutePath(), uiSignFileName);
            uiSignPath = uiFile.getAbsolutePath();
        } else {
            return RESULT_FAIL;
        }

        ret_val = downloadFile(updateUrl + engineSignFileName, engineSignFileName, null, null);
        if (RESULT_OK == ret_val) {
            File dir = context.getDir(dirName, Context.MODE_PRIVATE);
            File uiFile = new File(dir.getAbsolutePath(), engineSignFileName);
            // Stored in the field, since verifyAndSign and verifyUpdateList check each engine file
            // against this signature later.
            engineSignPath = uiFile.getAbsolutePath();
        } else {
            return RESULT_FAIL;
        }

        EngineVerifierInterface verifier = new EngineVerifierInterface();

        // ahn.ui is parsed only after its signature matches ahn.ui.ahc; any result other than
        // RESULT_OK ends with -1.
        ret_val = verifier.verifySignUi(uiPath, uiSignPath);
        if (ret_val != RESULT_OK) {
            return RESULT_FAIL;
        }
        Log.d("Update Info.", "ahn.ui verification passed.");

        /* 3. ahn.ui 로드 */
        if (RESULT_FAIL != ret_val) {
            ret_val = session.verifyManifest();
        }

        /* 4. update file info 파일 URL 정보 설정 */
        if (RESULT_FAIL != ret_val) {
            // Fills fileInfos with the files that still need downloading, with URLs built from
            // updateUrl; it leaves the list empty when ahn.ui is not newer than the stored date.
            ret_val = session.fetchUpdateList(fileInfos, updateUrl);
        }

        return ret_val;
    }

    public String getBuildDate() {
        return session.getBuildDate();
    }

    /**
     * Reloads ahn.ui and stores its build date even when the reload fails, so the stored date then
     * comes from whatever the parser last held.
     */
    public int applyUpdate() {
        int result = session.verifyManifest();
        session.persistUpdateDateIfReady();
        return result;
    }

    /**
     * Tries primaryUrl once with one HTTP attempt per file, then fallbackUrl up to retryCount - 1
     * times (two) with normal retries, returning the first success or the last result.
     */
    public int updateWithRetry(String primaryUrl, String fallbackUrl) {
        int result = RESULT_FAIL;
        if (primaryUrl == null) {
            return RESULT_FAIL;
        }
        // maxRetries is saved and restored around the primary call so the fallback attempts use
        // the usual three attempts per download.
        int savedRetries = maxRetries;
        maxRetries = 1;
        result = verifyUpdateList(primaryUrl);
        maxRetries = savedRetries;
        if (result == RESULT_OK) {
            return result;
        }

        if (fallbackUrl == null) {
            return RESULT_FAIL;
        }

        // With retryCount 3, this runs verifyUpdateList on the fallback at most twice.
        for (int i = 0; i < (retryCount - 1); ++i) {
            result = verifyUpdateList(fallbackUrl);
            if (result == RESULT_OK) {
                return result;
            }
        }
        return result;
    }

    /**********************************************************************************************
     *  함수명 : touchFile
     *  함수설명   : 파일의 시간을 수정함
     *  받는 인수   : fileName = 수정할 파일 이름
     *        	  dir_name = 파일이 있는 폴더 명 (null이면 files 폴더)
     *        	  dateStr = 날짜
     *  받는 구조체   :  없음
     *  보내는 구조체   :    없음
     *  리턴값   :  0 = 성공
     **********************************************************************************************/
    public int touchFile(String fileName, String dir_name, String dateStr) {
        // A null folder means the app files directory; installFileWithTime relies on this to stamp
        // files it copied there.
        File dir;
        if (null != dir_name) {
            dir = context.getDir(dir_name, Context.MODE_PRIVATE);
        } else {
            dir = context.getFilesDir();
        }

        File file = new File(dir, fileName);
        if (file.exists()) {
            file.setLastModified(DateUtils2.parseDate(dateFormat, dateStr));
        }
        // Always returns RESULT_OK; a missing file is skipped silently.
        return RESULT_OK;
    }

    /**
     * True when compareBuildDate returns 0, which covers a newer ahn.ui, a missing stored or
     * downloaded date, and dates that cannot be compared as numbers.
     */
    public boolean isVersionMatch() {
        return (0 == session.compareBuildDate());
    }

    /**********************************************************************************************
     *  함수명 : installFileWithTime
     *  함수설명   : 파일을 복사한 후 수정 시간을 지정한 날짜로 설정함
     *  받는 인수   : srcFileName = 복사할 파일 이름
     *        	  dstFileName = 설치하고자 하는 파일 이름	(내부적으로 상대경로이어야한)
     *        	  dateStr = 날짜
     *  받는 구조체   : null
     *  보내는 구조체   : null
     *  리턴값   : RESULT_OK = 0 성공
     *  				RESULT_FAIL = -1 실패
     **********************************************************************************************/
    @Deprecated
    public int installFileWithTime(String srcFileName, String dstFileName, String dateStr) {
        int ret_val;

        // The copy result decides the return value; the date is then applied to the target name
        // inside the app files directory.
        ret_val = InternalStorage.copyFileToDirLegacy(context, dirName, srcFileName, dstFileName, 0);

        if ((RESULT_FAIL != ret_val) && (null != dateStr)) {
            ret_val = touchFile(dstFileName, null, dateStr);
        }

        return ret_val;
    }

    /**
     * Reflects only the most recent verifyUpdateList call.
     */
    public boolean isUpdateNeeded() {
        return this.updateNeeded;
    }
}
