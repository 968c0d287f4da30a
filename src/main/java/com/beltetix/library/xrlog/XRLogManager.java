/*
 * Holds the process-wide logging config and the shared printer list that XRLog falls back to.
 * getInstance returns null until init has run, and each init call replaces the instance, which
 * drops printers added earlier.
 */
package com.beltetix.library.xrlog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XRLogManager {

    private static XRLogManager instance;

    private List<XRLogPrinter> printers = new ArrayList<>();

    private XRLogConfig config;

    private XRLogManager(XRLogConfig config, XRLogPrinter[] printers) {
        //设置打印机
        this.printers.addAll(Arrays.asList(printers));
        //设置配置
        this.config = config;
    }

    public static XRLogManager getInstance(){
        return instance;
    }

    public static void init(XRLogConfig config, XRLogPrinter... printers){
        instance = new XRLogManager(config, printers);
    }

    public XRLogConfig getConfig() {
        return config;
    }

    public List<XRLogPrinter> getPrinters() {
        // Returns the live list, so later XRLog calls see changes made through addPrinter and
        // removerPrinter.
        return printers;
    }

    public void addPrinter(XRLogPrinter printer) {
        printers.add(printer);
    }

    public void removerPrinter(XRLogPrinter printer) {
        if (printers != null) {
            printers.remove(printer);
        }
    }

}
