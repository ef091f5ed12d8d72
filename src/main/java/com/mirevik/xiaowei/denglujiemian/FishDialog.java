/*
 * A dialog that shows the view_dialog layout in a fixed 80 dp square and ignores taps outside it.
 */
package com.mirevik.xiaowei.denglujiemian;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.mirevik.xiaowei.R;


public class FishDialog extends AlertDialog {
    Context context;

    public FishDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 80 dp to pixels with rounding; at density 1.5 that is 120.5, truncated to 120
        // pixels.
        lp.width = (int) (80 * density + 0.5f);
        lp.height = (int) (80 * density + 0.5f);
        getWindow().setAttributes(lp);
    }
}
