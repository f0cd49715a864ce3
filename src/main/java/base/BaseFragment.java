/*
 * Fragment base that inflates getLayoutId and runs initView and then initData once the view
 * exists. It calls lazyLoad at most once per view lifetime, at the first moment the view exists
 * and the user-visible hint is true.
 */
package base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：onCreateView 载入 getLayoutId()，视图建好后依次调用 initView(View)、initData()，
 * 视图建好后第一次可见时调用 lazyLoad()（视图重建后再次可见会再调用一次）。
 */
public abstract class BaseFragment extends Fragment {

    private boolean viewCreated;
    private boolean lazyLoaded;

    /** 布局 */
    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        viewCreated = true;
        // setUserVisibleHint may have run before the view existed, so the check is repeated once
        // the view is ready.
        tryLazyLoad();
    }

    /** 初始化控件，此时 getView() 已可用 */
    protected void initView(View rootView) {
    }

    /** 初始化数据，在 initView 之后 */
    protected void initData() {
    }

    /** 第一次可见时加载 */
    protected void lazyLoad() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this is called before onViewCreated, viewCreated is false and nothing loads yet.
        tryLazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // Clearing both flags lets a recreated view load again the next time it is visible.
        lazyLoaded = false;
    }

    private void tryLazyLoad() {
        // All three callers end up here; lazyLoaded is set before lazyLoad runs, so a visibility
        // change made inside lazyLoad cannot trigger a second load.
        if (viewCreated && !lazyLoaded && getUserVisibleHint()) {
            lazyLoaded = true;
            lazyLoad();
        }
    }
}
