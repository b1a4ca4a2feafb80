/*
 * Feeds fragments to a ViewPager, keeping pages alive by detaching them when they scroll away and
 * reattaching them by tag when they return. Changes between startUpdate and finishUpdate are
 * batched in one FragmentTransaction held in curTransaction, which finishUpdate commits and
 * executes immediately. setPrimaryItem tracks the shown page in currentFragment and flips menu
 * visibility and the user-visible hint so only that page is marked visible. Subclasses supply
 * getItem and may override getItemId, which feeds the fragment tag.
 */
package app.util2;

import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class TabPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction curTransaction = null;
    private Fragment currentFragment = null;

    public TabPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * The tag combines the container view id and the item id, e.g. container 10 and item 3 give
     * android:switcher:10:3; the same pair always finds the same fragment.
     */
    public static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The transaction is opened lazily and shared with instantiateItem until finishUpdate
        // commits it.
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // Detach keeps the fragment and its state in the manager and tears down only its view, so
        // instantiateItem can find it by tag again.
        curTransaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Committing while allowing state loss means changes made after the host saved its
            // state are not rejected; executePendingTransactions then applies them at once.
            curTransaction.commitAllowingStateLoss();
            curTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        long itemId = getItemId(position);

        String tag = makeFragmentTag(container.getId(), itemId);
        Fragment pageFragment = fragmentManager.findFragmentByTag(tag);
        // An existing fragment with this tag is reattached rather than rebuilt; getItem is called
        // only when none exists.
        if (pageFragment != null) {
            curTransaction.attach(pageFragment);
        } else {

            pageFragment = getItem(position);
            curTransaction.add(container.getId(), pageFragment, makeFragmentTag(container.getId(), itemId));
        }
        // Newly shown pages start hidden; setPrimaryItem later marks the current one visible.
        if (pageFragment != currentFragment) {
            pageFragment.setMenuVisibility(false);
            pageFragment.setUserVisibleHint(false);
        }
        return pageFragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved or restored; fragments are recovered through their
        // FragmentManager tags instead.
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Flags are toggled only when the primary page changes; a null object just clears the
        // previous page.
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    public abstract Fragment getItem(int position);

    public long getItemId(int position) {
        // Defaults to the position; override it when items can move, since the tag, and so
        // fragment reuse, depends on this id.
        return position;
    }
}
