// Stand-in for the zxinglibrary Constant (result extra key).
package com.yzq.zxinglibrary.common;

public final class Constant {
    public static final String CODED_CONTENT = "codedContent";
}
