/*
 * Fills a TabLayout's tabs from a ViewPager with custom views supplied by a presenter, colours
 * each tab's text1 view for the selected or unselected state, and animates those colours on page
 * changes through a TabColorChanger registered on the pager. setRtlDirection separately pins the
 * tab strip and scroll position to the right or left edge.
 */
package remi.lib.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class StyleableTabLayout extends TabLayout {

    private TabColorChanger tabColorChanger;

    public StyleableTabLayout(Context context) {
        super(context);
    }

    public StyleableTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleableTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRtlDirection(boolean rtl) {
        // Both branches scroll fully to one end first and expect the first child to be a
        // LinearLayout with FrameLayout params, or the casts throw. Gravity is set on both the
        // params and the layout, so the strip and the tabs inside it align to the same side.
        if (rtl) {
            fullScroll(FOCUS_RIGHT);

            LinearLayout layout = (LinearLayout) getChildAt(0);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout
                .getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            layout.setGravity(layoutParams.gravity);
            layout.setLayoutParams(layoutParams);
        } else {
            fullScroll(FOCUS_LEFT);

            LinearLayout layout = (LinearLayout) getChildAt(0);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout
                .getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            layout.setGravity(layoutParams.gravity);
            layout.setLayoutParams(layoutParams);
        }
    }

    public void setupWithViewPager(ViewPager viewPager, TabInterfacePresenter presenter) {
        // Passing true makes the TabLayout repopulate its tabs when the pager adapter's data
        // changes.
        super.setupWithViewPager(viewPager, true);
        Context context = this.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        for (int position = 0; position < getTabCount(); position++) {
            Tab tab = getTabAt(position);
            // selfInflate chooses between a layout id that the tab inflates and a view the
            // presenter builds.
            if (presenter.selfInflate()) {
                tab.setCustomView(presenter.getLayoutId(position));
            } else {
                View customView = presenter.getCustomViewFor(tab, position, context, layoutInflater);
                tab.setCustomView(customView);
            }
            TextView textView = tab.getCustomView()
                .findViewById(android.R.id.text1);
            // bind runs even when the custom view has no text1 view, with vTitle null; only the
            // colour and style steps are skipped.
            presenter.bind(tab.getCustomView(), textView, position);
            if (textView == null) {
                continue;
            }
            // The tab on the pager's current item starts in the selected colour, matching the page
            // TabColorChanger records in its constructor.
            textView.setTextColor(presenter.textColor(viewPager.getCurrentItem() == position));
            presenter.style(textView);
        }
        // The colors are read only in onPageSelected, so setting them after registration is
        // enough. The listener of an earlier call is removed, so the pager keeps only one.
        if (tabColorChanger != null) viewPager.removeOnPageChangeListener(tabColorChanger);
        tabColorChanger = new TabColorChanger(viewPager, this);
        viewPager.addOnPageChangeListener(tabColorChanger);
        tabColorChanger.colorInactive = presenter.textColor(false);
        tabColorChanger.colorSelected = presenter.textColor(true);
    }

    public interface TabInterfacePresenter {

        boolean selfInflate();

        int getLayoutId(int position);

        View getCustomViewFor(Tab tab, int position, Context context, LayoutInflater layoutInflater);

        void bind(View view, TextView vTitle, int position);

        void style(TextView textView);

        int textColor(boolean select);

    }

}
