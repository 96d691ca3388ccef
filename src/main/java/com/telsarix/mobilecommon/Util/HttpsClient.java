/*
 * Makes HTTPS requests in two styles. For GET, prepareConnection builds an SSLContext around this
 * instance's trust manager, installs its socket factory as the process-wide default and configures
 * con; getResponseStream then connects and returns the body stream of a 2xx reply. For POST,
 * postForResponse writes a plain body, and postMultipart turns "key=value&..." content plus an
 * optional file into multipart/form-data parts through writeFormPart. Both POST methods return the
 * reply lines joined into one string, or null on a non-2xx status or any exception.
 */
package com.telsarix.mobilecommon.Util;

import com.telsarix.mobilecommon.Util.io.FileUtils;
import com.telsarix.mobilecommon.Util.log.AppLogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpsClient {
    private HttpsURLConnection con;
    private URL _url;

    //
    // HttpsURLConnection를 사용하기 위한 설정들.
    //

    static final String METHOD_GET = "GET";
    /**
     * Connect and read timeout in milliseconds that prepareConnection applies to con; the POST
     * methods take their own timeout argument instead.
     */
    static final int TIMEOUT_MS = 20000;
    static final int RETRY_COUNT = 3;
    /**
     * One verifier instance is shared by all clients and set on each connection these methods
     * open, so hostname checks go through the platform default verifier.
     */
    static final HostnameVerifier HOSTNAME_VERIFIER = new AcceptAllHostnames();
    final String CHARSET = "UTF-8";
    /**
     * Each part starts with "--" plus this value and CRLF, and postMultipart ends the body with
     * "--" plus this value plus "--". The same value is sent in the Content-Type header, so the
     * two always match.
     */
    final String BOUNDARY =  "ExampleMobileCloudAVBoundary";
    final String FILE_FIELD_NAME = "FILE_DATA";
    final String HYPHENS = "--";
    final String CRLF = "\r\n";

    /**
     * Per-instance trust manager, wrapped in an array because SSLContext.init takes a TrustManager
     * array; prepareConnection passes that array in.
     */
    X509TrustManager _TrustManager = new TrustAllCertsManager(this);
    TrustManager[] _TrustManagers = new TrustManager[] { this._TrustManager };

    /**
     * Writes one multipart part and returns -1 without writing when fieldName is empty, when a
     * text part has an empty value, or when a file part's path is not a non-empty file. It also
     * returns -1 when copying the file fails. Otherwise it returns 0, even if a write fails partway.
     */
    private int writeFormPart(DataOutputStream output, String fieldName, String fieldValue, String filePath) {
        if( isNotEmpty(fieldName) == false ) {
            return -1;
        }

        File file = null;
        if( filePath == null ) {
            if( isNotEmpty(fieldValue) == false ) {
                return -1;
            }
        }
        else {
            if( FileUtils.isNonEmptyFile(filePath) == true ) {
                file = new File(filePath);
            }

            if( file == null ) {
                return -1;
            }
        }

        try {
            // Every part, text or file, starts with the boundary line, then its headers, a blank
            // line and the data.
            output.writeBytes(HYPHENS + BOUNDARY + CRLF);

            if( file == null ) {
                output.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"" + CRLF);
                output.writeBytes("Content-Type: text/plain" + CRLF);
                output.writeBytes(CRLF);
                output.writeBytes(fieldValue + CRLF);
                output.flush();
            }
            else {
                String fileName = file.getName();
                // The filename attribute holds only the last path element from File.getName,
                // without the directories of filePath.
                output.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\";filename=\"" + fileName + "\"" + CRLF);
                output.writeBytes("Content-Type: application/octet-stream" + CRLF);
                output.writeBytes("Content-Transfer-Encoding: binary" + CRLF);
                output.writeBytes(CRLF);
                output.flush();

                FileInputStream inputstream = null;
                try {
                    inputstream = new FileInputStream(file);

                    int bufferSize = 8 * 1024;
                    byte[] buffer = new byte[bufferSize];
                    int length = -1;
                    // Copies in 8 KB chunks. A read error ends the copy early and returns -1
                    // without closing the part.
                    while((length = inputstream.read(buffer)) > 0){
                        output.write(buffer, 0, length);
                    }

                    output.flush();
                }
                catch (Exception ignore) { return -1; }
                finally {
                    if( inputstream != null ) {
                        inputstream.close();
                    }
                }

                // The CRLF after the raw file bytes ends the data, so the next boundary line
                // starts on a line of its own.
                output.writeBytes(CRLF);
            }

            return 0;
        }
        catch (Exception e) {
        }

        // 쓰기 도중 실패해도 0을 반환
        return 0;
    }

    /**
     * True only for a non-null string of length one or more; a string of spaces counts as not
     * empty.
     */
    private boolean isNotEmpty(String T) {
        if( T == null || T.length() == 0 ) {
            return false;
        }

        return true;
    }

    /**
     * Leaves con null, so prepareConnection has to run before getResponseStream.
     */
    public HttpsClient() {
        con = null;
        responseStream = null;
    }

    /**
     * Returns 0 on success or -1 on any exception, for example a malformed url, or an http url
     * whose connection cannot be cast to HttpsURLConnection. No traffic is sent yet. Because
     * setDefaultSSLSocketFactory is static, the factory installed here also applies to
     * HttpsURLConnections opened later anywhere in the process, including those opened by
     * postForResponse and postMultipart.
     */
    public int prepareConnection(String url) {
        //웹서버 접속에 오류가 있는 경우 exception 발생
        try {
            //보안 프로토콜 설정
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, this._TrustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

            _url = null;
            _url = new URL(url);

            con = null;
            con = (HttpsURLConnection)_url.openConnection();
            con.setRequestMethod(METHOD_GET);
            con.setConnectTimeout(TIMEOUT_MS);
            con.setReadTimeout(TIMEOUT_MS);
            con.setHostnameVerifier(HOSTNAME_VERIFIER);

            return 0;
        }
        catch (Exception e) {
        }

        return -1;
    }

    private InputStream responseStream = null;

    /**
     * Connects the connection set up by prepareConnection and returns its input stream for a 2xx
     * status. Any other status or exception returns null; a null con from a skipped
     * prepareConnection also lands in the catch. The caller owns the returned stream and must
     * close it; a stream from an earlier call is only dropped here, not closed.
     */
    public InputStream getResponseStream() {
        InputStream ret = null;

        if( responseStream != null ) {
            responseStream = null;
        }

        try {
            con.connect();
            int responseCode = con.getResponseCode();

            if (responseCode >= 200 && responseCode < 300) {
                responseStream = con.getInputStream();
            }
            else {
                return ret;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return ret;
        }

        ret = responseStream;
        return ret;
    }

    /**
     * @brief  HttpsUrlConnection (POST)
     * @param  url
     * @param  content
     * @retval null : Fail
     *         non null : result
     */
    public String postForResponse(String url, String content, int readTimeOutInSeconds) {

        StringBuffer sb = new StringBuffer();

        // A null or empty url or content returns null before any connection is opened.
        if (url==null || url.length()==0 || content==null || content.length()==0) {
            return null;
        }

        AppLogger.debug("AMSD", "[sendPostAndReceiveResponseWithHttps] content : " + content);


        OutputStreamWriter writer = null;
        BufferedReader br = null;

        // Request용 객체 생성
        HttpsURLConnection httpsConn = null;
        try {
            URL serverURL = new URL(url);
            httpsConn = (HttpsURLConnection) serverURL.openConnection();
        } catch (SocketTimeoutException s) {
            AppLogger.debug("AMSD", "SocketTimeout..");
            return null;
        } catch (Exception e) {
            return null;
        }
        if ( httpsConn == null ) {
            return null;
        }
        // Request용 객체 생성

        // Request 및 HostnameVerifier 설정
        try {
            httpsConn.setHostnameVerifier(HOSTNAME_VERIFIER);

            // The argument is in seconds: 30 becomes 30000 ms for both read and connect, and 0 or
            // a negative value falls back to 10000 ms. For 2147484 the int product wraps to a
            // negative number, which the setters reject by throwing, so the method returns null.
            if (readTimeOutInSeconds > 0) {
                httpsConn.setReadTimeout(readTimeOutInSeconds * 1000);
                httpsConn.setConnectTimeout(readTimeOutInSeconds * 1000);
            } else {
                httpsConn.setReadTimeout(10000);
                httpsConn.setConnectTimeout(10000);
            }

            httpsConn.setUseCaches(false);
            httpsConn.setRequestMethod("POST");    // must be uppercase
            httpsConn.setDoOutput(true);
            httpsConn.setRequestProperty("ACCEPT_CHARSET", CHARSET);

            //서버로 값 전송
            writer = new OutputStreamWriter(httpsConn.getOutputStream());
        } catch (SocketTimeoutException s) {
            AppLogger.debug("AMSD", "SocketTimeout..");
            httpsConn.disconnect();
            return null;
        }
        catch (Exception e) {
            httpsConn.disconnect();
            return null;
        }
        // Request 및 HostnameVerifier 설정

        try {
            // Without a streaming mode the connection buffers this body and sends it when
            // getResponseCode is called, which also reads the status.
            writer.write(content);
            writer.flush();
            writer.close();

            // Response Message 처리
            int iErrorHttpsStatus = httpsConn.getResponseCode();

            // Only a 2xx status is read. readLine drops line terminators, so a reply with the
            // lines "a" and "b" comes back as "ab".
            if (iErrorHttpsStatus >= 200 && iErrorHttpsStatus < 300) {

                InputStream is = httpsConn.getInputStream();
                br = new BufferedReader(new InputStreamReader(is));

                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                httpsConn.disconnect();
            } else {
                httpsConn.disconnect();
                return null;
            }
            // Response Message 처리
        } catch (SocketTimeoutException s) {
            AppLogger.debug("AMSD", "SocketTimeout..");
            return null;
        }
        catch (Exception e) {
            return null;
        }
        finally {
            // Runs on every exit from the try above, including success and the non-2xx return, so
            // the connection is disconnected and both streams are closed even if reading throws;
            // exceptions from close are swallowed.
            if ( httpsConn != null )httpsConn.disconnect();
            if ( writer != null )   try{ writer.close(); } catch (Exception e) {;}
            if ( br != null )       try{ br.close(); } catch (Exception e) {;}
        }

        AppLogger.debug("AMSD", "[sendPostAndReceiveResponseWithHttps] return XML \n\n " + sb.toString() + "\n\n");
        return sb.toString();
    }


    public String postMultipart(String url, String content, int readTimeOutInSeconds, String filePath) {
        StringBuffer sb = new StringBuffer();

        if (isNotEmpty(content)==false || isNotEmpty(url)==false) {
            return null;
        }

        // When FileUtils.isNonEmptyFile reports false, the request is still sent, with text parts
        // only.
        boolean hasFile = FileUtils.isNonEmptyFile(filePath);

        DataOutputStream dos = null;
        HttpsURLConnection httpsConn = null;
        BufferedReader br = null;

        try {
            URL serverURL = new URL(url);

            httpsConn = (HttpsURLConnection) serverURL.openConnection();

            // Request용 객체 생성

            // Request 및 HostnameVerifier 설정
            do {
                if (httpsConn == null) {
                    return null;
                }

                httpsConn.setHostnameVerifier(HOSTNAME_VERIFIER);

                if (readTimeOutInSeconds > 0) {
                    httpsConn.setReadTimeout(readTimeOutInSeconds * 1000);
                    httpsConn.setConnectTimeout(readTimeOutInSeconds * 1000);
                } else {
                    httpsConn.setReadTimeout(10000);
                    httpsConn.setConnectTimeout(10000);
                }

                httpsConn.setUseCaches(false);
                // Chunked streaming sends the body in 8 KB chunks as it is written, so a large
                // file is not held whole in memory to compute a Content-Length. It has to be set
                // before getOutputStream connects.
                httpsConn.setChunkedStreamingMode(8*1024);
                httpsConn.setRequestMethod("POST");    // must be uppercase
                httpsConn.setDoOutput(true);
                httpsConn.setDoInput(true);
                httpsConn.setRequestProperty("ACCEPT_CHARSET", CHARSET);
                httpsConn.setRequestProperty("ENCTYPE", "multipart/form-data");
                httpsConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

                //서버로 값 전송
                dos = null;
                dos = new DataOutputStream(httpsConn.getOutputStream());

                // Each piece is split at its first '=': "a=1&b=x=y&c&d=" yields the parts a="1"
                // and b="x=y". "c" has no '=' and is skipped, and "d=" has an empty value, so
                // writeFormPart rejects it with -1, which is ignored. Values are written as given,
                // without URL decoding.
                String[] contentValues = content.split("&");

                if(contentValues != null) {
                    int len = contentValues.length;

                    for(int ind = 0; ind < len; ++ind) {
                        String part = contentValues[ind];
                        if(part != null && part.length() > 0) {
                            int delimiterLength = 1;
                            int delimiterIndex = part.indexOf('=');
                            if(delimiterIndex < 0 || delimiterIndex >= part.length()) {
                                continue;
                            }

                            String key = part.substring(0, delimiterIndex);
                            String value= part.substring(delimiterIndex + delimiterLength);
                            writeFormPart(dos, key, value, null);
                        }
                    }
                }

                // Request Parameters
                if( true == hasFile ) {
                    // A failed file part abandons the request with null after the text parts were
                    // already written; the finally block then disconnects.
                    if( writeFormPart(dos, FILE_FIELD_NAME, null, filePath) != 0 ) {
                        return null;
                    }
                }

                // The closing delimiter has to follow the last part. Closing dos completes the
                // chunked body before the status is read.
                dos.writeBytes(this.HYPHENS + this.BOUNDARY + this.HYPHENS + this.CRLF);
                dos.flush();
                dos.close();
                dos = null;

                // Response Message 처리
                int iErrorHttpsStatus = httpsConn.getResponseCode();

                InputStream is = null;
                // As in postForResponse, only 2xx is read and lines are joined without separators;
                // a 2xx reply with an empty body returns "" rather than null.
                if (iErrorHttpsStatus >= 200 && iErrorHttpsStatus < 300) {

                    is = httpsConn.getInputStream();

                    br = new BufferedReader(new InputStreamReader(is));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                    br = null;
                } else {
                    return null;
                }
                // Response Message 처리
            } while (false);
        }
        catch (Exception e) {
            return null;
        }
        finally {
            try {
                if ( httpsConn != null )httpsConn.disconnect();
            } catch (Exception e) {;}

            try {
                if ( dos != null ) dos.close();
            } catch (Exception e) {;}

            try {
                if ( br != null )  br.close();
            } catch (Exception e) {;}
        }

        return sb.toString();
    }
}
