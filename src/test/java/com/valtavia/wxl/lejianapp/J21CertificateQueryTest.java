/*
 * Covers the certificate lookup. A ten-digit number, typed or returned by the scanner, opens the
 * certificate viewer, which must save the PDF named by that number into the cache directory and
 * show it in a pager. A nine-digit number and an unknown number only show a toast. The scanner
 * starts only once the camera permission is granted. A detail screen whose button names no PDF
 * makes the viewer report a load failure. showsPdf() checks the passed URL, the cached bytes and
 * the single child view.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valtavia.wxl.lejianapp.base.Config;
import com.valtavia.wxl.lejianapp.ui.main.activity.CertificateDetailActivity;
import com.valtavia.wxl.lejianapp.ui.main.activity.CertificateImageActivity;
import com.valtavia.wxl.lejianapp.ui.main.activity.QueryCertificateActivity;
import com.wt.weiutils.weight.CustomPop;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

public class J21CertificateQueryTest extends AppTestBase {
    @Test
    public void typedOrScannedNumberShowsTheCertificatePdf() throws Exception {
        loginAs("13800000000");
        QueryCertificateActivity a = open(QueryCertificateActivity.class,
                new Intent().putExtra("report_no", "2185436721"));
        // The report_no extra prefills the number field.
        assertEquals("2185436721", text(a, R.id.edit_query_number));

        type(a, R.id.edit_query_number, "218543672");
        tap(a, R.id.btn_query_sure);
        assertEquals("请输入正确的证书编号", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));

        type(a, R.id.edit_query_number, "2185436721");
        tap(a, R.id.btn_query_sure);
        showsPdf(next(a), "2185436721");

        // The second number comes from the scanner (the stand-in takes it typed), once the camera is allowed.
        tap(a, R.id.image_saomiao);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(a).getAction());
        // A denied camera result (-1) starts nothing. Only after the grant does the scan icon
        // start the scanner.
        a.onRequestPermissionsResult(CustomPop.CAMERA_PERMISSION_CODE, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertNull(next(a));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(a, R.id.image_saomiao);
        Intent scan = next(a);
        CaptureActivity capture = open(CaptureActivity.class, scan);
        // The scanner screen's content holds an edit text and a button. The number typed there
        // becomes the scan result, which receiveResult hands back to the query screen.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("3345678901");
        tap(form.getChildAt(1));
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("3345678901", text(a, R.id.edit_query_number));
        tap(a, R.id.btn_query_sure);
        showsPdf(next(a), "3345678901");

        type(a, R.id.edit_query_number, "9999999999");
        tap(a, R.id.btn_query_sure);
        assertEquals("未查询到该证书", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));

        // the certificate detail screen's button names no PDF: the viewer says it could not load one
        CertificateDetailActivity detail = open(CertificateDetailActivity.class, null);
        tap(detail, R.id.btn_query_sure);
        open(CertificateImageActivity.class, next(detail));
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void showsPdf(Intent shown, String no) throws Exception {
        String url = shown.getStringExtra("certificate_path");
        // The viewer is given Config's image host followed by /cert/<number>.pdf.
        assertEquals(Config.Companion.getIP_IMG() + "/cert/" + no + ".pdf", url);
        CertificateImageActivity c = open(CertificateImageActivity.class, shown);
        ViewGroup root = c.findViewById(R.id.pdf_root);
        // The download finishes later, so the test waits for the one child to be added.
        waitFor(() -> root.getChildCount() == 1);
        byte[] served = new URL(url).openStream().readAllBytes();
        // The cached file, named after the number, must match what the URL serves byte for byte.
        assertArrayEquals(served, Files.readAllBytes(new File(c.getCacheDir(), no + ".pdf").toPath()));
        assertEquals(R.id.pdfViewPager, root.getChildAt(0).getId());
    }
}
