/*
 * Checks message URLs with UrlCheckClient and turns each check result into a rank, detail code,
 * result code and flagged state on the AASMessage. scanMessages sends up to 100 URLs in one
 * checkUrls call and scanUrlMessage sends one. Both hand the messages and their results, paired by
 * index, to processBatch, which ranks each message through applyMessageRules and computeRank or
 * collapses the batch to one error-marked message. Other methods put the message, regex settings
 * and a response into an Intent, apply a parsed response to a message, or filter messages by check
 * result.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.Context;
import android.content.Intent;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.msgclient.CheckResult;
import com.telsarix.msgclient.ErrorChecker;
import com.telsarix.msgclient.UrlCheckClient;
import com.telsarix.msgclient.urlcheck.UrlChecker;
import com.telsarix.msgclient.urlcheck.UrlCheckResponse;

import java.util.ArrayList;

public class UrlScanManager {
    /**
     * scanMessages returns null for a larger list rather than splitting it.
     */
    private static final int MAX_BATCH_SIZE = 100;
    private UrlCheckClient messageClient = null;
    private UrlChecker urlCheckClient = null;

    private PreferenceStore preferences = null;

    public UrlScanManager(Context context) {
        messageClient = UrlScanUtil.createClient(context);
        urlCheckClient = new UrlChecker("10001", context);

        preferences = new PreferenceStore(context);
    }

    /**
     * Returns registerDevice's result for the shared client unchanged.
     */
    public int getScanStatus(Context context) {
        return UrlScanUtil.registerDevice(context, messageClient);
    }

    /**
     * A message whose getMaxVersion is 1 or more uses the alternate order; 0 or below uses
     * getMatchRank.
     */
    private int computeRank(ScanFlags flags, int maxVer) {
        if (1 <= maxVer) {
            return computeAltRank(flags);
        }

        return getMatchRank(flags);
    }

    /**
     * Gives the same ranks as getMatchRank, except that flag5 gives 1 and is checked after flag3.
     * The first set flag in the chain wins, and no flag leaves 2; for example flag5 with flag2
     * gives 1 here but 8 in getMatchRank.
     */
    private int computeAltRank(ScanFlags flags) {
        int rank = 2;

        if (flags.flag1) {
            rank = 9;
        } else if (flags.flag3) {
            rank = 7;
        } else if (flags.flag5) {
            rank = 1;
        } else if (flags.flag6) {
            rank = 6;
        } else if (flags.flag7) {
            rank = 5;
        } else if (flags.flag2) {
            rank = 4;
        } else if (flags.flag4) {
            rank = 3;
        }

        return rank;
    }

    /**
     * Checks the flags in the order 1, 5, 3, 6, 7, 2, 4 and returns the rank of the first one set;
     * for example flag3 with flag4 gives 7, and no flag gives 2.
     */
    private int getMatchRank(ScanFlags flags) {
        int rank = 2;

        if (flags.flag1) {
            rank = 9;
        } else if (flags.flag5) {
            rank = 8;
        } else if (flags.flag3) {
            rank = 7;
        } else if (flags.flag6) {
            rank = 6;
        } else if (flags.flag7) {
            rank = 5;
        } else if (flags.flag2) {
            rank = 4;
        } else if (flags.flag4) {
            rank = 3;
        }

        return rank;
    }

    /**
     * Accepts 1 to 300 inclusive; 0, negative values and 301 are rejected.
     */
    private boolean isValidVersion(int version) {
        return 0 < version && version <= 300;
    }

    /**
     * Maps a flagged check to 2 and an unflagged one to 1 for setFlaggedState.
     */
    private int toResultCode(boolean isFlagged) {
        if (isFlagged) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Returns null for a null or empty list. The first message's source type decides for the whole
     * list: when it is 0, a new list holds only the messages whose getCheckResult is 9 or 7;
     * otherwise the same list object passed in is returned unfiltered.
     */
    public ArrayList<AASMessage> filterByType(ArrayList<AASMessage> messages) {
        ArrayList<AASMessage> list = new ArrayList<AASMessage>();
        AASMessage message;

        if (messages == null) {
            return null;
        }

        if (messages.isEmpty()) {
            return null;
        } else {
            message = messages.get(0);
            if (message.getSourceType() == 0) {
                for (AASMessage msg : messages) {
                    int type = msg.getCheckResult();

                    if (9 == type || 7 == type) {
                        list.add(msg);
                    }
                }

                return list;
            } else {
                list = messages;
            }
        }

        return list;
    }

    /**
     * Uses the client's regex match flag and version. A version of -1 replaces the match flag with
     * the stored KEY_MATCH_CONTENT preference, false by default, and -1 is still written as the
     * version.
     */
    private void putRegexExtras(Intent intent) {
        boolean match = messageClient.isRegexMatch();
        long version = messageClient.getRegexVersion();

        if (-1 == version) {
            match = preferences.getBoolean("KEY_MATCH_CONTENT", false);
            version = -1;
        }

        intent.putExtra("KEY_EXTRA_REGEX_MATCH", match);
        intent.putExtra("KEY_EXTRA_REGEX_VERSION", version);
    }

    /**
     * The extra keys are the same for every message, so Intent.putExtra replaces them on each pass
     * and the values written for the last message remain.
     */
    public void putMessagesExtras(Intent intent, ArrayList<AASMessage> list) {
        if (intent != null && list != null) {
            for (AASMessage message : list) {
                putMessageExtras(intent, message);
            }
        }
    }

    /**
     * Adds the message itself, then the regex extras, then lets UrlChecker.handleResponse work on
     * the intent with a response built from the message's URL and content.
     */
    public void putMessageExtras(Intent intent, AASMessage message) {
        if (intent == null || message == null) {
            return;
        }

        intent.putExtra("KEY_EXTRA_DOWNLOAD_TEST_MESSAGE", message);

        putRegexExtras(intent);

        UrlCheckResponse response = new UrlCheckResponse(message.getUrl(), message.getContent());
        urlCheckClient.handleResponse(intent, response);
    }

    /**
     * Returns null for a null list or one larger than MAX_BATCH_SIZE. URLs are collected in
     * message order, so the i-th CheckResult belongs to the i-th message; a null result list or a
     * size mismatch also gives null, since the pairing would no longer hold.
     */
    public ArrayList<AASMessage> scanMessages(ArrayList<AASMessage> messages) {
        ArrayList<String> urls = null;
        ArrayList<CheckResult> results = null;
        AASMessage message = null;

        if (messages == null) {
            return null;
        }

        if (messages.size() > MAX_BATCH_SIZE) {
            return null;
        }

        urls = new ArrayList<String>();

        for (int i = 0; i < messages.size(); i++) {
            message = messages.get(i);
            urls.add(message.getUrl());
        }

        results = (ArrayList<CheckResult>) messageClient.checkUrls(urls);

        if (results != null && messages.size() == results.size()) {
            return processBatch(messages, results);
        } else {
            return null;
        }
    }

    /**
     * Checks one URL and ranks the message through the batch path; returns null for a null
     * message, a null check result, or when processBatch yields no message.
     */
    public AASMessage scanUrlMessage(AASMessage message) {
        String url;

        if (message != null) {
            url = message.getUrl();
            CheckResult result = messageClient.checkUrl(url);
            if (result != null) {
                return scanMessage(message, result);
            }
        }

        return null;
    }

    /**
     * The response is parsed only for the client's own handling; the parsed result and any
     * exception are dropped.
     */
    public void reportResponse(UrlCheckResponse response) {
        if (response != null) {
            try {
                messageClient.parseResponse(response);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only the flagged state changes, and only when parsing succeeds and the status is 0; a parse
     * exception or any other status leaves the message as it was.
     */
    public void applyResponse(AASMessage message, UrlCheckResponse response) {
        CheckResult result = null;

        if (message == null || response == null) {
            return;
        }

        try {
            result = messageClient.parseResponse(response);
        } catch (Exception e) {
            return;
        }

        if (result != null) {
            if (result.getStatus() == 0) {
                message.setFlaggedState(toResultCode(result.isFlagged()));
            }
        }
    }

    /**
     * Sets flags from the result's ids in order and keeps the highest code in 1..300 seen for id
     * 5, read from getCodes at the same index, so codes must line up with ids. Id 100 is skipped;
     * an empty id list or any id not listed drops the message by returning null. Example: ids [2,
     * 5] with codes [0, 120] and max version 0 set flag2 and flag5, code 120, rank 8.
     */
    private AASMessage applyMessageRules(AASMessage message, CheckResult result) {
        ArrayList<Integer> ids = null;
        ScanFlags flags = null;
        int length = 0, code = 0, flag = -1, value = 0;
        boolean success = true;

        if (message == null || result == null) {
            return null;
        }

        ids = result.getIds();

        if (ids.isEmpty()) {
            return null;
        }

        flags = new ScanFlags(this);

        length = ids.size();
        for (int i = 0; i < length; i++) {
            // success turns false only on id 1, so no id after a 1 is read.
            if (!success) {
                break;
            }

            flag = ids.get(i);

            switch (flag) {
                case 1:
                    flags.flag1 = true;
                    success = false;
                    break;
                case 2:
                    flags.flag2 = true;
                    break;
                case 3:
                    flags.flag3 = true;
                    break;
                case 4:
                    flags.flag4 = true;
                    break;
                case 5:
                    flags.flag5 = true;
                    value = result.getCodes().get(i);
                    // keep the highest code within the valid range
                    if (isValidVersion(value) && value > code) {
                        code = value;
                    }
                    break;
                case 6:
                    flags.flag6 = true;
                    break;
                case 7:
                    flags.flag7 = true;
                    break;
                case 100:
                    break;
                default:
                    return null;
            }
        }

        int averageMaxVer = message.getMaxVersion();
        int rank = 0;

        // Example: ids [5] with code 400 leave code at 0 because 400 is out of range, so at max
        // version 0 the rank 8 is lowered to 1 below.
        rank = computeRank(flags, averageMaxVer);

        // rank 8 without a valid code falls back to rank 1
        if (8 == rank && 0 == code) {
            rank = 1;
        }

        message.setRank(rank);
        message.setDetailCode(code);

        return message;
    }

    /**
     * Walks messages and results in parallel by index and skips any pair with a null side. Status
     * 0 stores the status, ids and flagged state and adds the message when applyMessageRules
     * accepts it. A critical or fatal status ends the loop at once and returns only the first
     * message, marked with that status. Any other status sets serverError, and a status other than
     * 10100 becomes errorCode, the last one seen winning.
     */
    private ArrayList<AASMessage> processBatch(ArrayList<AASMessage> messages,
            ArrayList<CheckResult> results) {
        AASMessage message, updated;
        CheckResult result;
        ArrayList<AASMessage> list = null;
        boolean hasResult = false, serverError = false;
        int errorCode = 10100, resultCode = 0;
        long id = 0;

        if (messages == null || results == null) {
            return null;
        }

        if (messages.isEmpty() || results.isEmpty()) {
            return null;
        }

        list = new ArrayList<AASMessage>();

        for (int i = 0; i < messages.size(); i++) {
            message = messages.get(i);
            result = results.get(i);

            if (message == null || result == null) {
                continue;
            }

            resultCode = result.getStatus();

            if (0 == resultCode) {
                // Only the first id decides whether a real result was seen, and a first id of 100
                // does not count. An empty id list counts like a first id of 100.
                id = result.getIds().isEmpty() ? 100 : result.getIds().get(0);
                if (100 != id) {
                    hasResult = true;
                }

                message.setResultCode(resultCode);
                message.setResultIds(result.getIds());
                message.setFlaggedState(toResultCode(result.isFlagged()));
                updated = applyMessageRules(message, result);
                if (updated != null) {
                    list.add(updated);
                }
            } else if (ErrorChecker.isCriticalError(resultCode) || ErrorChecker.isFatalError(resultCode)) {
                list.clear();
                list.add(markWithCode(messages, resultCode));
                return list;
            } else if (10100 != resultCode) {
                serverError = true;
                errorCode = resultCode;
            } else {
                serverError = true;
            }
        }

        // only errors and safe results: report the error on the first message
        if (!hasResult && serverError) {
            // Example: the first message has status 0 with ids [100] and the second has a
            // non-critical status other than 10100; hasResult stays false, so the list becomes
            // only the first message marked with that status. If every error status was 10100, the
            // default 10100 is used.
            list.clear();
            list.add(markWithCode(messages, errorCode));
        }

        return list;
    }

    /**
     * Marks the first message of the batch, whatever its own result, with the given code and rank
     * -1, a value no rank path produces.
     */
    private AASMessage markWithCode(ArrayList<AASMessage> messages, int code) {
        AASMessage message = messages.get(0);

        message.setRank(-1);
        message.setResultCode(code);

        return message;
    }

    /**
     * Wraps one message and its result as one-element lists so single checks go through
     * processBatch; returns its first message or null.
     */
    private AASMessage scanMessage(AASMessage message, CheckResult result) {
        ArrayList<AASMessage> messages = new ArrayList<AASMessage>();
        ArrayList<CheckResult> results = new ArrayList<CheckResult>();
        ArrayList<AASMessage> list = null;

        if (message == null || result == null) {
            return null;
        }

        messages.add(message);
        results.add(result);

        list = processBatch(messages, results);

        if (list == null) {
            return null;
        } else if (list.isEmpty()) {
            return null;
        }

        return list.get(0);
    }
}
