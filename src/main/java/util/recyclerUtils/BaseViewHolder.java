/*
 * Abstract ViewHolder base that every holder BaseRecyclerAdapter creates or binds must extend.
 */
package util.recyclerUtils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder
{
    public BaseViewHolder(View itemView)
    {
        super(itemView);
    }
}
