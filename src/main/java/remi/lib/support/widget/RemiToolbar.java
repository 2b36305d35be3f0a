/*
 * Toolbar inflated from remi_toolbar, with a title view and left and right containers for menu
 * icon buttons. Icon and selector colours are resolved once from the theme attributes
 * toolbarIconColor and toolbarSelectorColor during construction. addMenu picks a container through
 * resolveLocation and inflates one item into it. It then tints the icon, gives it a selector
 * background and wires a click listener that reports the given menu id.
 */
package remi.lib.support.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import remi.lib.support.R;
import remi.lib.support.utils.AndyUtils;
import remi.lib.support.utils.Logger;
import remi.lib.support.utils.Theme;

public class RemiToolbar extends ConstraintLayout implements Logger {
	private LinearLayoutCompat leftMenuContainer;
	private LinearLayoutCompat rightMenuContainer;
	private TextView title;
	private int iconColor, selectorColor;
	/**
	 * Passed to Theme.createSelectorDrawable for every menu item background. It is 1 when the
	 * attribute is absent.
	 */
	private int iconsSelectorType = 1;
	
	/**
	 * The layout is inflated into this view first, so the findViewById lookups below can find the
	 * containers and the title.
	 */
	public RemiToolbar(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.remi_toolbar, this);
		
		leftMenuContainer = findViewById(R.id.leftMenuContainer);
		rightMenuContainer = findViewById(R.id.rightMenuContainer);
		title = findViewById(R.id.title);
		
		// One TypedValue is reused for both theme lookups. Its data is copied right after each
		// resolve, before the next lookup overwrites it.
		TypedValue typedValue = new TypedValue();
		Resources.Theme theme = context.getTheme();
		theme.resolveAttribute(R.attr.toolbarIconColor, typedValue, true);
		iconColor = typedValue.data;
		theme.resolveAttribute(R.attr.toolbarSelectorColor, typedValue, true);
		selectorColor = typedValue.data;
		
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RemiToolbar);
			iconsSelectorType = a.getInt(R.styleable.RemiToolbar_iconsSelectorType, 1);
			// Without a title attribute getString yields null, and the title shows no text.
			setTitle(a.getString(R.styleable.RemiToolbar_title));
			a.recycle();
		}
	}
	
	public TextView getTitleTextView() {
		return title;
	}
	
	public void setTitle(CharSequence title) {
		this.title.setText(title);
	}
	
	public void setTitle(@StringRes int title) {
		setTitle(getContext().getString(title));
	}
	
	/**
	 * This overload loads the drawable with ContextCompat and delegates to the Drawable overload,
	 * which does the work.
	 */
	public View addMenu(@IdRes int id, CharSequence label, @DrawableRes int icon, int location, OnMenuClickListener onMenuClickListener) {
		return addMenu(id, label, ContextCompat.getDrawable(getContext(), icon), location, onMenuClickListener);
	}
	
	/**
	 * LEFT and RIGHT are absolute sides. START and END follow the layout direction, swapping sides
	 * in right-to-left locales.
	 */
	public static final int START = -2;
	public static final int LEFT = -1;
	public static final int RIGHT = 1;
	public static final int END = 2;
	
	/**
	 * Returns only LEFT or RIGHT. Absolute values pass through unchanged. START maps to LEFT, or
	 * to RIGHT when right-to-left. Every other value, including an unknown one such as 0, is
	 * treated like END.
	 */
	private int resolveLocation(int location) {
		if (location == LEFT || location == RIGHT) return location;
		
		boolean isRtl = AndyUtils.isRtl(getContext());
		logD("isRtl: " + isRtl + ", locale: " + getContext().getResources().getConfiguration().locale + ", def: " + Locale.getDefault());
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			isRtl = AndyUtils.isRtl(getContext());
			if (location == START) {
				if (isRtl) return RIGHT;
				return LEFT;
			} else {
				if (isRtl) return LEFT;
				return RIGHT;
			}
		}
		
		if (location == START) {
			if (isRtl) return RIGHT;
			return LEFT;
		}
		
		if (isRtl) return LEFT;
		return RIGHT;
	}
	
	public void clearMenu(int location) {
		// Uses the same side resolution as addMenu, so START in a right-to-left locale clears the
		// right container.
		LinearLayoutCompat layoutCompat = resolveLocation(location) == LEFT ? leftMenuContainer : rightMenuContainer;
		layoutCompat.removeAllViews();
	}
	
	public View addMenu(@IdRes int id, CharSequence label, Drawable icon, int location, OnMenuClickListener onMenuClickListener) {
		LinearLayoutCompat layoutCompat = resolveLocation(location) == LEFT ? leftMenuContainer : rightMenuContainer;
		// inflate with a root attaches the item and returns the container, not the item. The new
		// item is therefore taken as the container's last child.
		ViewGroup viewGroup = (ViewGroup) inflate(getContext(), R.layout.remi_toolbar_menu, layoutCompat);
		View iconView = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
		
		AppCompatImageView imageView = iconView.findViewById(R.id.menuIconView);
		// mutate gives this icon its own drawable state, so the tint below does not change other
		// users of the same drawable.
		imageView.setImageDrawable(icon.mutate());
		
		// API 23 and up use a colour filter, older versions use AppCompat's support tint. Both use
		// SRC_IN, so only the icon's shape is kept, painted in iconColor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			imageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
		} else {
			imageView.setSupportImageTintList(ColorStateList.valueOf(iconColor));
			imageView.setSupportImageTintMode(PorterDuff.Mode.SRC_IN);
		}
		
		iconView.setBackground(Theme.createSelectorDrawable(selectorColor, iconsSelectorType));
		if (onMenuClickListener != null) {
			// The listener gets the clicked view and the id passed to addMenu, even when that id
			// is View.NO_ID.
			iconView.setOnClickListener(v -> onMenuClickListener.onMenuClick(v, id));
		}
		
		// For NO_ID the item keeps whatever id it has from the menu layout.
		if (id != View.NO_ID) iconView.setId(id);
		return iconView;
	}
	
	public interface OnMenuClickListener {
		void onMenuClick(View view, int menuId);
	}
}
