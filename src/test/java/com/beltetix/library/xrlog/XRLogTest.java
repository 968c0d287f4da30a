/*
 * Checks the XRLog logger through Robolectric's ShadowLog. XRLogManager.init installs a config,
 * and each later XRLog call formats its message from that config, putting an optional thread line
 * and stack frames before the body. The second test adds a JSON parser and two printers, then
 * checks that the console splits text by XRLogConfig.MAX_LEN and that a text file is written under
 * external storage.
 */
package com.beltetix.library.xrlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Log;

import com.taobao.weex.utils.WXJsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XRLogTest {

    @Test
    public void levelsThreadLineAndStackDepth() {
        XRLogManager.init(new XRLogConfig() {
            @Override
            public boolean includeThread() {
                return true;
            }

            @Override
            public int stackTraceDepth() {
                return 2;
            }
        });
        // After the header, the arguments are joined with ';', which gives the body a;1.
        XRLog.w("a", 1);
        XRLog.atag("T", "b");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("XRLog");
        // Only the w call lands under the default tag; atag logs under its own tag at assert
        // level.
        assertEquals(1, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals(Log.ASSERT, ShadowLog.getLogsForTag("T").get(0).type);
        // Expected layout: a thread line, a 'stacktrace: ' line, two frame lines each starting
        // with a tab and '-', then the body.
        String[] lines = logs.get(0).msg.split("\n");
        assertEquals("Thread:" + Thread.currentThread().getName(), lines[0]);
        assertEquals("stacktrace: ", lines[1]);
        // two frames, the logger's own frames (and this test's, in its package) skipped
        assertEquals(5, lines.length);
        assertTrue(lines[2].startsWith("\t-") && !lines[2].contains("xrlog") && !lines[3].contains("xrlog"));
        assertEquals("a;1", lines[4]);
        // A null argument is printed as the text null.
        XRLog.w("a", null);
        assertTrue(ShadowLog.getLogsForTag("XRLog").get(1).msg.endsWith("\na;null"));

        // A second init replaces the first config. With enable false nothing more is logged, so
        // the count stays at 2.
        XRLogManager.init(new XRLogConfig() {
            @Override
            public boolean enable() {
                return false;
            }
        });
        XRLog.e("c");
        assertEquals(2, ShadowLog.getLogsForTag("XRLog").size());
    }

    @Test
    public void jsonParserConsoleChunksAndFilePrinter() throws Exception {
        XRLogManager.init(new XRLogConfig() {
            @Override
            public int stackTraceDepth() {
                return 0;
            }

            @Override
            public JsonParser injectJsonParser() {
                return new JsonParser() {
                    @Override
                    public String toJson(Object src) {
                        // The arguments are serialised as one JSON array, so the body is the text
                        // and 7 in array form.
                        return WXJsonUtils.fromObjectToJSONString(src);
                    }
                };
            }
        }, new XRConsolePrinter(), new XRFilePrinter());
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < XRLogConfig.MAX_LEN * 2; i++) {
            longText.append('x');
        }
        XRLog.itag("P", longText, 7);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("P");
        // Its length is 2 * MAX_LEN + 6 (two brackets, two quotes, a comma and the 7), so the last
        // chunk holds the final 6 characters.
        String body = "[\"" + longText + "\",7]";
        // The first entry for tag P holds the whole body, and entries 1 to 3 are the chunks.
        assertEquals(body, logs.get(0).msg);
        // the console printer splits the same text into MAX_LEN chunks: two full and the rest
        assertEquals(4, logs.size());
        assertEquals(body.substring(0, XRLogConfig.MAX_LEN), logs.get(1).msg);
        assertEquals(body.substring(XRLogConfig.MAX_LEN * 2), logs.get(3).msg);

        File dir = new File(Environment.getExternalStorageDirectory(), "CuotiPlus/Log");
        File[] files = null;
        // The file may not exist straight after the call, so the test waits up to 100 times for 50
        // ms. listFiles returns null while the folder is absent, which keeps the loop going.
        for (int i = 0; i < 100 && (files == null || files.length == 0); i++) {
            Thread.sleep(50);
            files = dir.listFiles((d, name) -> name.startsWith("P") && name.endsWith(".txt"));
        }
        assertEquals(1, files.length);
        String written = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        // trim ignores any whitespace around the body in the file.
        assertEquals(body, written.trim());
    }
}
