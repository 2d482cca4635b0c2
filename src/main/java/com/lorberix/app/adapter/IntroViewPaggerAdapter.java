/*
 * Supplies the four pages of an intro ViewPager, each a pager_layout view whose image is picked by
 * page position. instantiateItem inflates the page, adds it to the container and returns the view
 * itself as the page key. That is why isViewFromObject compares by identity and destroyItem casts
 * the key back to a View to remove it.
 */
package com.lorberix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lorberix.app.R;

public class IntroViewPaggerAdapter extends PagerAdapter {

    LayoutInflater mLayoutInflater;
    private Context mContext;

    public IntroViewPaggerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // Must match the four cases in instantiateItem; a position without a case would keep
        // whatever image pager_layout inflates with.
        return 4;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity check works because instantiateItem returns the inflated view itself as the
        // page object.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the page is added explicitly with addView below, and
        // adding it twice would throw.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.pager_layout, container, false);

        ImageView imageView = itemView.findViewById(R.id.imageIntro);
        switch (position){
            case 0:
                imageView.setImageResource(R.drawable.ic_asset_a);
                break;
            case 1:
                imageView.setImageResource(R.drawable.ic_asset_b);
                break;
            case 2:
                imageView.setImageResource(R.drawable.ic_asset_c);
                break;
            case 3:
                imageView.setImageResource(R.drawable.ic_asset_d);
                break;
        }

        container.addView(itemView);

        return itemView;
    }
}
