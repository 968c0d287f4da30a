package com;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.abc.unic.R;

public class LoadingDialog {
    public LoadingDialog() {
    }

    public static Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.progress_dialog_layout, (ViewGroup)null);
        LinearLayout layout = (LinearLayout)v.findViewById(R.id.dialog_view);
        ProgressBar pb=(ProgressBar)v.findViewById(R.id.progress_bar);

        TextView tipTextView = (TextView)v.findViewById(R.id.tv_message);
        tipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(-1, -1));
        return loadingDialog;
    }
}
