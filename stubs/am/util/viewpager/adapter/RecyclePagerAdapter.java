// Stand-in for am.util.viewpager's RecyclePagerAdapter (a view-recycling PagerAdapter), which no
// registry serves. Works like a RecyclerView adapter for a ViewPager: a page leaving the pager
// goes back to a pool of holders, and a page coming in takes a holder from the pool (or has one
// created) and gets it bound to its position.
// The library's build names: a() = getItemCount, a(ViewGroup, int) = onCreateViewHolder,
// a(VH, int) = onBindViewHolder, a(VH) = onViewRecycled, a_2 = ViewHolder with field a = itemView.
package am.util.viewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclePagerAdapter<VH extends RecyclePagerAdapter.a_2> extends PagerAdapter {

    /** ViewHolder: holds one page view. */
    public static abstract class a_2 {
        /** itemView */
        public final View a;

        public a_2(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.a = itemView;
        }
    }

    private final List<VH> recycled = new ArrayList<>();

    /** getItemCount */
    public abstract int a();

    /** onCreateViewHolder */
    public abstract VH a(ViewGroup parent, int viewType);

    /** onBindViewHolder */
    public abstract void a(VH holder, int position);

    /** onViewRecycled: the holder's page has left the pager and waits in the pool. */
    public void a(VH holder) {
    }

    @Override
    public int getCount() {
        return a();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VH holder = recycled.isEmpty() ? a(container, 0) : recycled.remove(recycled.size() - 1);
        a(holder, position);
        container.addView(holder.a);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void destroyItem(ViewGroup container, int position, Object object) {
        VH holder = (VH) object;
        container.removeView(holder.a);
        recycled.add(holder);
        a(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((a_2) object).a == view;
    }

    /** Every page is rebuilt on notifyDataSetChanged (its holder recycled and bound again). */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
