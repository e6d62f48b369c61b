// Stand-in for com.bagua.forum's ItemClickListener: item tap / long-press callbacks by position.
package com.bagua.forum.ui.listener;

public interface ItemClickListener {
    void onItemClick(int position);

    void onLongClick(int position);
}
