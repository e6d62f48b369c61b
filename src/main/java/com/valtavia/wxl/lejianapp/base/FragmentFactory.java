/*
 * Builds the fragments for a five-page main screen, choosing the fragment class by page position.
 */
package com.valtavia.wxl.lejianapp.base;

import androidx.fragment.app.Fragment;

import com.valtavia.wxl.lejianapp.ui.buy.fragment.BuyFragment;
import com.valtavia.wxl.lejianapp.ui.car.fragment.CarFragment;
import com.valtavia.wxl.lejianapp.ui.main.fragment.MainFragment;
import com.valtavia.wxl.lejianapp.ui.sale.fragment.SaleFragment;
import com.valtavia.wxl.lejianapp.ui.user.fragment.UserFragment;

public class FragmentFactory {

    /**
     * Positions 0 to 4 each create a fresh fragment, and any other position falls through the
     * switch and returns null.
     */
    public static Fragment createForMain(int position,String type){
        Fragment fragment = null;
        switch (position){
            case 0:
                fragment = new MainFragment();
                break;
            case 1:
                fragment = new BuyFragment();
                break;
            case 2:
                fragment = new SaleFragment();
                break;
            case 3:
                fragment = new CarFragment();
                break;
            case 4:
                fragment = new UserFragment();
                break;
        }
        return fragment;
    }
    public static Fragment createByLogin(int position,String type,int pos,String content){
        return null;
    }
}
