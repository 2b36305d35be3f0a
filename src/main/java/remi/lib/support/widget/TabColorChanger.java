/*
 * Animates tab text colours when the ViewPager selects a new page: the newly selected tab's text1
 * view fades to colorSelected and the previous tab's to colorInactive, each over 260 ms. One
 * animator is kept per tab view, so a new change starts from the colour a running fade has
 * reached.
 */
package remi.lib.support.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

public class TabColorChanger implements ViewPager.OnPageChangeListener{

    private ViewPager pager;
    private TabLayout tabLayout;

    private HashMap<View, ValueAnimator> animations = new HashMap<>();

    public int colorSelected = Color.WHITE;
    public int colorInactive = 0xFFECC1B8;

    /**
     * Set from the pager's current item in the constructor, so the first selection fades out the
     * right tab.
     */
    private int previousPage = 0;

    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();


    public TabColorChanger(ViewPager pager, TabLayout tabLayout) {
        this.pager = pager;
        this.tabLayout = tabLayout;
        this.previousPage = pager.getCurrentItem();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reselecting the same page starts no animation; both tabs need custom views that contain
        // android.R.id.text1.
        if(previousPage == position) {
            return;
        }
        View selectedTab = tabLayout.getTabAt(position).getCustomView();

        animate(selectedTab, true);

        View inactiveTab = tabLayout.getTabAt(previousPage).getCustomView();

        animate(inactiveTab, false);

        previousPage = position;
    }

    private void animate(View tab, boolean isSelected) {
        TextView textView = tab.findViewById(android.R.id.text1);
        int currentColor = textView.getCurrentTextColor();
        int targetColor = isSelected ? colorSelected : colorInactive;
        ValueAnimator colorAnimation = animations.get(tab);
        if(colorAnimation == null) {
            colorAnimation = ValueAnimator.ofInt(currentColor, targetColor);
        } else {
            // A running fade restarts from its current animated colour, for example partway from
            // white to the inactive colour, so the text does not jump; a finished one starts from
            // the text view's colour.
            int startColor = (int) colorAnimation.getAnimatedValue();
            if(!colorAnimation.isRunning()) {
                startColor = currentColor;
            }
            colorAnimation.cancel();
            colorAnimation = ValueAnimator.ofInt(startColor, targetColor);
        }
        // ArgbEvaluator blends each colour channel separately, whereas plain int interpolation
        // would blend the packed value.
        colorAnimation.setEvaluator(colorEvaluator);
        colorAnimation.setDuration(260);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int color = (int) animator.getAnimatedValue();
                textView.setTextColor(color);
            }
        });
        colorAnimation.start();
        animations.put(tab, colorAnimation);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
