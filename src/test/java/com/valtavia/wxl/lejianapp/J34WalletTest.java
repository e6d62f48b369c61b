/*
 * Walks a new user from the main screen's person tab into the wallet and down each branch it
 * opens: cash-out, the cash account binding screen, and the detail list whose rows lead to a
 * single entry. Each screen is opened from the intent the previous one started, and titles are
 * checked to confirm the right screen arrived.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.ui.user.activity.CashAccountActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.CashActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.WalletActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.WalletDetailActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.WalletMsgActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class J34WalletTest extends AppTestBase {
    @Test
    public void walletLeadsToCashOutAccountDetailAndMessage() {
        newUser();
        Context app = RuntimeEnvironment.getApplication();
        MainActivity m = open(MainActivity.class, main(0));
        tap(m, R.id.bottom_person);
        // Waiting for a non-empty balance lets the person tab finish loading before the wallet row
        // is tapped.
        waitFor(() -> text(m, R.id.text_user_balance).length() > 0);
        tap(m, R.id.relative_user_wallet);
        WalletActivity w = open(WalletActivity.class, next(m));
        assertEquals("我的钱包", w.getTitleBar().getTitle());

        tap(w, R.id.btn_cash);
        CashActivity cash = open(CashActivity.class, next(w));
        assertEquals("提现", cash.getTitleBar().getTitle());
        tap(cash, R.id.text_cash_account);
        CashAccountActivity account = open(CashAccountActivity.class, next(cash));
        assertEquals("绑定提现账号", account.getTitleBar().getTitle());

        // The detail link is looked up by its visible text in the wallet's view tree, not by id.
        tap(find(w.getWindow().getDecorView(), TextView.class, "明细"));
        WalletDetailActivity d = open(WalletDetailActivity.class, next(w));
        RecyclerView rows = d.findViewById(R.id.recycler_message);
        // The new user's ledger is expected to hold four rows, showing both a debit and a credit
        // of 100.
        assertEquals(4, rows.getAdapter().getItemCount());
        String shown = texts(d.getWindow().getDecorView());
        assertTrue(shown.contains("-100") && shown.contains("+100"));
        pull(d.findViewById(R.id.refreshLayout), 100, 700);                // pulled down, the reply ends the refresh
        // The loading dialog stays up while the refresh request is pending and is gone once
        // settle() lets the reply through; the count is still four afterwards, so a refresh
        // replaces the rows rather than appending to them.
        assertTrue(d.getLoadingDialog().isShowing());
        settle();
        assertFalse(d.getLoadingDialog().isShowing());
        assertEquals(4, rows.getAdapter().getItemCount());
        tap(rows.getChildAt(1));
        WalletMsgActivity msg = open(WalletMsgActivity.class, next(d));
        assertEquals("收支明细", msg.getTitleBar().getTitle());
    }
}
