/*
 * Puts the emoji list in a grid with one extra delete cell after the emojis and reports taps to an
 * OnEmojiClickListener. The listener is settled when the fragment attaches. FaceAdapter and the
 * click handler read the same emojis list, so in both of them a position equal to its size means
 * the delete cell.
 */
package com.hyphenate.easeui.emoji;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bds.rong.app.R;

import java.util.List;

/**
 * 表情面板：点击表情回调 onEmojiClick，最后一格是删除键，回调 onEmojiDelete。
 * 没有 setListener 时，宿主 Activity（或父 Fragment）实现了 OnEmojiClickListener 就用它。
 */
public class FaceFragment extends Fragment {

    private OnEmojiClickListener listener;
    /**
     * Loaded once for each fragment instance; its size marks the position of the delete cell.
     */
    private final List<Emoji> emojis = EmojiUtil.getEmojiList();

    /**
     * Same as calling the constructor; no arguments are stored.
     */
    public static FaceFragment Instance() {
        return new FaceFragment();
    }

    public void setListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an empty listener is filled here, so one passed to setListener before attach is
        // kept. The parent fragment is checked before the context, so a nested panel reports to
        // its fragment even when the activity also implements the interface.
        if (listener == null) {
            if (getParentFragment() instanceof OnEmojiClickListener) {
                listener = (OnEmojiClickListener) getParentFragment();
            } else if (context instanceof OnEmojiClickListener) {
                listener = (OnEmojiClickListener) context;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout root is cast to GridView, so fragment_face must have a GridView as its root.
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_face, container, false);
        grid.setAdapter(new FaceAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while no listener is set.
                if (listener == null) {
                    return;
                }
                // With 12 emojis, positions 0 to 11 are emojis and position 12 is the delete cell.
                if (position == emojis.size()) {
                    listener.onEmojiDelete();
                } else {
                    listener.onEmojiClick(emojis.get(position));
                }
            }
        });
        return grid;
    }

    public interface OnEmojiClickListener {
        void onEmojiDelete();

        void onEmojiClick(Emoji emoji);
    }

    private class FaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One more than the emoji count, to make room for the trailing delete cell.
            return emojis.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The delete cell has no data item, so it returns null.
            return position < emojis.size() ? emojis.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The image is set again on every call because a recycled view may have shown another
            // cell.
            ImageView image = convertView == null ? new ImageView(parent.getContext()) : (ImageView) convertView;
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageResource(position < emojis.size() ? emojis.get(position).getImageRes() : R.drawable.wg_emoji_delete);
            return image;
        }
    }
}
