/*
 * Backs a grid of picked images followed by one "add" tile. getView recycles cells through
 * ViewHolder, loads each image from its MessageInfo title, and shows the add drawable in the final
 * cell. A single click listener serves both the image and delete views of every cell, and it tells
 * cells apart by the tags set here.
 */
package com.valtavia.wxl.lejianapp.ui.user.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valtavia.wxl.lejianapp.R;
import com.valtavia.wxl.lejianapp.info.MessageInfo;
import com.wt.weiutils.utils.ImageUtil;

import java.util.List;

public class AddGridAdapter extends BaseAdapter {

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
    private int num;

    public AddGridAdapter(Context context, List<MessageInfo> images,View.OnClickListener clickListener,int num) {
        inflater = LayoutInflater.from(context);
        this.images = images;
        this.clickListener = clickListener;
        this.num = num;
    }

    @Override
    public int getCount() {
        // The extra cell is the add tile, so an empty list still yields one cell.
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
            viewHolder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            viewHolder.item_grida_delete = (ImageView) convertView.findViewById(R.id.item_grida_delete);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The cell at index images.size() is the add tile, e.g. position 2 when two images exist;
        // its delete button is hidden.
        if(i==images.size()){
            viewHolder.image.setImageBitmap(BitmapFactory.decodeResource(inflater.getContext().getResources(), R.drawable.image_add));
            viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.item_grida_delete.setVisibility(View.GONE);
        }else{
            viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Real image cells show the delete button again, since a recycled add-tile cell may
            // have hidden it.
            viewHolder.item_grida_delete.setVisibility(View.VISIBLE);
            if(!images.get(i).equals(viewHolder.image.getTag())){
                // The picture comes from ImageUtil, using the item's title as the image source.
                ImageUtil.getInstance().loadImageNoTransformation(inflater.getContext(),viewHolder.image,0,images.get(i).getTitle());
            }
        }
        // Tagging the delete button with its position lets the shared listener find the image to
        // remove.
        viewHolder.item_grida_delete.setTag(i);
        viewHolder.item_grida_delete.setOnClickListener(clickListener);
        // Every image view, the add tile included, carries num as its tag for the shared listener.
        viewHolder.image.setTag(num);
        viewHolder.image.setOnClickListener(clickListener);
        return convertView;
    }

    public static class ViewHolder{

        public ImageView image;
        public ImageView item_grida_delete;
    }
}
