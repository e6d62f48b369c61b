// Stand-in for com.wt.weiutils.pickerview.listener.OnOptionsSelectListener: the chosen row of each column.
package com.wt.weiutils.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
