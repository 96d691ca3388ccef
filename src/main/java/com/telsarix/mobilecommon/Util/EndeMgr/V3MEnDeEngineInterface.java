package com.telsarix.mobilecommon.Util.EndeMgr;

public class V3MEnDeEngineInterface {

    static final int SUCCESS                        =  0;

    //------------------------------------------------------------------------
    // 일반적인 오류 코드 - 0 ~ -9
    //------------------------------------------------------------------------
    static final int ERROR_GENERAL                  = -1; // 예상치 못한 일반 에러.
    static final int ERROR_INVALID_PARAM            = -2; // 컴포넌트 이용 시 매개변수가 적절하지 않음.
    static final int ERROR_FILE_OPEN                = -3; // 파일을 찾을 수 없음.
    static final int ERROR_FILE_READ                = -4; // 파일 읽기 실패.
    static final int ERROR_FILE_WRITE               = -5; // 파일 쓰기 실패.
    static final int ERROR_MEMORY                   = -6; // 메모리 사용 에러.
    static final int ERROR_KEY                      = -7; // 대상 파일의 키 생성 중 사용할 정보를 추출할 수 없음.
    static final int ERROR_CRYPTO                   = -8; // 암복호화, 해시 등의 생성 도중 오류가 발생함.

    //------------------------------------------------------------------------
    // 파일 상태에 따른 오류 코드 - -30 ~ -34
    //------------------------------------------------------------------------
    static final int ERROR_BAD_HEADER               = -30; // 헤더에 등록된 데이터가 잘못되었음.
    static final int ERROR_BAD_VERSION              = -31; // 대상 파일의 버전이 올바르지 않음.
    static final int ERROR_BAD_KEY                  = -32; // 대상 파일의 키로 올바른 값을 생성할 수 없음.
    static final int ERROR_BAD_SIZE                 = -33; // 대상 파일의 길이가 이론적 길이보다 작음.
    static final int ERROR_CORRUPT                  = -34; // 대상 파일이 깨져 있음.

    static{
        try{
            System.loadLibrary("ahnendeengine");
        }catch(Throwable ex){
        }
    }

    public V3MEnDeEngineInterface(){

    }

    public int encryptFile(String orgPath, String resultPath){
        int errorCode = ERROR_GENERAL;

        try{
            errorCode =  encryptFileToFile(orgPath, resultPath);
        }catch(Throwable e){
        }

        return errorCode;
    }

    public EnDeResult encryptToBytes(String orgPath) {
        EnDeResult result = null;

        try{
            result =  encryptFileToByte(orgPath);
        }catch(Throwable e){
        }

        return result;
    }

    public int decryptFile(String orgPath, String resultPath){
        int errorCode = ERROR_GENERAL;

        try{
            errorCode =  decryptFileToFile(orgPath, resultPath);
        }catch(Throwable e){
        }

        return errorCode;
    }
    private native int encryptFileToFile(String orgPath, String resultPath);
    private native EnDeResult encryptFileToByte(String orgPath);
    private native int decryptFileToFile(String orgPath, String resultPath);
    public native EnDeResult decryptFileToByte(String orgPath2);
}
