/*
 * Callback that hands back a position and five text values.
 */
package com.valtavia.wxl.lejianapp.base;

public interface OnBackTextListener {
    void get(int pos,String key1,String key2,String key3,String key4,String key5);
}
