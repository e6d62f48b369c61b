/*
 * Lets each list adapter supply only row creation and binding. onCreateViewHolder wraps the
 * subclass's onCreateView and adds tap and long-press handling that reports the row's current
 * position to an ItemClickListener. A bind with payloads goes to onUpdateHolder; a full bind goes
 * to the subclass's two-argument onBindViewHolder. The adapter keeps the list it is given, not a
 * copy, and both update methods change that list in place and then redraw every row.
 */
package com.valtavia.wxl.lejianapp.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bagua.forum.ui.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the context, inflater and list, builds rows through
 * onCreateView and reports row taps to the listener given by getListener.
 */
public abstract class ProBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> list;
    private ItemClickListener itemClickListener;

    public ProBaseAdapter(Context context, ArrayList<T> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType);

    public abstract void onUpdateHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The position is read when the tap happens, through getAdapterPosition, so it stays right
        // after rows move. It can be RecyclerView.NO_POSITION for a row that is being removed.
        final RecyclerView.ViewHolder holder = onCreateView(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) itemClickListener.onLongClick(holder.getAdapterPosition());
                // Returning false when no listener is set leaves the long press unconsumed.
                return itemClickListener != null;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind, which the base class routes to the two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            onUpdateHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Despite its name, this stores the listener. Until it is called, taps do nothing and long
     * presses are not consumed.
     */
    public void getListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Replaces the rows with data. */
    public void updateDataClear(List<T> data) {
        // Copying first matters when data is this same list: without the copy, clear() would empty
        // data before addAll runs.
        List<T> rows = new ArrayList<>(data);
        list.clear();
        list.addAll(rows);
        notifyDataSetChanged();
    }

    /** Appends data to the rows. */
    public void updateData(List<T> data) {
        list.addAll(data);
        // notifyDataSetChanged redraws every row, not just the appended ones.
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    /** Screen width in pixels. */
    public int getW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
