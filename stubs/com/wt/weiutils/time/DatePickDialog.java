// Stand-in for com.wt.weiutils.time.DatePickDialog: a DatePicker dialog (year-month-day) with the formatted date and 确定.
package com.wt.weiutils.time;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wt.weiutils.time.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickDialog extends Dialog {
    private final DatePicker picker;
    private final TextView message;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private OnSureLisener sure;
    private OnChangeLisener change;

    public DatePickDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        message = new TextView(context);
        root.addView(message);
        picker = new DatePicker(context);
        Calendar c = Calendar.getInstance();
        picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), (v, y, m, d) -> {
            message.setText(format.format(date()));
            if (change != null) change.onChanged(date());
        });
        root.addView(picker);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            if (sure != null) sure.onSure(date());
        });
        root.addView(ok);
        setContentView(root);
        message.setText(format.format(date()));
    }

    public void setYearLimt(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        picker.setMinDate(c.getTimeInMillis());
        c.add(Calendar.YEAR, 2 * years);
        picker.setMaxDate(c.getTimeInMillis());
    }

    /**
     * The type is ignored, so this stub always shows year, month and day. In the library the type
     * chooses which fields the wheels show, such as hours and minutes.
     */
    public void setType(DateType type) {
    }

    public void setMessageFormat(String pattern) {
        format = new SimpleDateFormat(pattern);
        message.setText(format.format(date()));
    }

    public void setOnChangeLisener(OnChangeLisener listener) {
        change = listener;
    }

    public void setOnSureLisener(OnSureLisener listener) {
        sure = listener;
    }

    private Date date() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return c.getTime();
    }
}
