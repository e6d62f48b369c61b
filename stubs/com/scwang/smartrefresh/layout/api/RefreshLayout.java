// Stand-in for SmartRefreshLayout 1.1's RefreshLayout interface (the members this app calls).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void setPrimaryColorsId(int... colorIds);
}
