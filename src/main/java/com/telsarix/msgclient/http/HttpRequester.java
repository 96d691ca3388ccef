/*
 * Sends HTTP requests through HttpURLConnection and reduces each response to a single form: a
 * status code, trimmed text, raw bytes, a header map, or a fixed-size char array. The four POST
 * methods build their connections the same way. They set a form-encoded Content-Type, use the
 * shared timeout rule, and add the optional User-Agent header and the client token header. The
 * only shared state is clientToken, which a constructor sets once and every POST method reads.
 * Each call opens its own connection and disconnects it in a finally block. Exceptions are caught
 * and reported as -1 or null rather than thrown to the caller.
 */
package com.telsarix.msgclient.http;

import android.text.TextUtils;

import com.telsarix.msgclient.MsgUtils;
import com.telsarix.msgclient.util.CryptoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Class : com.telsarix.msgclient.http.HttpRequester
 * </p>
 * <pre>
 * HTTP(S) 통신 관련 유틸리티.
 *
 * </pre>
 */
public class HttpRequester {

    /**
     * Timeout in seconds, used for both connect and read whenever a caller passes 0 or less. Every
     * method multiplies it by 1000, so the effective limit is 10000 ms.
     */
    static final int defaultTimeout = 10;

    // HTTP User-Agent
    static final String userAgentHeader = "User-Agent";
    // HTTP Client 식별 값
    static final String clientHeader = "client";
    // HTTP adagree 활성 상태
    static final String adagreeHeader = "adagree";

    // Client Token Field
    private String clientToken = null;

    /**
     * Class Initializer
     */
    public HttpRequester() {
    }

    /**
     * Class Initializer
     *
     * @param arg Client Token 생성에 사용할 값
     */
    public HttpRequester(String arg) {
        // The token is whatever MsgUtils.toHex returns for CryptoUtils.sha1(arg), computed once
        // here. Any exception leaves it null. A null or empty token, which is also what the
        // no-argument constructor leaves, makes every POST method skip the client header rather
        // than send it.
        try {
            clientToken = MsgUtils.toHex(CryptoUtils.sha1(arg));
        } catch (Exception e) {
            clientToken = null;
        }
    }

    /**
     * HTTP Status 만 필요한 상황에서 사용.
     *
     * @param urlString 요청 URL
     * @param userAgent User-Agent 값
     * @param message   POST 본문
     * @param adagree   adagree 헤더 값
     * @param timeout   초 단위 timeout (0 이하이면 기본값)
     * @return HTTP Status, 실패 시 -1
     */
    public int postForStatusCode(String urlString, String userAgent,
                                 String message, String adagree, int timeout) {
        // -1 is the single failure value. It covers an empty or null url or message, a null
        // connection, and any exception. getResponseCode also returns -1 for a reply that is not
        // valid HTTP, so callers cannot tell these cases apart.
        int status = -1;
        if (urlString == null || urlString.length() == 0
                || message == null || message.length() == 0) {
            return status;
        }
        URL url = null;
        HttpURLConnection connection = null;
        OutputStreamWriter outputStreamWriter = null;
        try {
            url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            if (connection == null) {
                return status;
            }
            // Seconds become milliseconds: a timeout of 5 gives 5000 ms. A value above 2147483
            // overflows int to a negative number. The timeout setters reject a negative number
            // with IllegalArgumentException, which the catch turns into -1.
            if (timeout > 0) {
                connection.setReadTimeout(timeout * 1000);
                connection.setConnectTimeout(timeout * 1000);
            } else {
                connection.setReadTimeout(defaultTimeout * 1000);
                connection.setConnectTimeout(defaultTimeout * 1000);
            }
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("ACCEPT_CHARSET", "UTF-8");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // Each optional header is added only when its value is non-empty. This is the only
            // method that sends the adagree header.
            if (userAgent != null && userAgent.length() != 0) {
                connection.setRequestProperty(userAgentHeader, userAgent);
            }
            if (clientToken != null && clientToken.length() != 0) {
                connection.setRequestProperty(clientHeader, clientToken);
            }
            if (adagree != null && adagree.length() != 0) {
                connection.setRequestProperty(adagreeHeader, adagree);
            }
            // The writer uses the platform default charset and writes the message unchanged.
            // Nothing here encodes it, so it must already match the declared form-urlencoded
            // Content-Type.
            outputStreamWriter = new OutputStreamWriter(
                    connection.getOutputStream());
            outputStreamWriter.write(message);
            outputStreamWriter.flush();
            outputStreamWriter.close();
            // The code is returned without filtering, so a 404 or 500 comes back as that number
            // rather than -1.
            status = connection.getResponseCode();
        } catch (Exception e) {
            status = -1;
        } finally {
            if (connection != null) {
                // finally runs on every exit, including the early return for a null connection, so
                // the connection is always released when it exists.
                connection.disconnect();
            }
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (Exception ignore) {
                }
            }
        }
        return status;
    }

    /**
     * HTTP Response Text 반환 필요한 상황에서 사용.
     *
     * @param urlString 요청 URL
     * @param userAgent User-Agent 값
     * @param message   POST 본문
     * @param timeout   초 단위 timeout (0 이하이면 기본값)
     * @return 응답 문자열, 실패 시 null
     */
    public String postForText(String urlString, String userAgent,
                              String message, int timeout) {
        // Returns null for empty input, a non-2xx status or any exception. A 2xx reply with an
        // empty body gives an empty string, not null, so callers can tell the two apart.
        String response = null;
        if (urlString == null || urlString.length() == 0
                || message == null || message.length() == 0) {
            return response;
        }
        URL url = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            if (connection == null) {
                return response;
            }
            if (timeout > 0) {
                connection.setReadTimeout(timeout * 1000);
                connection.setConnectTimeout(timeout * 1000);
            } else {
                connection.setReadTimeout(defaultTimeout * 1000);
                connection.setConnectTimeout(defaultTimeout * 1000);
            }
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("ACCEPT_CHARSET", "UTF-8");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            if (userAgent != null && userAgent.length() != 0) {
                connection.setRequestProperty(userAgentHeader, userAgent);
            }
            if (clientToken != null && clientToken.length() != 0) {
                connection.setRequestProperty(clientHeader, clientToken);
            }
            outputStreamWriter = new OutputStreamWriter(
                    connection.getOutputStream());
            outputStreamWriter.write(message);
            outputStreamWriter.flush();
            outputStreamWriter.close();
            int status = -1;
            status = connection.getResponseCode();
            // Only 2xx is accepted: 200 and 299 pass, while a 3xx that reaches this point, a 404
            // or a 500 all return null. The return still runs the finally block, which disconnects
            // again and closes the writer.
            if (status < 200 || status >= 300) {
                connection.disconnect();
                return response;
            }
            inputStream = connection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(
                    inputStream));
            String line = null;
            // readLine strips line terminators, and the lines are appended with no separator. A
            // body of "ok\r\ndone\n" becomes "okdone", so line structure is lost.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();
            connection.disconnect();
        } catch (Exception e) {
            // Returning here skips the trim and result below. Any text read before the failure is
            // discarded, and the caller gets null.
            return response;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (Exception ignore) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ignore) {
                }
            }
        }
        // Leading and trailing whitespace is removed after joining, for example " 1 " becomes "1".
        response = stringBuilder.toString().trim();
        return response;
    }

    /**
     * HTTP Response Body 를 byte 배열로 반환 필요한 상황에서 사용.
     *
     * @param urlString 요청 URL
     * @param userAgent User-Agent 값
     * @param message   POST 본문
     * @param timeout   초 단위 timeout (0 이하이면 기본값)
     * @return 응답 byte 배열, 실패 시 null
     */
    public byte[] postForBytes(String urlString, String userAgent,
                               String message, int timeout) {
        // Failure handling matches the text method. A 2xx reply with an empty body yields a
        // zero-length array rather than null.
        byte[] response = null;
        if (urlString == null || urlString.length() == 0
                || message == null || message.length() == 0) {
            return response;
        }
        URL url = null;
        HttpURLConnection connection = null;
        BufferedInputStream inputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            if (connection == null) {
                return response;
            }
            if (timeout > 0) {
                connection.setReadTimeout(timeout * 1000);
                connection.setConnectTimeout(timeout * 1000);
            } else {
                connection.setReadTimeout(defaultTimeout * 1000);
                connection.setConnectTimeout(defaultTimeout * 1000);
            }
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("ACCEPT_CHARSET", "UTF-8");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            if (userAgent != null && userAgent.length() != 0) {
                connection.setRequestProperty(userAgentHeader, userAgent);
            }
            if (clientToken != null && clientToken.length() != 0) {
                connection.setRequestProperty(clientHeader, clientToken);
            }
            outputStreamWriter = new OutputStreamWriter(
                    connection.getOutputStream());
            outputStreamWriter.write(message);
            outputStreamWriter.flush();
            outputStreamWriter.close();
            int status = -1;
            status = connection.getResponseCode();
            // Non-2xx statuses return null without reading the body, so an error page is never
            // returned as data.
            if (status < 200 || status >= 300) {
                connection.disconnect();
                return response;
            }
            inputStream = new BufferedInputStream(connection.getInputStream());
            byteArrayOutputStream = new ByteArrayOutputStream();
            // Reads one byte per call until read returns -1 at end of stream. BufferedInputStream
            // answers most calls from its internal buffer rather than the socket.
            int result = inputStream.read();
            while (result != -1) {
                byteArrayOutputStream.write(result);
                result = inputStream.read();
            }
            response = byteArrayOutputStream.toByteArray();
            connection.disconnect();
            byteArrayOutputStream.close();
            inputStream.close();
        } catch (Exception e) {
            // Any exception discards bytes already collected, including a failure partway through
            // the body. The caller sees only null, never a truncated array.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (Exception ignore) {
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (Exception ignore) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignore) {
                }
            }
        }
        return response;
    }

    /**
     * 302 Redirection Location 경우 header 파싱 필요한 경우 사용.
     *
     * @param urlString 요청 URL
     * @param userAgent User-Agent 값
     * @param timeout   초 단위 timeout (0 이하이면 기본값)
     * @return 응답 헤더, 실패 시 null
     */
    public Map<String, List<String>> fetchHeaders(String urlString,
                                                  String userAgent, int timeout) {
        // Returns null when the url is empty or an exception occurs. Otherwise it returns whatever
        // header map the connection reports, whatever the status code.
        Map<String, List<String>> headers = null;
        if (TextUtils.isEmpty(urlString)) {
            return headers;
        }
        URL url = null;
        HttpURLConnection connection = null;
        OutputStreamWriter outputStreamWriter = null;
        try {
            url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            if (connection == null) {
                return headers;
            }
            if (timeout > 0) {
                connection.setReadTimeout(timeout * 1000);
                connection.setConnectTimeout(timeout * 1000);
            } else {
                connection.setReadTimeout(defaultTimeout * 1000);
                connection.setConnectTimeout(defaultTimeout * 1000);
            }
            // Redirects are disabled on this connection only so that a 302 response and its
            // Location header come back here instead of being followed.
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("ACCEPT_CHARSET", "UTF-8");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            if (userAgent != null && userAgent.length() != 0) {
                connection.setRequestProperty(userAgentHeader, userAgent);
            }
            if (clientToken != null && clientToken.length() != 0) {
                connection.setRequestProperty(clientHeader, clientToken);
            }
            // Nothing is written before flush and close, so the POST goes out with an empty body.
            // This method takes no message.
            outputStreamWriter = new OutputStreamWriter(
                    connection.getOutputStream());
            outputStreamWriter.flush();
            outputStreamWriter.close();
            // getHeaderFields sends the request if needed and returns every response header. The
            // status line appears under the null key, and a 302's Location header sits in the map
            // for the caller to parse.
            headers = connection.getHeaderFields();
        } catch (Exception e) {
            return headers;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (Exception ignore) {
                }
            }
        }
        return headers;
    }

    /**
     * 응답을 지정한 길이의 char 배열로 한 번 읽어야 하는 경우에 사용.
     *
     * @param urlString 요청 URL
     * @param userAgent User-Agent 값
     * @param byteSize  읽을 char 배열 크기
     * @param timeout   초 단위 timeout (0 이하이면 기본값)
     * @return char[], 실패 시 null
     */
    public char[] fetchChars(String urlString, String userAgent, int byteSize,
                             int timeout) {
        // chars stays null on every failure path. Callers treat null as failure and any array as a
        // response.
        char[] chars = null;

        // Unlike the POST methods, this one requires a non-empty User-Agent. A timeout of 0 or
        // less falls back to the default. A negative byteSize
        // passes this check, then fails when the array is created, and the method returns null.
        if (urlString == null || urlString.length() == 0 || userAgent == null
                || userAgent.length() == 0 || byteSize == 0) {
            return chars;
        }
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedReader br = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            if (connection == null) {
                return chars;
            }
            if (timeout > 0) {
                connection.setReadTimeout(timeout * 1000);
                connection.setConnectTimeout(timeout * 1000);
            } else {
                connection.setReadTimeout(defaultTimeout * 1000);
                connection.setConnectTimeout(defaultTimeout * 1000);
            }
            // No request method or Content-Type is set, so this is the default GET. Unlike the
            // POST methods, the client token header is never sent here.
            connection.setRequestProperty(userAgentHeader, userAgent);
            // connect opens the connection. getResponseCode then reads the status, and only 2xx
            // continues to the body.
            connection.connect();
            int status = -1;
            status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                connection.disconnect();
                return chars;
            }
            is = connection.getInputStream();
            br = new BufferedReader(new InputStreamReader(is));
            chars = new char[byteSize];
            br.read(chars);
            br.close();
            is.close();
            connection.disconnect();
        } catch (Exception e) {
            // Any exception during the request or read discards a partly filled array and returns
            // null. The finally block still disconnects and closes the reader and stream.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ignore) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignore) {
                }
            }
        }
        return chars;
    }

}
