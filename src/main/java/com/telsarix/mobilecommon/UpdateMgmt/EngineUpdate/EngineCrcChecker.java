package com.telsarix.mobilecommon.UpdateMgmt.EngineUpdate;

import com.telsarix.mobilecommon.Util.EndeMgr.CryptoFacade;
import com.telsarix.mobilecommon.Util.storage.InternalStorage;

import java.io.File;

/*******************************************************************************
 *  기능     : ahn.ui 파일의 무결성을 위해 ahn.ui파일의 CRC를 자체 검사하는 모듈
 ******************************************************************************/
public class EngineCrcChecker {
    /* 로그 출력을 위한 로그태그 */
    private static final String logTag = "MobileCommon/CheckFILECRC";

    /* 정상 결과값 */
    private static final int RESULT_OK = 0;
    /* 오류 결과값 */
    private static final int RESULT_FAIL = -1;

    /* CRC 검사시의 크기 */
    private static final int CRC_SIZE = 17;
    /* CRC를 문자열로 저장시 바이트배열의 길이 */
    private static final int CRC_NUM_LEN = 8;
    /* AHNEND 를 문자열로 저장시 바이트배열의 길이 */
    private static final int SIGNATURE_LEN = 6;
    /* CRC 문자열의 fingerprint */
    private static final String FINGERPRINT_AHNEND = "AHNEND";

    /**********************************************************************************************
     *  함수명 : verifyEngineFile
     *  함수설명  : 지정된 ahn.ui파일의 unsigned long값을 계산한후 그 값을 파일의 끝부분에서 읽어
     *  서 일치하는지를 확인한다.
     *  받는 인수  : uiPath = ahn.ui파일의 풀경로
     *  받는 구조체  :  없음
     *  보내는 구조체  :  없음
     *  리턴값  : 0=정상적으로 검증됐음, -1=오류 발생.
     **********************************************************************************************/
    public static int verifyEngineFile(String uiPath)
    {
        int ret_val = RESULT_FAIL;
        byte[] readBytes;
        long data_checksum = 0;
        long readCrcInt = 0;

        readBytes = InternalStorage.readFileBytes(uiPath);
        if (null != readBytes) {
            CryptoFacade crypto = new CryptoFacade(1, null);

            data_checksum = crypto.keyedChecksum(readBytes, (readBytes.length - CRC_SIZE));

            if((0L != data_checksum))
            {
                readCrcInt = readFooterCrc(readBytes);

                if((0L != readCrcInt) && (data_checksum == readCrcInt))
                {
                    ret_val = RESULT_OK;
                }
            }
        }

        return ret_val;
    }
    
    /**********************************************************************************************
     *  함수명  :  verifyEngineHash
     *  함수설명  : 파일의 CRC를 계산하여 지정된 16진수 CRC값과 비교한다.
     *  받는 인수  :	szEngineFullPath = 검사할 파일
     *                ehckHash         = CRC 16진수로 저장된 값
     *  받는 구조체  :  없음
     *  보내는 구조체  :  없음
     *  리턴값  : 0	성공
     				-1 실패
     **********************************************************************************************/
    public static int verifyEngineHash(String szEngineFullPath, String ehckHash) {
        int ret_val = RESULT_OK;

        long unFileHash = 0;
        long unCheckValue = 0;

        unCheckValue = parseHexCrc(ehckHash);

        File ec = new File(szEngineFullPath);
        if (false == ec.exists()) {
            ret_val = RESULT_FAIL;
        }

        CryptoFacade crypto = new CryptoFacade(1, null);
        unFileHash = crypto.fileChecksum(szEngineFullPath);

        if (unFileHash != unCheckValue) {
            ret_val = RESULT_FAIL;
        }

        return ret_val;
    }

    /**********************************************************************************************
     *  함수명  :  readFooterCrc
     *  함수설명  : 바이트배열 끝부분의 AHNEND 서명 뒤에 저장된 CRC값을 읽는다.
     *  받는 인수  : readBytes = 검사할 파일의 내용
     *  받는 구조체  :  없음
     *  보내는 구조체  :  없음
     *  리턴값  : 읽은 CRC값, 읽지 못한 경우 0
     **********************************************************************************************/
    public static long readFooterCrc(byte[] readBytes) {
        // AHNEND-12345678
        long check;
        check = 0L;

        try {
            String crcSignStr;

            crcSignStr = new String(readBytes, readBytes.length - CRC_SIZE + 1, SIGNATURE_LEN);

            if (crcSignStr.equals(FINGERPRINT_AHNEND)) {
                String crcValueStr;

                crcValueStr = new String(readBytes, readBytes.length - CRC_SIZE + 1 + SIGNATURE_LEN + 1, CRC_NUM_LEN);
                check = parseHexCrc(crcValueStr);
            }
        } catch (Exception e) {
        }
        return check;
    }

    /**********************************************************************************************
     *  함수명  :  parseHexCrc
     *  함수설명  : 16진수 문자열을 unsigned 32비트 값으로 변환한다.
     *  받는 인수  : hexCrcStr
     *  받는 구조체  :  없음
     *  보내는 구조체  :  없음
     *  리턴값  : 변환된 CRC값
     **********************************************************************************************/
    public static long parseHexCrc(String hexCrcStr)
    {
        return Long.parseLong(hexCrcStr, 16) & 0xFFFFFFFFL;
    }
}
