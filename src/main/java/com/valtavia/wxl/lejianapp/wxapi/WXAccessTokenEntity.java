/*
 * Declares no fields or methods, so it carries no data.
 */
package com.valtavia.wxl.lejianapp.wxapi;

public class WXAccessTokenEntity {
}
