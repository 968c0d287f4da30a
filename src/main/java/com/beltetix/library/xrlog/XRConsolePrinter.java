/*
 * Prints a log body to logcat and splits any text longer than XRLogConfig.MAX_LEN into consecutive
 * entries of at most that many characters, all with the same level and tag.
 */
package com.beltetix.library.xrlog;

import android.util.Log;

public class XRConsolePrinter implements XRLogPrinter {

    @Override
    public void print(XRLogConfig config, int level, String tag, String printString) {
        /**
         * android 打印 logcat LOG最大長度
         */
        int maxLength = XRLogConfig.MAX_LEN;
        int strLength = printString.length();
        int start = 0;
        int end = maxLength;
        //拆分超過MAX_LEN長度的LOG訊息，分段輸出
        int count = strLength / maxLength;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                String sub = printString.substring(start, end);
                Log.println(level, tag, sub);
                start = end;
                end = end + maxLength;
            }
            // If MAX_LEN were 1000, a 2500-character body gives count 2: the loop prints [0,1000)
            // and [1000,2000), and this branch prints the remaining [2000,2500). A body that is an
            // exact multiple of MAX_LEN skips this branch.
            if (start != strLength) {
                String last = printString.substring(start, strLength);
                Log.println(level, tag, last);
            }
        } else {
            Log.println(level, tag, printString);
        }
    }
}
