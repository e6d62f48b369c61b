/*
 * One message: id, content, creation time and an is_see code object.
 */
package com.valtavia.wxl.lejianapp.info;

public class MessageInfo1 {
    public int id;
    public String content, create_time;
    public DiamodInfo.Code is_see;
}
