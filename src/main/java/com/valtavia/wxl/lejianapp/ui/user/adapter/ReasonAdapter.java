/*
 * Shows a list of reasons as rows with a checkbox and keeps one of them selected. Selection lives
 * in a SparseBooleanArray keyed by row position, and onBindViewHolder reads it to set each
 * checkbox. Tapping a row or its checkbox clears every position, marks the tapped one, and rebinds
 * all rows. getSelectedItem and getSelectedId then walk the list to return the titles or ids of
 * the checked rows.
 */
package com.valtavia.wxl.lejianapp.ui.user.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.R;
import com.valtavia.wxl.lejianapp.info.MessageInfo;

import java.util.ArrayList;

public class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.VH> {
    private LayoutInflater mInfalter;
    private Context mContext;
    private ArrayList<MessageInfo> mList;
    /**
     * Positions never put read back as false, so all rows start unchecked.
     */
    SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

    /**
     * Stays null until setOnItemClickListener is called; onClick checks for that.
     */
    private ReasonAdapter.OnItemClickListener mOnItemClickListener = null;
    public ReasonAdapter(Context mContext, ArrayList<MessageInfo> mList) {
        this.mContext = mContext;
        mInfalter = LayoutInflater.from(mContext);
        this.mList = mList;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(mInfalter.inflate(R.layout.item_reason, parent, false));
    }

    @Override
    public void onBindViewHolder(VH vh, int position) {
        vh.textName.setText(mList.get(position).getTitle());

        vh.imageSelect.setChecked(isItemChecked(position));
        // Clearing every position before marking this one keeps the choice single, and
        // notifyDataSetChanged rebinds all rows so the old checkbox turns off.
        vh.itemView.setOnClickListener(view -> {
            for(int i=0;i<mList.size();i++){
                setItemChecked(i, false);
            }
            setItemChecked(position , true);
            notifyDataSetChanged();
        });
        // The same single-choice step for the checkbox itself; the rebind also re-checks a box
        // that toggled itself off when tapped while already checked.
        vh.imageSelect.setOnClickListener(view -> {
            for(int i=0;i<mList.size();i++){
                setItemChecked(i, false);
            }
            setItemChecked(position , true);
            notifyDataSetChanged();
        });
    }

    public void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }

    public void setOnItemClickListener(ReasonAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    /**
     * Collects the titles of checked rows in list order; after a tap this holds one title.
     */
    public ArrayList<String> getSelectedItem() {
        ArrayList<String> selectedList = new ArrayList<String>();
        for (int i = 0; i < mList.size(); i++) {
            if (isItemChecked(i)) {
                selectedList.add(mList.get(i).getTitle());
            }
        }
        return selectedList;
    }

    /**
     * The same walk as getSelectedItem, but returning each checked row's id.
     */
    public ArrayList<String> getSelectedId() {
        ArrayList<String> selectedList = new ArrayList<String>();
        for (int i = 0; i < mList.size(); i++) {
            if (isItemChecked(i)) {
                selectedList.add(mList.get(i).getId());
            }
        }
        return selectedList;
    }

    /**
     * The view's tag must be an Integer position, since it is cast to int before the listener is
     * called.
     */
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    public boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList != null ? mList.size() : 0;
    }

    class VH extends RecyclerView.ViewHolder {
        TextView textName;
        CheckBox imageSelect;

        public VH(View view) {
            super(view);
            textName = (TextView) view.findViewById(R.id.text_name);
            imageSelect = (CheckBox) view.findViewById(R.id.image_select);
        }
    }

}
