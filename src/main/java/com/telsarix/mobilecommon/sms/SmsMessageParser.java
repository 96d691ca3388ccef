package com.telsarix.mobilecommon.sms;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * One received SMS (sender and body, parts of a long message joined), read from an SMS_RECEIVED
 * intent, and the parsing of remote commands of the form "&lt;command&gt; &lt;PIN&gt;".
 */
public class SmsMessageParser {
    public final String sender;
    public final String body;

    SmsMessageParser(String sender, String body) {
        this.sender = sender;
        this.body = body;
    }

    /** The messages of the intent, parts from one sender joined in order; null without PDUs. */
    public static List<SmsMessageParser> parseIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
        if (pdus == null) {
            return null;
        }
        String format = extras.getString("format");
        List<SmsMessageParser> messages = new ArrayList<>();
        String sender = null;
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, format);
            if (sms == null) {
                continue;
            }
            String from = sms.getOriginatingAddress();
            if (sender != null && !sender.equals(from)) {
                messages.add(new SmsMessageParser(sender, body.toString()));
                body.setLength(0);
            }
            sender = from;
            body.append(sms.getMessageBody());
        }
        if (sender != null) {
            messages.add(new SmsMessageParser(sender, body.toString()));
        }
        return messages;
    }

    /**
     * Returns {command, PIN} when the body is one of the commands (any case) followed by a PIN;
     * null otherwise.
     */
    public static String[] parseCommand(String body, String[] commands) {
        if (body == null) {
            return null;
        }
        String[] words = body.trim().split("\\s+");
        if (words.length != 2) {
            return null;
        }
        for (String command : commands) {
            if (command.equalsIgnoreCase(words[0])) {
                return new String[]{words[0], words[1]};
            }
        }
        return null;
    }
}
