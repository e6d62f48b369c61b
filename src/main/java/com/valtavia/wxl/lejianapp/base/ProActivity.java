/*
 * Builds every screen as a vertical column that holds a TitleBar over the subclass's inflated
 * layout, sized so the layout fills whatever height the bar leaves. onCreate then makes a progress
 * dialog and calls initView, initData and initListener in that order, so each step can rely on
 * what the earlier ones set up. Messages sent to handler run on the main thread and are passed to
 * the subclass's handler(Message). Taps on the title bar go to onLeftClick, which finishes the
 * screen, and to onRightClick, which does nothing unless a subclass overrides it.
 */
package com.valtavia.wxl.lejianapp.base;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.wt.weiutils.utils.AppManager;

/**
 * Base of the app's screens: puts a title bar above the layout given by setContentView(), then runs
 * initView, initData and initListener. Replies of requests arrive in handler(Message).
 */
public abstract class ProActivity extends AppCompatActivity {
    protected TitleBar titleBar;
    protected Dialog loadingDialog;
    protected Gson gson = new Gson();
    /**
     * Bound to the main looper, so a message sent from any thread is handled on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handler(msg);
        }
    };

    /**
     * Returns the layout resource to inflate under the title bar; onCreate calls it once.
     */
    protected abstract int setContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void handler(Message msg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is added to AppManager here and removed again in onDestroy.
        AppManager.getInstance().addActivity(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(this);
        root.addView(titleBar);
        // With attachToRoot true, the inflated layout becomes the column's second child after the
        // title bar, which is why getChildAt(1) below finds it.
        getLayoutInflater().inflate(setContentView(), root, true);
        View content = root.getChildAt(1);
        // The cast holds because the parent is a LinearLayout. Height 0 with weight 1 makes the
        // content take all the height the title bar leaves.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
        lp.height = 0;
        lp.weight = 1;
        setContentView(root);
        // The dialog exists before initView runs, so a subclass may show it from any of the three
        // init steps.
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(new ProgressBar(this));
        // Runs after setContentView(root), so findViewById in initView sees both the title bar and
        // the content.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy(), matching the add at the start of onCreate.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Default action of the title bar's left icon; a subclass overrides this to do something else.
     */
    public void onLeftClick(View v) {
        finish();
    }

    /**
     * Called on a tap of the title bar's right text; the default is empty.
     */
    public void onRightClick(View v) {
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public Dialog getLoadingDialog() {
        return loadingDialog;
    }

    public Handler getHandler() {
        return handler;
    }

    public Gson getGson() {
        return gson;
    }

    public Context getContext() {
        return this;
    }

    /**
     * Read through Share, with this activity as the context.
     */
    public String getToken() {
        return Share.Companion.getToken(this);
    }

    public void showToastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as showToastShort, but the toast is centred on the screen.
     */
    public void showToastShort1(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void log(String msg) {
        // The tag is the runtime subclass's simple name, so each screen logs under its own name.
        Log.d(getClass().getSimpleName(), msg);
    }

    public void setStatusBar(int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    /** Lets the given view run up under a transparent status bar. */
    public void setTranslucentForImageView(boolean translucent, View view) {
        // Only the status bar colour changes: transparent when translucent is true, otherwise
        // black.
        getWindow().setStatusBarColor(translucent ? Color.TRANSPARENT : Color.BLACK);
    }

    /** Dims the window behind a popup (0.6f) or restores it (1f). */
    public void setAlpha(float alpha) {
        // alpha applies to the whole window; 1f is fully opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    public boolean checkPhotoPremission() {
        // True only if both storage read and storage write are granted.
        return granted(Manifest.permission.READ_EXTERNAL_STORAGE) && granted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean checkCameraPremission() {
        // Needs the camera permission as well as both storage permissions.
        return granted(Manifest.permission.CAMERA) && checkPhotoPremission();
    }

    /**
     * Only checks the permission; it never asks the user for one.
     */
    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The bar at the top of each screen: back icon, title, right text. Shown once one is set. */
    public class TitleBar extends LinearLayout {
        private final ImageView left;
        private final TextView title;
        private final TextView right;

        TitleBar(Context context) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            // 48 is in dp, converted with the screen density; at a density of 2.0 the bar is at
            // least 96 pixels tall.
            setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
            // GONE rather than INVISIBLE, so a hidden bar takes no height and the content fills
            // the whole column.
            setVisibility(GONE);
            left = new ImageView(context);
            title = new TextView(context);
            right = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.BLACK);
            // The size 17 is taken in scaled pixels (sp).
            title.setTextSize(17);
            right.setTextColor(Color.DKGRAY);
            // This padding is in raw pixels, not dp.
            right.setPadding(24, 0, 24, 0);
            addView(left);
            // Width 0 with weight 1 gives the title all the room between the icon and the right
            // text, and the title is centred within that room.
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(right);
            // Both taps are sent back to the enclosing activity, so a subclass overrides
            // onLeftClick and onRightClick instead of changing the bar.
            left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftClick(v);
                }
            });
            right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightClick(v);
                }
            });
        }

        public void setLeftIcon(int drawableRes) {
            left.setImageResource(drawableRes);
            setVisibility(VISIBLE);
        }

        public String getTitle() {
            // Returns the text as shown, which is an empty string when no title has been set.
            return title.getText().toString();
        }

        public void setTitle(String text) {
            title.setText(text);
            setVisibility(VISIBLE);
        }

        public void setRightTitle(String text) {
            right.setText(text);
            setVisibility(VISIBLE);
        }
    }
}
