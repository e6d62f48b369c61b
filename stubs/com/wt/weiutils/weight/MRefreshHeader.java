// Stand-in for com.wt.weiutils.weight.MRefreshHeader: a plain "正在刷新..." line as the SmartRefresh header.
package com.wt.weiutils.weight;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MRefreshHeader extends TextView implements RefreshHeader {
    public MRefreshHeader(Context context) {
        super(context);
        setText("正在刷新...");
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
    }

    @Override
    public View getView() {
        return this;
    }
}
