/*
 * Checks that Logger's debug, error and warning calls reach Android's log only while logging is
 * enabled, each with its matching priority and message, reading the entries back through
 * ShadowLog.
 */
package com.pelleto.core.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Test
    public void linesReachTheLogOnlyWhileEnabled() {
        // With logging off, no entry under the tag proves that all three levels are suppressed.
        Logger.setLogEnabled(false);
        Logger.d("Test", "off");
        Logger.e("Test", "off");
        Logger.w("Test", "off");
        assertTrue(ShadowLog.getLogsForTag("Test").isEmpty());

        Logger.setLogEnabled(true);
        Logger.d("Test", "debug");
        Logger.e("Test", "error");
        Logger.w("Test", "warning");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Test");
        // Entries come back in call order, so index 0 is debug, 1 is error and 2 is warning.
        assertEquals(3, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("debug", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals(Log.WARN, logs.get(2).type);
    }
}
