package com.brinedor.fotoime.ui.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * The tab strip of the emoji, face and GIF panels: com.astuetz's PagerSlidingTabStrip, whose icon
 * tabs take resource ids only, with tab icons that may also be theme Drawables.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    /**
     * Implemented by a pager adapter whose tabs show icons: a Drawable or an Integer resource id.
     */
    public interface TabIconProvider extends IconTabProvider {

        Object getPageIcon(int position);

        /** Resource ids go to the library's icon tabs; Drawables are set after the tabs exist. */
        default int getPageIconResId(int position) {
            Object icon = getPageIcon(position);
            // A Drawable or null gives 0, so that tab gets no resource image from the library.
            // notifyDataSetChanged sets the Drawable afterwards.
            return icon instanceof Integer ? (Integer) icon : 0;
        }
    }

    private ViewPager pager;

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setViewPager(ViewPager pager) {
        // Kept so notifyDataSetChanged can reach the adapter's icons.
        this.pager = pager;
        super.setViewPager(pager);
        // the library never marks the open tab: the panels' icons show it through state_selected
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }
        });
        // onPageSelected fires only on later changes, so the page open now is marked here.
        markSelected(pager.getCurrentItem());
    }

    private void markSelected(int position) {
        LinearLayout tabs = (LinearLayout) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (pager != null && pager.getAdapter() instanceof TabIconProvider) {
            TabIconProvider provider = (TabIconProvider) pager.getAdapter();
            // the library keeps its tabs in its only child, one ImageButton per icon tab
            LinearLayout tabs = (LinearLayout) getChildAt(0);
            for (int i = 0; i < tabs.getChildCount(); i++) {
                // The adapter must answer for every tab index the library made; non-Drawable icons
                // were already placed through the resource id.
                Object icon = provider.getPageIcon(i);
                if (icon instanceof Drawable) {
                    ((ImageButton) tabs.getChildAt(i)).setImageDrawable((Drawable) icon);
                }
            }
            // Marked again so the tabs present after the refresh show the open page.
            markSelected(pager.getCurrentItem());
        }
    }
}
