// Stand-in for com.wt.weiutils.weight.CustomPop: bottom popup with 拍照 / 相册 / 取消; any dismiss reports onClose.
package com.wt.weiutils.weight;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class CustomPop extends PopupWindow {
    public static int CAMERA_PERMISSION_CODE = 301;
    public static int PHOTO_PERMISSION_CODE = 302;

    public interface OnCheckListener {
        void onCamera();

        void onPhoto();

        void onClose();
    }

    private final Activity activity;
    private OnCheckListener listener;

    public CustomPop(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        String[] names = {"拍照", "相册", "取消"};
        for (int i = 0; i < 3; i++) {
            Button b = new Button(activity);
            b.setText(names[i]);
            int which = i;
            b.setOnClickListener(v -> {
                if (which == 0) listener.onCamera();
                else if (which == 1) listener.onPhoto();
                else dismiss();
            });
            root.addView(b, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(() -> listener.onClose());
    }

    public void show(OnCheckListener listener) {
        this.listener = listener;
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
