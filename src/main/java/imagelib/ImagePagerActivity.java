/*
 * Full-screen pager over the URL array from the intent. The adapter creates one Glide-loaded
 * ImageView per page, page changes update an index label, and tapping an image closes the screen.
 * The save button appears only when saving is allowed and there is at least one image. It loads
 * the current page's bitmap through Glide, writes it as JPEG on a new thread, and then asks the
 * media scanner to index the file. Missing extras fall back to an empty array, index 0 and no
 * saving.
 */
package imagelib;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.wls.demo.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import util.ToastUtil;

/**
 * 全屏翻看图片：image_urls 从第 image_index 张开始；sava_pictrue 为 true 时可把当前图片存到系统图片目录。
 */
public class ImagePagerActivity extends AppCompatActivity implements View.OnClickListener {

    private String[] urls;
    private ViewPager pager;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        urls = getIntent().getStringArrayExtra("image_urls");
        // A missing extra becomes an empty array, so the adapter and the label need no null
        // checks; the pager then has zero pages and the label is blank.
        if (urls == null) {
            urls = new String[0];
        }
        int index = getIntent().getIntExtra("image_index", 0);

        indexText = (TextView) findViewById(R.id.image_pager_index);
        View saveButton = findViewById(R.id.image_pager_save);
        // With an empty array the button stays hidden, so saveCurrent cannot be reached when there
        // is no page to index.
        saveButton.setVisibility(getIntent().getBooleanExtra("sava_pictrue", false) && urls.length > 0 ? View.VISIBLE : View.GONE);
        saveButton.setOnClickListener(this);

        pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new ImageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // setCurrentItem clamps an out-of-range index into the adapter's range, so the label is
        // read back from getCurrentItem instead of from index.
        pager.setCurrentItem(index);
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Positions start at 0, so page 0 of 5 shows 1/5.
        indexText.setText(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_pager_save) {
            saveCurrent();
        } else {
            finish();
        }
    }

    private void saveCurrent() {
        final String url = urls[pager.getCurrentItem()];
        // Glide decodes the bitmap asynchronously; onResourceReady hands it to a plain thread so
        // that the file write stays off the main thread.
        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        writePicture(bitmap);
                    }
                }).start();
            }

            @Override
            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                ToastUtil.show(AppContext.getInstance(), getString(R.string.wg_save_failed));
            }
        });
    }

    private void writePicture(Bitmap bitmap) {
        // If the Pictures directory cannot be created, opening the stream fails, and the catch
        // shows the failure toast.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The millisecond timestamp supplies the file name.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            ToastUtil.show(AppContext.getInstance(), getString(R.string.wg_save_failed));
            return;
        }
        // Scanning registers the new file with the media store so gallery apps can list it; the
        // toast then shows its full path.
        MediaScannerConnection.scanFile(AppContext.getInstance(), new String[]{file.getAbsolutePath()}, null, null);
        ToastUtil.show(AppContext.getInstance(), getString(R.string.wg_save_done, file.getAbsolutePath()));
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new ImageView that also serves as the page's key object, which is
            // why isViewFromObject compares by identity and destroyItem removes it directly.
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(ImagePagerActivity.this);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Binding Glide to the activity makes page loads follow the activity's lifecycle.
            Glide.with(ImagePagerActivity.this).load(urls[position])
                    .placeholder(R.drawable.wg_image_loading)
                    .error(R.drawable.wg_image_failed)
                    .into(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
