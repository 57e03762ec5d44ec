// Stand-in for am.util.viewpager's RecyclePagerAdapter (a view-recycling PagerAdapter), which no
// registry serves. Works like a RecyclerView adapter for a ViewPager: a page leaving the pager
// goes back to a pool of holders, and a page coming in takes a holder from the pool (or has one
// created) and gets it bound to its position.
package am.util.viewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclePagerAdapter<VH extends RecyclePagerAdapter.PagerViewHolder> extends PagerAdapter {

    /** Holds one page view. */
    public static abstract class PagerViewHolder {
        public final View itemView;

        public PagerViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    private final List<VH> recycled = new ArrayList<>();

    public abstract int getItemCount();

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    /** The holder's page has left the pager and waits in the pool. */
    public void onViewRecycled(VH holder) {
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VH holder = recycled.isEmpty() ? onCreateViewHolder(container, 0) : recycled.remove(recycled.size() - 1);
        onBindViewHolder(holder, position);
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void destroyItem(ViewGroup container, int position, Object object) {
        VH holder = (VH) object;
        container.removeView(holder.itemView);
        recycled.add(holder);
        onViewRecycled(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((PagerViewHolder) object).itemView == view;
    }

    /** Every page is rebuilt on notifyDataSetChanged (its holder recycled and bound again). */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
