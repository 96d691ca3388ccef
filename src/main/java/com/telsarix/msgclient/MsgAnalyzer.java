/*
 * Client for a message-analysis server. Each public call builds a query string of session,
 * command, client and version parameters, attaches a payload as the MD parameter, posts it through
 * HttpRequester and parses the reply into CheckResult objects. Message, report, feedback and URL
 * payloads go through CryptoUtils.aesEncrypt with a key derived from the session id and the
 * current GMT date. Batch and link payloads are only URI-encoded JSON. Replies are pipe-separated
 * status and data sections, and the data is a run of fixed-width code chunks. Batch and link
 * parsing store the last server tag and flagged bit in instance fields, and checkBatch keeps its
 * cursor and result list in fields, so calls on one instance share that state.
 */
package com.telsarix.msgclient;

import android.net.Uri;
import android.util.SparseArray;

import com.telsarix.msgclient.util.CryptoUtils;
import com.telsarix.msgclient.http.HttpRequester;
import com.telsarix.msgclient.result.ResultHolder;
import com.telsarix.msgclient.urlcheck.UrlCheckResponse;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgAnalyzer
{
	// [!!][!!] 필독 : 아래 API_VERSION 은 수정하지 마세요.
	private static final String API_VERSION = "2.0";

	private static final String SAFE_SERVER_URL = "https://safemessage.example";
	private static final String SCUBE_SERVER_URL = "https://scube.example";
	// 이 시스템 속성이 있으면 지역과 관계없이 그 서버 주소를 사용 (예: 로컬 대체 서버)
	public static final String SERVER_URL_PROPERTY = "msgclient.server.url";
	/**
	 * Set once in the constructor from serverUrlFor. The NOTICE and BV requests build their paths
	 * on it, as does analyzeUrl.
	 */
	private String baseUrl = null;
	private static final String ANALYZE_PATH = "/msg_analyze.do";
	private String analyzeUrl = null;

	// 서버 요청 인자
	private static final String ZERO_SESSION_ID = "0000000000000000000000000000000000000000";
	/**
	 * Keys of the query string built by buildQueryString. Each request method appends MD with its
	 * encoded payload.
	 */
	private static final String RN_KEY = "RN=";
	private static final String RT_KEY = "RT=";
	private static final String PI_KEY = "PI=";
	private static final String PV_KEY = "PV=";
	private static final String MD_KEY = "MD=";
	private static final String PARAM_SEPARATOR = "&";

	// 요청 형식
	private static final int DEFAULT_STATUS = 0;
	private static final int PREFIX_LENGTH = 3;
	private static final int STATUS_LENGTH = 3;
	private static final int STATUS_OK = 1;
	private static final int HASH_PREFIX_LENGTH = 4;
	/**
	 * Each response data chunk is 7 characters: a 3-digit code, a 1-digit flag where 1 means
	 * flagged, and a 3-digit score. The offsets are derived from SCORE_LENGTH and TYPE_LENGTH.
	 */
	private static final int CODE_CHUNK_LENGTH = 7;
	private static final int TYPE_LENGTH = 3;
	/**
	 * TYPE_DEFAULT marks an unflagged result. STATUS_OK serves both as the flagged type and as the
	 * success status text "1".
	 */
	private static final int TYPE_DEFAULT = 2;
	private static final int SCORE_LENGTH = 4;

	// 기타
	private static final String FIELD_SEPARATOR = "\\|";
	/**
	 * Timeout in seconds passed to every HttpRequester call.
	 */
	private static final int TIMEOUT_SECONDS = 5;
	/**
	 * Encrypted requests use the first 32 characters of deriveSessionKey as the key string, so the
	 * derived key must be at least this long.
	 */
	private static final int KEY_LENGTH = 32;

	// 암호화 키
	private static String deviceKey = null;

	/**
	 * clientId defaults to "-1" and sessionId to ZERO_SESSION_ID when the constructor gets no
	 * usable value.
	 */
	private String clientId = String.valueOf(-1);
	private String sessionId = ZERO_SESSION_ID;

	/**
	 * Index of the next message that collectBatch will read. checkBatch resets it to 0, and each
	 * round advances it.
	 */
	private int batchCursor = 0;

	/**
	 * Result list of the current checkBatch call, with one slot per submitted message, filled by
	 * index.
	 */
	ArrayList<CheckResult> results = null;

	private HttpRequester httpClient = null;
	private String userAgent = null;
	/**
	 * serverTag and flagged are set only by parseBatchResponse when a reply has four sections.
	 * getServerTimestamp and getFlagged read them.
	 */
	private String serverTag = null;
	private boolean flagged = false;

	/**
	 * Instantiates a new msg analyzer.
	 *
	 * @param clientId the client id
	 * @param sessionId the session id
	 * @param serverToken the server token
	 */
	public MsgAnalyzer(String clientId, String sessionId, String serverToken)
	{
		// A null clientId keeps the default. A sessionId is accepted only if it has exactly the
		// length of ZERO_SESSION_ID, because deriveSessionKey slices it by position.
		if (null != clientId)
		{
			this.clientId = clientId;
		}

		if (null != sessionId && ZERO_SESSION_ID.length() == sessionId.length())
		{
			this.sessionId = sessionId;
		}

		if (null != serverToken)
		{
			this.httpClient = new HttpRequester(serverToken);
		}
		else
		{
			this.httpClient = new HttpRequester();
		}
		// Starts from the platform http.agent property; setUserAgent can replace it.
		this.userAgent = System.getProperty("http.agent");
		// The server is chosen from the argument as given, so a null or empty clientId yields
		// SAFE_SERVER_URL unless the system property is set.
		baseUrl = serverUrlFor(clientId);
		analyzeUrl = baseUrl + ANALYZE_PATH;
	}

	private String buildQueryString(int command)
	{
		// For example, command 2 with clientId "8201" gives "RN=<derived
		// key>&RT=2&PI=8201&PV=2.0". The RN value comes from deriveSessionKey and so follows the
		// current date.
		return (RN_KEY + deriveSessionKey())
			 + PARAM_SEPARATOR + (RT_KEY + command)
			 + PARAM_SEPARATOR + (PI_KEY + clientId)
			 + PARAM_SEPARATOR + (PV_KEY + API_VERSION);
	}

	/**
	 * Server url for.
	 *
	 * @param clientId the client id
	 * @return the string
	 */
	public static String serverUrlFor(String clientId)
	{
		// The msgclient.server.url system property takes precedence. Otherwise a non-empty
		// clientId is mapped through MsgUtils.regionOf, and only JP selects SCUBE_SERVER_URL.
		// Anything else, including a null or empty id, yields SAFE_SERVER_URL.
		String result = SAFE_SERVER_URL;

		if (null != System.getProperty(SERVER_URL_PROPERTY))
		{
			result = System.getProperty(SERVER_URL_PROPERTY);
		}
		else if (null != clientId && 0 != clientId.length())
		{
			Region region = MsgUtils.regionOf(clientId);
			switch (region)
			{
			case JP :
				result = SCUBE_SERVER_URL;
				break;
			case KR :
			default :
				result = SAFE_SERVER_URL;
				break;
			}
		}

		return result;
	}

	private String toMessageJson(final ArrayList<UrlEntry> urlEntries)
	{
		// Produces {"MI":[{"MH":label,"MU":url},...]} in the order of urlEntries. applyBatchCodes
		// relies on that order to pair response chunks with URLs.
		JSONArray array = new JSONArray();
		JSONObject msgJson = new JSONObject();

		try
		{
			for (UrlEntry urlEntry : urlEntries)
			{
				array.put(new JSONObject().put("MH", urlEntry.hash).put("MU", urlEntry.url));
			}

			msgJson.put("MI", array);
		}
		catch (JSONException e)
		{}

		// Restores escaped slashes so URLs appear with plain slashes before checkBatch applies
		// Uri.encode.
		return msgJson.toString().replace("\\/", "/");
	}

	private ArrayList<UrlEntry> collectBatch(ArrayList<BatchEntry> batchEntries, List<ResultHolder> messages)
	{
		// Gathers messages from batchCursor onward until the next message's items would push the
		// total past 100 URLs. For example, item counts 60, 30 and 20 take messages 0 and 1 (90),
		// stop at message 2 (110), and leave batchCursor at 2 for the next round.
		ArrayList<UrlEntry> urlEntries = new ArrayList<UrlEntry>();

		int messagesCount = messages.size();

		int count = 0;
		int index = batchCursor;
		for (; index < messagesCount; ++index)
		{
			List<String> messageDetail = messages.get(index).getItems();
			int detailCount;

			// The assignment sits inside the condition, so detailCount is set only when the list
			// is non-null.
			if (null != messageDetail && 0 != (detailCount = messageDetail.size()))
			{
				count += detailCount;
				// The message that breaks the limit is not consumed: the loop exits with index
				// still pointing at it.
				if (count > 100)
				{
					break;
				}

				ArrayList<Integer> errors = new ArrayList<Integer>();
				ArrayList<Integer> scores = new ArrayList<Integer>();
				for (int i = 0; i < detailCount; ++i)
				{
					// Placeholders sized to the item count. applyBatchCodes overwrites each slot
					// from the response.
					errors.add(-1);
					scores.add(0);

					// One UrlEntry per item, added in the same order as the placeholders so chunk
					// positions line up.
					UrlEntry urlEntry = new UrlEntry(this, messages.get(index).getLabel(), messages.get(index).getItems().get(i));
					urlEntries.add(urlEntry);
				}
				BatchEntry batchEntry = new BatchEntry(this, index, errors, scores);
				batchEntries.add(batchEntry);
			}
			else
			{
				// Messages without items get the default CheckResult immediately and send nothing.
				results.set(index, new CheckResult());
			}
		}

		// Equals messagesCount when every remaining message fit, which checkBatch uses to stop
		// looping.
		batchCursor = index;

		return urlEntries;
	}

	private void markBatchError(final int errorCode, ArrayList<CheckResult> results, ArrayList<BatchEntry> batchEntries)
	{
		// Every message of the failed batch gets an unflagged result that carries errorCode and
		// has no ids or codes. Slots from other batches are left untouched.
		for (BatchEntry batchEntry : batchEntries)
		{
			results.set(batchEntry.index, new CheckResult(null, null, TYPE_DEFAULT, errorCode));
		}
	}

	private void parseSingleResponse(String response, int detailCount, ArrayList<CheckResult> results)
	{
		// Appends exactly one CheckResult per call, so checkUrls results stay aligned with its
		// input chunks. The error codes are 10100 for no reply or a reply without exactly two
		// sections, 10200 when the data is not whole 7-character chunks, and 10300 when the chunk
		// count differs from detailCount.
		String[] sections = null;

		// The do/while(false) lets each failure break straight to the end.
		do
		{
			if (null == response)
			{
				results.add(errorResult(10100));
				break;
			}

			sections = response.split(FIELD_SEPARATOR);

			if (2 != sections.length)
			{
				results.add(errorResult(10100));
				break;
			}

			String status = sections[0];
			String data = sections[1];

			if (status.equals(String.valueOf(STATUS_OK)))
			{
				if (0 != data.length() % CODE_CHUNK_LENGTH)
				{
					results.add(errorResult(10200));
				}
				else if (detailCount != data.length() / CODE_CHUNK_LENGTH)
				{
					results.add(errorResult(10300));
				}
				else
				{
					String[] splits = MsgUtils.splitFixed(data, CODE_CHUNK_LENGTH);

					parseResults(splits, results);
				}
			}
			else
			{
				// On a non-OK status, the data section holds the server's error number;
				// non-numeric text becomes -1.
				int status_number = MsgUtils.parseIntOrNegative(data);
				results.add(errorResult(status_number));
			}
		} while (false);
	}

	private void parseBatchResponse(String response, int totalCount, ArrayList<BatchEntry> batchEntries,
			ArrayList<CheckResult> results)
	{
		// Accepts "status|data" or "status|tag|type|data". The four-section form also updates
		// serverTag and flagged.
		String[] sections = null;

		do
		{
			if (null == response)
			{
				markBatchError(10100, results, batchEntries);
				break;
			}

			sections = response.split(FIELD_SEPARATOR);

			String status;
			String data;
			switch (sections.length)
			{
			case 2 :
				status = sections[0];
				data = sections[1];
				break;
			case 4 :
				status = sections[0];
				serverTag = sections[1];
				// Any type other than 2 sets flagged, including non-numeric text, which parses as
				// -1.
				flagged = !(TYPE_DEFAULT == MsgUtils.parseIntOrNegative(sections[2]));
				data = sections[3];
				break;
			default :
				markBatchError(10100, results, batchEntries);
				return;
			}

			if (status.equals(String.valueOf(STATUS_OK)))
			{
				if (0 != data.length() % CODE_CHUNK_LENGTH)
				{
					markBatchError(10200, results, batchEntries);
				}
				else if (totalCount != data.length() / CODE_CHUNK_LENGTH)
				{
					// totalCount is the number of URLs sent, which equals the summed item counts
					// of batchEntries, so each URL must receive exactly one chunk.
					markBatchError(10300, results, batchEntries);
				}
				else
				{
					String[] splits = MsgUtils.splitFixed(data, CODE_CHUNK_LENGTH);
					applyBatchCodes(batchEntries, splits);

					// Results are written only after every chunk has been parsed, at each
					// message's original index.
					for (BatchEntry batchEntry : batchEntries)
					{
						results.set(batchEntry.index, new CheckResult(batchEntry.categories, batchEntry.scores,
								batchEntry.resultType, 0));
					}
				}
			}
			else
			{
				int status_number = MsgUtils.parseIntOrNegative(data);
				markBatchError(status_number, results, batchEntries);
			}
		} while (false);
	}

	private void applyBatchCodes(ArrayList<BatchEntry> batchEntries, String[] splits)
	{
		// codeIndex runs across all entries, so entry boundaries follow the item counts. With
		// counts 2 and 1, chunks 0-1 go to the first entry and chunk 2 to the second.
		int codeIndex = 0;
		for (BatchEntry batchEntry : batchEntries)
		{
			int errorSize = batchEntry.categories.size();
			for (int i = 0; i < errorSize; ++i)
			{
				// For example, chunk "0421087" gives code "042", parsed to 42 and mapped by
				// ErrorChecker.toCategory. Its flag "1" marks the entry flagged, and its score
				// "087" becomes 87.
				String codeString = splits[codeIndex].substring(0, CODE_CHUNK_LENGTH - SCORE_LENGTH);
				int codeValue = MsgUtils.parseIntOrNegative(codeString);
				batchEntry.categories.set(i, ErrorChecker.toCategory(codeValue));

				// Once an entry is flagged it stays flagged; later chunks with flag 0 do not reset
				// it.
				if ((TYPE_DEFAULT == batchEntry.resultType)
						&& splits[codeIndex].substring(CODE_CHUNK_LENGTH - SCORE_LENGTH,
							CODE_CHUNK_LENGTH - TYPE_LENGTH).equals(String.valueOf(STATUS_OK)))
				{
					batchEntry.resultType = STATUS_OK;
				}

				String score = splits[codeIndex].substring(CODE_CHUNK_LENGTH - TYPE_LENGTH);
				batchEntry.scores.set(i, MsgUtils.parseIntOrNegative(score));

				++codeIndex;
			}
		}
	}

	private void parseResults(String[] splits, ArrayList<CheckResult> results)
	{
		ArrayList<Integer> errors = new ArrayList<Integer>();
		ArrayList<Integer> scores = new ArrayList<Integer>();

		// Uses the same chunk layout as applyBatchCodes, but all chunks form one CheckResult. This
		// local flagged shadows the field and leaves it unchanged.
		int flagged = TYPE_DEFAULT;

		for (String splitString : splits)
		{
			String codeString = splitString.substring(0, CODE_CHUNK_LENGTH - SCORE_LENGTH);
			int codeValue = MsgUtils.parseIntOrNegative(codeString);
			errors.add(ErrorChecker.toCategory(codeValue));

			if ((TYPE_DEFAULT == flagged)
					&& splitString.substring(CODE_CHUNK_LENGTH - SCORE_LENGTH,
						CODE_CHUNK_LENGTH - TYPE_LENGTH).equals(String.valueOf(STATUS_OK)))
			{
				flagged = STATUS_OK;
			}

			String score = splitString.substring(CODE_CHUNK_LENGTH - TYPE_LENGTH);
			scores.add(MsgUtils.parseIntOrNegative(score));
		}

		results.add(new CheckResult(errors, scores, flagged, 0));
	}

	private CheckResult errorResult(final int code)
	{
		// The shared shape for failures: no ids, no codes, unflagged, with the code as status.
		return new CheckResult(null, null, TYPE_DEFAULT, code);
	}

	private CheckResult parseCheckResponse(String response)
	{
		// Success requires status "1" and a data section of exactly 3 characters. A length of 4 or
		// 5 fails the modulo test (10200), and a length of 6 or more fails the count test (10300).
		CheckResult result = null;

		do
		{
			if (null == response)
			{
				result = new CheckResult(null, null, TYPE_DEFAULT, 10100);
				break;
			}

			String[] strings = response.split(FIELD_SEPARATOR);

			switch (strings.length)
			{
			case 2 : // 정상응답
				if (String.valueOf(STATUS_OK).equals(strings[0]))
				{
					if (0 != strings[1].length() % TYPE_LENGTH)
					{
						result = new CheckResult(null, null, TYPE_DEFAULT, 10200);
						break;
					}

					if (1 != strings[1].length() / TYPE_LENGTH)
					{
						result = new CheckResult(null, null, TYPE_DEFAULT, 10300);
						break;
					}

					ArrayList<Integer> ids = new ArrayList<Integer>();
					// The 3 characters are parsed as one number and returned as the single id,
					// with no codes.
					int error = MsgUtils.parseIntOrNegative(strings[1]);
					ids.add(error);
					result = new CheckResult(ids, null, TYPE_DEFAULT, 0);
				}
				else
				{
					// On a non-OK status, the data is read as an error number, or -1 if it is
					// non-numeric.
					int error = MsgUtils.parseIntOrNegative(strings[1]);
					result = new CheckResult(null, null, TYPE_DEFAULT, error);
				}

				break;
			default : // 서버 응답 형식 오류
				result = new CheckResult(null, null, TYPE_DEFAULT, 10100);
				break;
			}
		} while (false);

		return result;
	}

	private String deriveSessionKey()
	{
		// deviceKey is static: it is built once on first use and then shared by every MsgAnalyzer
		// instance.
		if (null == deviceKey)
		{
			deviceKey = String.format("%x", CryptoUtils.SEED_C) + String.format("%x", CryptoUtils.SEED_B)
					+ String.format("%x", CryptoUtils.SEED_A);

			deviceKey = CryptoUtils.permuteChars(CryptoUtils.ENCODED_PRIMARY, deviceKey);
		}

		// deviceKey serves both as the SimpleDateFormat pattern for the current GMT date and as
		// the loop bound. The date text must therefore be at least keyLength characters, and
		// sessionId at least twice keyLength, or substring throws.
		int keyLength = deviceKey.length();
		String date = MsgUtils.currentDate(deviceKey);

		// interleave session id and current date, two positions at a time
		String derivedKey = "";
		// With keyLength 4, i=0 adds sessionId[0..4) and date[0..2), and i=2 adds sessionId[4..8)
		// and date[2..4). The rest of sessionId from position 8 is then appended.
		for (int i = 0; i < keyLength; i += 2)
		{
			derivedKey += sessionId.substring(i * 2, i * 2 + 4);
			derivedKey += date.substring(i, i + 2);
		}
		derivedKey += sessionId.substring(keyLength * 2);

		return derivedKey;
	}

	/**
	 * Report message.
	 *
	 * @param operator the operator
	 * @param modelName the model name
	 * @param appVersion the app version
	 * @param userId the user id
	 * @param messageId the message id
	 * @return the int
	 * @throws InvalidKeyException the invalid key exception
	 * @throws NoSuchAlgorithmException the no such algorithm exception
	 * @throws BadPaddingException the bad padding exception
	 * @throws IllegalBlockSizeException the illegal block size exception
	 * @throws NoSuchPaddingException the no such padding exception
	 */
	public int reportMessage(String operator, String modelName, String appVersion, String userId, String messageId)
			throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException
	{
		// Command 4. The messageId travels as the request id field, and userId is handed to
		// postForStatusCode separately from the query string.
		int commandType = 4;

		String queryString = buildQueryString(commandType);
		ClientInfoRequest clientInfo = new ClientInfoRequest(this, operator, modelName, appVersion, messageId);
		String jsonString = clientInfo.toJson();
		// Same encryption path as checkMessage and sendFeedback: the JSON bytes in the platform
		// default charset go to CryptoUtils.aesEncrypt with the first 32 characters of the derived
		// key, then through MsgUtils.encodeBytes.
		String encKey = deriveSessionKey().substring(0, KEY_LENGTH);
		byte[] byteArray = jsonString.getBytes();
		byteArray = CryptoUtils.aesEncrypt(byteArray, encKey);
		String encodedData = MsgUtils.encodeBytes(byteArray);
		queryString += PARAM_SEPARATOR + MD_KEY + encodedData;

		int reponseStatusCode = httpClient.postForStatusCode(analyzeUrl, userAgent, queryString, userId, TIMEOUT_SECONDS);

		// Returns the status from postForStatusCode rather than any parsed reply.
		return reponseStatusCode;
	}

	/**
	 * Gets the server timestamp.
	 *
	 * @return the server timestamp
	 */
	public long getServerTimestamp()
	{
		// Yields -1 until a four-section batch or link reply has set serverTag, and also when the
		// tag is not a number.
		return MsgUtils.parseLongOrNegative(serverTag);
	}

	/**
	 * Check message.
	 *
	 * @param msgText the msg text
	 * @param receivedDate the received date
	 * @param fromNumber the from number
	 * @return the check result
	 * @throws InvalidKeyException the invalid key exception
	 * @throws NoSuchAlgorithmException the no such algorithm exception
	 * @throws BadPaddingException the bad padding exception
	 * @throws IllegalBlockSizeException the illegal block size exception
	 * @throws NoSuchPaddingException the no such padding exception
	 */
	public CheckResult checkMessage(String msgText, String receivedDate, String fromNumber) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// Command 2. The reply goes to parseCheckResponse, which expects a single 3-character code
		// rather than 7-character chunks.
		int commandType = 2;

		String queryString = buildQueryString(commandType);
		MessageRequest message = new MessageRequest(this, fromNumber, receivedDate, msgText);
		String jsonString = message.toJson();
		String encKey = deriveSessionKey().substring(0, KEY_LENGTH);
		byte[] byteArray = jsonString.getBytes();
		byteArray = CryptoUtils.aesEncrypt(byteArray, encKey);
		String encodedData = MsgUtils.encodeBytes(byteArray);
		queryString += PARAM_SEPARATOR + MD_KEY + encodedData;

		String responseString = httpClient.postForText(analyzeUrl, userAgent, queryString, TIMEOUT_SECONDS);
		CheckResult checkResult = parseCheckResponse(responseString);

		return checkResult;
	}

	/**
	 * Check batch.
	 *
	 * @param submitMsgs the submit msgs
	 * @return the array list
	 */
	public List<CheckResult> checkBatch(final List<ResultHolder> submitMsgs)
	{
		int summarySize = submitMsgs.size();
		// More than 100 messages are refused with null before any request is made.
		if (100 < summarySize)
		{
			return null;
		}

		// Pre-filled with nulls so that collectBatch and the parsers can set results by message
		// index.
		results = new ArrayList<CheckResult>(summarySize);
		for (int i = 0; i < summarySize; ++i)
		{
			results.add(null);
		}
		boolean remain = true;

		int commandType = 1;

		batchCursor = 0;

		while (remain)
		{
			ArrayList<BatchEntry> batchEntries = new ArrayList<BatchEntry>();

			ArrayList<UrlEntry> batchMessages = collectBatch(batchEntries, submitMsgs);

			// A round that collects no URLs ends the loop.
			if ((null != batchMessages) && (0 != batchMessages.size()))
			{
				// Batch payloads are not encrypted; the JSON is only percent-encoded with
				// Uri.encode.
				String batchScanRequestHeader = MsgAnalyzer.this.buildQueryString(commandType);
				String jsonString = MsgAnalyzer.this.toMessageJson(batchMessages);
				String queryString = batchScanRequestHeader + PARAM_SEPARATOR + MD_KEY + Uri.encode(jsonString);

				// Checked before sending, so the last round's request is still sent and parsed
				// before the loop stops.
				if (batchCursor >= summarySize)
				{
					remain = false;
				}

				// send request

				String responseString = httpClient.postForText(analyzeUrl, userAgent, queryString, TIMEOUT_SECONDS);

				// The number of URLs sent is passed as the expected chunk count.
				parseBatchResponse(responseString, batchMessages.size(), batchEntries, results);

				batchEntries.clear();
				batchMessages.clear();
			}
			else
			{
				break;
			}
		}

		return results;
	}

	/**
	 * Send feedback.
	 *
	 * @param msgTitle the msg title
	 * @param fileVersion the file version
	 * @param fileStatus the file status
	 * @throws InvalidKeyException the invalid key exception
	 * @throws NoSuchAlgorithmException the no such algorithm exception
	 * @throws BadPaddingException the bad padding exception
	 * @throws IllegalBlockSizeException the illegal block size exception
	 * @throws NoSuchPaddingException the no such padding exception
	 */
	public void sendFeedback(String msgTitle, String fileVersion, int fileStatus) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// Null texts and statuses outside 0 to 999 are dropped without a request. This also keeps
		// the status within FeedbackRequest's 3-character limit.
		if ((null == msgTitle) || (null == fileVersion) || (0 > fileStatus) || (999 < fileStatus))
		{
			return;
		}

		int commandType = 6;
		String queryString = buildQueryString(commandType);

		FeedbackRequest feedback = new FeedbackRequest(this, msgTitle, fileVersion, fileStatus);
		String jsonString = feedback.toJson();

		String encKey = deriveSessionKey().substring(0, KEY_LENGTH);
		byte[] byteArray = jsonString.getBytes();
		byteArray = CryptoUtils.aesEncrypt(byteArray, encKey);
		String encodedData = MsgUtils.encodeBytes(byteArray);
		queryString += PARAM_SEPARATOR + MD_KEY + encodedData;

		// The reply is ignored.
		httpClient.postForText(analyzeUrl, userAgent, queryString, TIMEOUT_SECONDS);
	}

	/**
	 * Fetch field texts.
	 *
	 * @param name the name
	 * @return the sparse array
	 * @throws UnsupportedEncodingException the unsupported encoding exception
	 * @throws InvalidKeyException the invalid key exception
	 * @throws NoSuchAlgorithmException the no such algorithm exception
	 * @throws BadPaddingException the bad padding exception
	 * @throws IllegalBlockSizeException the illegal block size exception
	 * @throws NoSuchPaddingException the no such padding exception
	 */
	public SparseArray<String> fetchFieldTexts(String name) throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		if (null == name)
		{
			return null;
		}

		// Command 0 sends no MD payload; the name only selects the decryption key and the JSON key
		// to read.
		int commandType = 0;
		String queryString = buildQueryString(commandType);

		byte[] responseBytes = httpClient.postForBytes(analyzeUrl, userAgent, queryString, TIMEOUT_SECONDS);

		// The reply body is Base642-decoded, then passed to CryptoUtils.aesDecrypt with the
		// CryptoUtils.sha256 digest of name as the key.
		responseBytes = MsgUtils.decodeBytes(responseBytes);

		byte[] encKey = CryptoUtils.sha256(name);

		byte[] decryptedBytes = CryptoUtils.aesDecrypt(responseBytes, encKey);

		if (null == decryptedBytes)
		{
			return null;
		}

		String responseString = new String(decryptedBytes, "UTF-8");

		SparseArray<String> foundInfo = new SparseArray<String>();

		try
		{
			JSONObject results = new JSONObject(responseString);

			// Expects {name:[{"FT":text},...]}. Each FT string is stored under its array position,
			// and any missing key or parse error returns null.
			JSONArray FI = results.getJSONArray(name);
			for (int k = 0; k < FI.length(); ++k)
			{
				String fileInfo = FI.getJSONObject(k).getString("FT");
				foundInfo.put(k, fileInfo);
			}
		}
		catch (Exception e)
		{
			return null;
		}

		return foundInfo;
	}

	/**
	 * Check link.
	 *
	 * @param link the link
	 * @param code the code
	 * @param level the level
	 * @return the check result
	 */
	public CheckResult checkLink(String link, String code, String level)
	{
		// Command 3. Reuses the batch machinery with one entry at index 0 and one placeholder
		// slot, so the reply must hold exactly one chunk and may update serverTag and flagged.
		int commandType = 3;

		ArrayList<CheckResult> linkResult = new ArrayList<CheckResult>(1);
		linkResult.add(null);

		String queryString = buildQueryString(commandType);
		ArrayList<BatchEntry> batchEntries = new ArrayList<BatchEntry>();
		ArrayList<Integer> errors = new ArrayList<Integer>();
		ArrayList<Integer> scores = new ArrayList<Integer>();

		errors.add(-1);
		scores.add(0);
		BatchEntry batchEntry = new BatchEntry(this, 0, errors, scores);
		batchEntries.add(batchEntry);

		// A null code or level becomes "Unknown" because LinkCheckRequest reads their lengths;
		// link itself must be non-null.
		if (null == code)
		{
			code = "Unknown";
		}
		if (null == level)
		{
			level = "Unknown";
		}

		LinkCheckRequest linkInfo = new LinkCheckRequest(this, link, code, level);
		String jsonString = linkInfo.toJson();

		// As in checkBatch, the link payload is sent as percent-encoded JSON without encryption.
		queryString += PARAM_SEPARATOR + MD_KEY + Uri.encode(jsonString);

		String responseString = httpClient.postForText(analyzeUrl, userAgent, queryString, TIMEOUT_SECONDS);

		parseBatchResponse(responseString, 1, batchEntries, linkResult);

		// parseBatchResponse sets slot 0 on every path, so a result is always present here.
		return linkResult.get(0);
	}

	/**
	 * Check urls.
	 *
	 * @param batch the batch
	 * @return the array list
	 * @throws InvalidKeyException the invalid key exception
	 * @throws NoSuchAlgorithmException the no such algorithm exception
	 * @throws BadPaddingException the bad padding exception
	 * @throws IllegalBlockSizeException the illegal block size exception
	 * @throws NoSuchPaddingException the no such padding exception
	 */
	public List<CheckResult> checkUrls(final List<UrlCheckResponse> batch) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// Command 5. The query header and key are computed once and reused for every chunk, and
		// each chunk is sent as its own request.
		ArrayList<CheckResult> scanResults = new ArrayList<CheckResult>();

		int commandType = 5;
		String queryString = buildQueryString(commandType);

		String encKey = deriveSessionKey().substring(0, KEY_LENGTH);

		for (UrlCheckResponse chunk : batch)
		{
			int detailCount = chunk.getUrls().size();

			// Chunks of more than 100 URLs get a 10300 result without a request, which keeps one
			// result per chunk.
			if (100 < detailCount)
			{
				scanResults.add(errorResult(10300));
				continue;
			}

			byte[] byteArray = chunk.toJson().getBytes();
			byteArray = CryptoUtils.aesEncrypt(byteArray, encKey);

			String encodedData = MsgUtils.encodeBytes(byteArray);
			String requestString = queryString + PARAM_SEPARATOR + MD_KEY + encodedData;

			String responseString = httpClient.postForText(analyzeUrl, userAgent, requestString, TIMEOUT_SECONDS);

			parseSingleResponse(responseString, detailCount, scanResults);
		}

		return scanResults;
	}

	/**
	 * Gets the flagged.
	 *
	 * @return the flagged
	 */
	public boolean getFlagged()
	{
		return flagged;
	}

	/**
	 * Gets the notice revision.
	 *
	 * @return the notice revision
	 */
	public String getNoticeRevision()
	{
		// Reads the notice_revision header from the NOTICE path for this client. Missing headers,
		// or a value that is not exactly 14 digits, give null.
		String path = this.baseUrl + "/NOTICE/" + this.clientId;

		Map<String, List<String>> headers = httpClient.fetchHeaders(path, userAgent, TIMEOUT_SECONDS);
		if (null == headers)
		{
			return null;
		}

		List<String> noticeTime = headers.get("notice_revision");
		if ((null == noticeTime) || noticeTime.isEmpty())
		{
			return null;
		}

		String result = noticeTime.get(0);
		if (false == result.matches("\\d{14}"))
		{
			result = null;
		}

		return result;
	}

	/**
	 * Sets the user agent.
	 *
	 * @param agent the new user agent
	 */
	public void setUserAgent(String agent)
	{
		userAgent = agent;
	}

	/**
	 * Gets the black count.
	 *
	 * @return the black count
	 */
	public String getBlackCount()
	{
		// Repeats the NOTICE request made by getNoticeRevision. black_count is returned as text
		// only if Integer.parseInt accepts it.
		String path = this.baseUrl + "/NOTICE/" + this.clientId;

		Map<String, List<String>> headers = httpClient.fetchHeaders(path, userAgent, TIMEOUT_SECONDS);
		if (null == headers)
		{
			return null;
		}

		List<String> maliciousCount = headers.get("black_count");
		if ((null == maliciousCount) || maliciousCount.isEmpty())
		{
			return null;
		}

		String result = maliciousCount.get(0);
		try
		{
			Integer.parseInt(result);
		}
		catch (Exception e)
		{
			result = null;
		}

		return result;
	}

	/**
	 * Gets the engine version.
	 *
	 * @return the engine version
	 */
	public String getEngineVersion()
	{
		// Posts the fixed body "non" to the BV path and returns the reply text unchanged.
		String path = this.baseUrl + "/BV/" + this.clientId;

		return httpClient.postForText(path, userAgent, "non", TIMEOUT_SECONDS);
	}

}
