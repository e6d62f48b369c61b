/*
 * Gives each page a view from createView, plus a progress dialog built when the fragment attaches,
 * a Gson instance and a main-thread Handler that passes messages to handler(Message).
 * setUserVisibleHint records whether the page is shown. It calls loadData at once only if the
 * fragment is also resumed. When the hint arrives earlier, a subclass must start loading itself,
 * using isVisable and the prepared flag; this class stores prepared but never reads it.
 */
package com.valtavia.wxl.lejianapp.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

/**
 * Base of the tab and list pages: the view comes from createView, and loadData runs when the page
 * becomes visible in its pager (the subclasses check isPrepared and isVisable themselves).
 */
public abstract class ProV4Fragment extends Fragment {
    protected View view;
    protected Activity activity_2;
    protected Dialog loadingDialog;
    protected Gson gson = new Gson();
    private boolean prepared;
    private boolean visable;
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handler(msg);
        }
    };

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void loadData();

    protected abstract void handler(Message msg);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity_2 stays null until onAttach, and getToken depends on it.
        activity_2 = getActivity();
        loadingDialog = new Dialog(context);
        loadingDialog.setContentView(new ProgressBar(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The created view is kept in view so subclasses can use it.
        view = createView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visable = isVisibleToUser;
        // Example: a page swiped to while resumed gets true here and loads; a later false only
        // clears visable.
        if (isVisibleToUser && isResumed()) {
            loadData();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isVisable() {
        return visable;
    }

    public String getToken() {
        return Share.Companion.getToken(activity_2);
    }

    public void showToastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(Context context, String msg) {
        // Shows the same toast as showToastShort, under a second name.
        showToastShort(context, msg);
    }

    public void log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }
}
