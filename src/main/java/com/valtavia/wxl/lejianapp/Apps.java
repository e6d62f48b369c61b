/*
 * Sets up process-wide state for the app. A static block installs default header and footer
 * factories for every SmartRefreshLayout before any layout exists. onCreate then stores the
 * application context and instance, reads the channel meta-data, gives Glide its own view tag id
 * and registers the WXAPI client. Static fields hold order and payment values, counters and seven
 * badge views that screens share, and refresh zeroes whichever badges are set. getAppContext,
 * getApps and the screen-size helpers rely on onCreate having run first.
 */
package com.valtavia.wxl.lejianapp;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wt.weiutils.utils.ValuesUtils;
import com.wt.weiutils.version.core.BaseDialog;
import com.wt.weiutils.version.v2.callback.CustomVersionDialogListener;
import com.wt.weiutils.weight.MRefreshHeader;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class Apps extends Application {

    /**
     * Shared between screens through static access; only getchannel is assigned here, in onCreate,
     * and the rest stay null until other code sets them.
     */
    public static String pay_price, pay_type, order_id, order_type, token, getchannel;
    public static List<String> inputList = new ArrayList<>();
    /**
     * Other code assigns these badge views; any of them may still be null, so refresh checks each
     * one before clearing it.
     */
    public static QBadgeView myMessageBadge3 = null, myMessageBadge1 = null, myMessageBadge2 = null,
            myMessageBadge4 = null, myMessageBadge5 = null, myMessageBadge6 = null, myMessageBadge7 = null;

    private static Context appContext;
    IWXAPI wxApi;
    public static int car_num, compare_num;

    /**
     * Set in onCreate, so it is null until the application object has been created.
     */
    private static Apps apps;

    static {
        // Runs once when the class loads, so every SmartRefreshLayout built afterwards gets these
        // header and footer defaults.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.app_bg, R.color.grey6);//全局设置主题颜色
                return new MRefreshHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept in a static field so code without a Context can reach it through getAppContext and
        // the screen-size helpers.
        appContext = getApplicationContext();
        apps = this;
        // Reads the string meta-data entry stored under this key in the application's manifest.
        getchannel = ValuesUtils.getAppMetaData(this, "UMENG_CHANNEL");
        // 为Glide重新设置tag id
        ViewTarget.setTagId(R.id.glide_tag);


        // The client has to exist before registerApp is called on it; false turns off the SDK's
        // signature check.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        // 将该app注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

    }

    /**
     * 自定义 V2 高级对话框风格
     */
    public static CustomVersionDialogListener createCustomDialogTwo() {
        // For each update prompt, builds a dialog from the custom layout and puts the data's
        // content text into tv_msg.
        return (context, data) -> {
            BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.custom_dialog_two_layout);
            TextView textView = baseDialog.findViewById(R.id.tv_msg);
            textView.setText(data.getContent());
            // Lets the user dismiss the prompt by touching outside it.
            baseDialog.setCanceledOnTouchOutside(true);
            return baseDialog;
        };
    }

    // 清空角标
    public static void refresh() {
        // A count of 0 clears the badge shown on that view.
        if (myMessageBadge1 != null) {
            myMessageBadge1.setBadgeNumber(0);
        }
        if (myMessageBadge2 != null) {
            myMessageBadge2.setBadgeNumber(0);
        }
        if (myMessageBadge3 != null) {
            myMessageBadge3.setBadgeNumber(0);
        }
        if (myMessageBadge4 != null) {
            myMessageBadge4.setBadgeNumber(0);
        }
        if (myMessageBadge5 != null) {
            myMessageBadge5.setBadgeNumber(0);
        }
        if (myMessageBadge6 != null) {
            myMessageBadge6.setBadgeNumber(0);
        }
        if (myMessageBadge7 != null) {
            myMessageBadge7.setBadgeNumber(0);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Apps getApps() {
        return apps;
    }

    private final int QUEUE_NUMBER = 20;

    public static int getPhoneWidth() {
        // Width in pixels of the default display; fails if called before onCreate has set
        // appContext.
        return ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
    }

    public static int getPhoneHeight() {
        // Height in pixels of the default display, under the same onCreate precondition as
        // getPhoneWidth.
        return ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getHeight();
    }

}
