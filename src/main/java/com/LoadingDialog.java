/*
 * Builds a dialog that cannot be cancelled by the user, shows the given message in the layout's
 * text view, and sizes the layout to fill the dialog window.
 */
package com;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.unic.R;

public class LoadingDialog {
    public static Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.progress_dialog_layout, null);
        LinearLayout layout = v.findViewById(R.id.dialog_view);

        TextView tipTextView = v.findViewById(R.id.tv_message);
        tipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        // Back presses and outside taps cannot dismiss it, so the caller has to dismiss it once
        // the work finishes.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }
}
