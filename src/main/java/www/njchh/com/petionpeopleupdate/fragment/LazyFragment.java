/*
 * Records whether the fragment is visible, as reported through setUserVisibleHint, and calls
 * loadData each time it becomes visible; subclasses check their own flags to decide whether to
 * load.
 */
package www.njchh.com.petionpeopleupdate.fragment;

import android.support.v4.app.Fragment;

/**
 * 对用户可见时才加载数据的Fragment
 */
public abstract class LazyFragment extends Fragment {
    protected boolean userVisible;

    protected abstract void loadData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            userVisible = true;
            lazyLoad();
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    protected void lazyLoad() {
        loadData();
    }

    protected void onInvisible() {
    }
}
