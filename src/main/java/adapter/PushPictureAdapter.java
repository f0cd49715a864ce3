/*
 * Backs a grid of picked images given as file paths, loading each from its File into a square
 * cell. Cell size comes from the screen width: a quarter of it minus 15 dp, fixed when each row's
 * holder is built. setImages swaps the list and redraws, ignoring null.
 */
package adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;

import java.io.File;
import java.util.List;

import app.image.ImageLoader;

/**
 * 描述：选图的gridview适配器
 */

public class PushPictureAdapter extends BaseAdapter {

    /**
     * Taken from AppContext.screenWidth at construction, so a later width change does not resize
     * cells.
     */
    private int itemWidth;
    /**
     * Each entry is treated as a local file path; getCount requires it to be non-null.
     */
    public List<String> images;

    public PushPictureAdapter(List<String> images){
        this.images = images;
        itemWidth = AppContext.screenWidth;
    }

    /**
     * A null list leaves the current images and display unchanged.
     */
    public void setImages(List<String> images){
        if (images != null){
            this.images = images;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return images.size();
    }
    @Override
    public Object getItem(int position) {
        return images.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PictureViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.item_push_picture,null);
            holder = new PictureViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (PictureViewHolder) convertView.getTag();
        }

        // The path is wrapped in a File and loaded through ImageLoader into the cell's image view.
        ImageLoader.loadFile(AppContext.getInstance(),new File(images.get(position)),holder.pushImage);
        // Made visible on every bind, so every image cell shows its delete icon.
        holder.deleteImage.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Converts dp to pixels with the app's display metrics; for example 15 dp at density 3.0 gives
     * 45 px, truncated to int.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppContext.getInstance().getResources().getDisplayMetrics());
    }

    class PictureViewHolder{
        ImageView deleteImage;
        ImageView pushImage;
        public PictureViewHolder(View v){
            deleteImage = (ImageView) v.findViewById(R.id.delete_img);
            pushImage = (ImageView) v.findViewById(R.id.push_img);

            // The pushed image's existing FrameLayout params are changed in place to a square.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pushImage.getLayoutParams();
            // For example, a 1080 px screen at density 3.0 gives 1080/4 - 45 = 225 px for both
            // width and height.
            layoutParams.width = itemWidth/4 - dpToPx(15);
            layoutParams.height = itemWidth/4 - dpToPx(15);
        }
    }
}
