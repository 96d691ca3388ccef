package com.telsarix.mobilecommon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.telsarix.mobilecommon.sms.SmsMessageParser;

import org.junit.Test;

/** Remote anti-theft commands: "<command> <PIN>" only. */
public class SmsCommandTest {
    private static final String[] COMMANDS = {"#lock", "#remove", "#locate", "#wipe", "#ring", "#help"};

    @Test
    public void commandNeedsAKnownWordAndAPin() {
        assertArrayEquals(new String[]{"#LOCK", "1234"}, SmsMessageParser.parseCommand("  #LOCK 1234 ", COMMANDS));
        // without a PIN (e.g. a plain "#help") there is no command, so the help path can run
        assertNull(SmsMessageParser.parseCommand("#help", COMMANDS));
        assertNull(SmsMessageParser.parseCommand("#unlock 1234", COMMANDS));
        assertNull(SmsMessageParser.parseCommand("please #lock 1234", COMMANDS));
    }
}
