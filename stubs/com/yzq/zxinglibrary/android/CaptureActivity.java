// Stand-in for the zxinglibrary CaptureActivity: no camera scanning; the code is typed in and returned under Constant.CODED_CONTENT.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yzq.zxinglibrary.common.Constant;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        EditText input = new EditText(this);
        input.setHint("请输入编号");
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            // Any entry, even empty, returns RESULT_OK here; the zxinglibrary activity returns
            // only text decoded from a scan.
            setResult(RESULT_OK, new Intent().putExtra(Constant.CODED_CONTENT, input.getText().toString()));
            finish();
        });
        layout.addView(input);
        layout.addView(ok);
        setContentView(layout);
    }
}
