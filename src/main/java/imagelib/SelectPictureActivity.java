/*
 * Grid picker over device images. loadPictures fills the path list once from MediaStore, newest
 * first, and the adapter renders it with a check mark for each selected path. In crop mode a tap
 * crops and scales that image and returns it at once. Otherwise taps toggle a path in the selected
 * list, up to maxNum, and the done button either returns the list or forwards it to
 * PushPicturesActivity. The selected list keeps tap order and never holds the same path twice.
 */
package imagelib;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.bumptech.glide.Glide;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.PushPicturesActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import util.ToastUtil;

/**
 * 从设备图片（MediaStore）中选图。
 * 附加参数：intent_max_num 最多张数（默认 9）；crop 为 true 时点一张即裁成正方形头像，
 * 以结果码 200 和 PORTRAIT_FILE_PATH 返回；否则多选，"完成"后以 RESULT_OK 和
 * intent_selected_picture（ArrayList&lt;String&gt;）返回。noResult 为 true 时不返回结果，
 * 而是带着选中的图片和 classify_id 打开发帖页。
 */
public class SelectPictureActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Result code for the crop path, distinct from the RESULT_OK (-1) used for multi-select.
     */
    public static final int RESULT_PORTRAIT = 200;
    /**
     * Upper bound, in pixels, for each side of a cropped portrait.
     */
    private static final int PORTRAIT_SIZE = 480;

    private final List<String> pictures = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxNum;
    private boolean crop;
    private TextView doneText;
    private PictureAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);
        maxNum = getIntent().getIntExtra("intent_max_num", 9);
        crop = getIntent().getBooleanExtra("crop", false);

        doneText = (TextView) findViewById(R.id.select_picture_done);
        doneText.setOnClickListener(this);
        // In crop mode the done button is hidden because a single tap finishes the screen.
        doneText.setVisibility(crop ? View.GONE : View.VISIBLE);
        findViewById(R.id.select_picture_back).setOnClickListener(this);

        loadPictures();
        // The empty hint reflects only this initial query, since loadPictures is called only here.
        findViewById(R.id.select_picture_empty).setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
        GridView grid = (GridView) findViewById(R.id.select_picture_grid);
        adapter = new PictureAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPictureClick(pictures.get(position));
            }
        });
        updateDoneText();
    }

    private void loadPictures() {
        // Only the DATA column, which holds the file path, is requested, so index 0 below is that
        // path; DATE_ADDED descending puts the newest images first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, which makes the empty hint visible.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file no longer exists are skipped, so the grid lists only paths
                // present on disk.
                if (path != null && new File(path).exists()) {
                    pictures.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void onPictureClick(String path) {
        if (crop) {
            String portrait = cropPortrait(path);
            if (portrait == null) {
                ToastUtil.show(AppContext.getInstance(), getString(R.string.wg_picture_failed));
                return;
            }
            setResult(RESULT_PORTRAIT, new Intent().putExtra("PORTRAIT_FILE_PATH", portrait));
            finish();
            return;
        }
        // A tap on a selected image removes it even at the limit, while a new one is added only
        // below maxNum. Example with maxNum 3: after three picks, a fourth new tap shows the limit
        // toast and changes nothing.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxNum) {
            selected.add(path);
        } else {
            ToastUtil.show(AppContext.getInstance(), getString(R.string.wg_picture_max, maxNum));
            return;
        }
        // Redrawing refreshes every visible check mark from the selected list.
        adapter.notifyDataSetChanged();
        updateDoneText();
    }

    private void updateDoneText() {
        // Shows the count against the limit, for example 2 and 9 through the wg_picture_done
        // format.
        doneText.setText(getString(R.string.wg_picture_done, selected.size(), maxNum));
    }

    /** 取图片中间的正方形，缩到 PORTRAIT_SIZE 以内，存为 JPEG，返回路径 */
    private String cropPortrait(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the halved short side would still be at least 480.
        // Example: for 3000x2000, 2000/2=1000 moves to 2, 2000/4=500 moves to 4, and 2000/8=250
        // stops. The image therefore decodes at sample 4, about 750x500, and a short side that
        // started at 480 or more stays at or above 480.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= PORTRAIT_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        // Null means the file could not be decoded, and the caller then shows the failure toast.
        if (source == null) {
            return null;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        // Cuts the centered square whose side is min(width, height); for 750x500 that means x
        // offset 125, y offset 0 and side 500.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        // Scales only downward: a side of 500 becomes 480x480, while a side of 300 stays 300.
        Bitmap portrait = Bitmap.createScaledBitmap(square, Math.min(side, PORTRAIT_SIZE), Math.min(side, PORTRAIT_SIZE), true);
        File file = new File(getCacheDir(), "portrait_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            portrait.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_picture_back:
                finish();
                break;
            case R.id.select_picture_done:
                // Pressing done with nothing selected only shows a toast and keeps the screen
                // open.
                if (selected.isEmpty()) {
                    ToastUtil.show(AppContext.getInstance(), getString(R.string.wg_picture_none));
                    return;
                }
                // With noResult, the selection goes to the posting screen, with classify_id passed
                // as group_id, instead of back to the caller.
                if (getIntent().getBooleanExtra("noResult", false)) {
                    startActivity(new Intent(this, PushPicturesActivity.class)
                            .putExtra("group_id", getIntent().getStringExtra("classify_id"))
                            .putExtra("typeModel", "white")
                            .putExtra("intent_selected_picture", selected));
                } else {
                    // The ArrayList goes in as a Serializable extra and keeps tap order.
                    setResult(RESULT_OK, new Intent().putExtra("intent_selected_picture", selected));
                }
                finish();
                break;
        }
    }

    private class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell view when the grid offers one; the image and the check mark
            // are both reset below, so nothing carries over from the cell's old position.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_select_picture, parent, false);
            String path = pictures.get(position);
            Glide.with(SelectPictureActivity.this).load(new File(path)).centerCrop().into((ImageView) view.findViewById(R.id.select_picture_image));
            View check = view.findViewById(R.id.select_picture_check);
            // The check mark is hidden in crop mode, where a tap returns immediately.
            check.setVisibility(crop ? View.GONE : View.VISIBLE);
            check.setBackgroundResource(selected.contains(path) ? R.drawable.wg_check_on : R.drawable.wg_check_off);
            return view;
        }
    }
}
