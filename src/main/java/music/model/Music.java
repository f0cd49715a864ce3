/*
 * Value object for one playable music: an id and title copied from a list item, and a path that
 * PlayService hands to the MediaPlayer as its data source.
 */
package music.model;

import java.io.Serializable;

/**
 * A playable music; id matches MusicListBean.getId().
 */
public class Music implements Serializable {

    private long id;
    private String title;
    private String path;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * This text is what PlayService writes to the log when play fails or the player reports an
     * error.
     */
    @Override
    public String toString() {
        return "Music{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
