/*
 * Backs a grid of picked images that ends with an "add" tile. getView reuses inflated cells
 * through ViewHolder and fills image cells from the MessageInfo list, loading each picture from
 * its title. The extra last cell shows a built-in add drawable instead. The delete and image views
 * of every cell share the one click listener passed in, with tags telling them apart.
 */
package com.valtavia.wxl.lejianapp.ui.sale.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavia.wxl.lejianapp.R;
import com.valtavia.wxl.lejianapp.info.MessageInfo;
import com.wt.weiutils.utils.ImageUtil;

import java.util.List;

public class CoverAddGridAdapter extends BaseAdapter {
    private boolean shape;

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    private LayoutInflater inflater;
    private List<MessageInfo> images;
    private View.OnClickListener clickListener;
    /**
     * Set as the image view's tag in every cell, so the shared click listener receives it
     * whichever image is tapped.
     */
    private int num;

    public CoverAddGridAdapter(Context context, List<MessageInfo> images,View.OnClickListener clickListener,int num) {
        inflater = LayoutInflater.from(context);
        this.images = images;
        this.clickListener = clickListener;
        this.num = num;
    }

    @Override
    public int getCount() {
        // One more than the image count, for the trailing add tile; with an empty list the grid
        // shows only that tile.
        return images.size()+1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null ) {
            convertView = inflater.inflate(R.layout.item_published_grida,viewGroup,false);
            viewHolder = new ViewHolder();
            viewHolder.image = convertView.findViewById(R.id.item_grida_image);
            viewHolder.item_grida_delete = convertView.findViewById(R.id.item_grida_delete);
            viewHolder.text_add_title = convertView.findViewById(R.id.text_add_title);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Index images.size() is the extra last cell, e.g. with 3 images, cell 3 is the add tile
        // and has no delete button or title label.
        if(i==images.size()){
            // The add drawable is decoded afresh on each bind of that cell.
            viewHolder.image.setImageBitmap(BitmapFactory.decodeResource(inflater.getContext().getResources(), R.drawable.image_add));
            viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.item_grida_delete.setVisibility(View.GONE);
            viewHolder.text_add_title.setVisibility(View.GONE);
        }else{
            // Only the first picked image shows the title label, and recycled cells hide it again.
            if(i==0){
                viewHolder.text_add_title.setVisibility(View.VISIBLE);
            }else{
                viewHolder.text_add_title.setVisibility(View.GONE);
            }
            viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.item_grida_delete.setVisibility(View.VISIBLE);
            if(!images.get(i).equals(viewHolder.image.getTag())){
                // The picture is loaded through ImageUtil, using the item's title as its source.
                ImageUtil.getInstance().loadImageNoTransformation(inflater.getContext(),viewHolder.image,0,images.get(i).getTitle());
            }
        }
        // The delete button carries its cell position so the shared listener can tell which image
        // to act on; it is set on the add tile too, though hidden there.
        viewHolder.item_grida_delete.setTag(i);
        viewHolder.item_grida_delete.setOnClickListener(clickListener);
        viewHolder.image.setTag(num);
        viewHolder.image.setOnClickListener(clickListener);
        return convertView;
    }

    /**
     * Caches the cell's views so a recycled cell skips findViewById.
     */
    public static class ViewHolder{

        public ImageView image;
        public ImageView item_grida_delete;

        TextView text_add_title;
    }
}
