package uni.yanyu.printpdflibrary;

import android.content.Context;
import android.print.PrintManager;

import com.briralin.uniplugin_print.MyPrintAdapter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * Sends a PDF path to the Android print framework, with MyPrintAdapter producing the pages.
 */
public class PrintPdfModule extends WXModule {

    @JSMethod(uiThread = true)
    public void managerPrint(String filePath) {
        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) mWXSDKInstance.getContext()
                .getSystemService(Context.PRINT_SERVICE);

        // Set job name, which will be displayed in the print queue
        String jobName = "test";

        // Start a print job, passing in a PrintDocumentAdapter implementation
        // to handle the generation of a print document
        printManager.print(jobName, new MyPrintAdapter(mWXSDKInstance.getContext(), filePath), null);
    }
}
