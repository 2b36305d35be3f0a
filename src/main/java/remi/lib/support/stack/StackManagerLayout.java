package remi.lib.support.stack;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.Collections;
import java.util.Map;

import remi.lib.support.R;
import remi.lib.support.utils.AndyUtils;
import remi.lib.support.utils.MathUtils;

/**
 * Hosts the stack pages and handles the swipe gestures that dismiss or import them.
 */
public class StackManagerLayout extends ViewGroup {
	/**
	 * True if a stack removal is currently being performed.
	 */
	private boolean dismissPerformed;
	/**
	 * True if an importation is currently being performed.
	 */
	private boolean importPerformed;
	/**
	 * True if it was requested to remove the previous stack once the view has
	 * been added.
	 */
	private boolean removePreviousPagePerformed;
	/**
	 * True if we are in layout.
	 */
	private boolean isInLayout;
	/**
	 * A {@link ViewDragHelper} to be able to handle the deletion gesture.
	 */
	private ViewDragHelper viewDragHelper;
	/**
	 * The {@link StackManager} to interact with when gesture is over.
	 */
	private StackManager manager;
	/**
	 * Callbacks for the {@link #viewDragHelper}.
	 */
	private ViewDragHelper.Callback callbackHelper = new ViewDragHelper.Callback() {
		private boolean horizontalDrag;
		String TAG = "VDH";
		
		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			final StackLayout currentPage = (StackLayout) releasedChild;

			boolean dismiss = false;
			if (horizontalDrag) {
				if (isRtlLayout(currentPage) && xvel < 0) {
					dismiss = true;
				} else if (!isRtlLayout(currentPage) && xvel > 0) {
					dismiss = true;
				}
			} else {
				if (currentPage.getSwipeDirection() == StackLayout.TTB && yvel < 0) {
					dismiss = true;
				} else if (currentPage.getSwipeDirection() != StackLayout.TTB && yvel > 0) {
					dismiss = true;
				}
			}

			final int left = !horizontalDrag || !dismiss ? 0 : 
				(isRtlLayout(currentPage) ? -getWidth() : getWidth());
			final int top = horizontalDrag || !dismiss ? 0 :
				(currentPage.getSwipeDirection() == StackLayout.TTB ? -getHeight() : getHeight());

			// A release only settles the page off screen when the velocity points the dismiss way;
			// any other release, including zero velocity, settles it back to 0,0 however far it
			// was dragged.
			viewDragHelper.settleCapturedViewAt(left, top);
			// We invalidate in all cases.
			dismissPerformed = dismiss;
			ViewCompat.postInvalidateOnAnimation(StackManagerLayout.this);
		}

		/**
		 * Callback on the drag state. When dragging ends, it finishes a pending
		 * dismissal or import. Otherwise it changes the visibility according to
		 * the drag state.
		 */
		@Override
		public void onViewDragStateChanged(int state) {
			AndyUtils.hideKeyboard(manager.getActivity());
			// Idle is reached after a settle ends or a drag is cancelled. All three flags are
			// cleared below, so each finished gesture starts clean.
			if (state == ViewDragHelper.STATE_IDLE) {
				if (dismissPerformed) {
					StackLayout page = manager.getViewOnTop();
					if (page != null) {
						performRemoveStack(page);
					}
					dismissPerformed = false;
					page = manager.getViewOnTop();
					if (page != null) {
						performOnForeground(page);
					}
				} else if (importPerformed) {
					StackLayout page = manager.getViewOnTop();
					if (page != null) {
						performOnForeground(page);
					}
					page = manager.getWaitingView();
					if (page != null) {
						if (removePreviousPagePerformed) {
							performRemoveStack(page);
						} else {
							performOnBackground(page);
						}
					}
				} else {
					// Neither a dismiss nor an import is pending, so the page snapped back: the
					// page below is hidden again.
					StackLayout page;
					page = manager.getWaitingView();
					if (page != null) {
						page.setVisibility(GONE);
					}
					page = manager.getViewOnTop();
					if (page != null) {
						page.onFinishedDragging();
					}
				}
				dismissPerformed = false;
				importPerformed = false;
				removePreviousPagePerformed = false;
			} else {
				StackLayout page;
				// While dragging or settling, the page below must be visible so the swipe reveals
				// it.
				page = manager.getWaitingView();
				if (page != null) {
					page.setVisibility(VISIBLE);
				}
				page = manager.getViewOnTop();
				if (page != null) {
					if (state == ViewDragHelper.STATE_DRAGGING) {
						page.onStartedDragging();
					}
				}
			}
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// The offsets are kept in the layout params so a relayout during the drag keeps the
			// page where it is instead of moving it back to 0,0.
			LayoutParams lp = (LayoutParams) changedView.getLayoutParams();
			lp.xOffset = left;
			lp.yOffset = top;

			final StackLayout primary = manager.getViewOnTop();
			StackLayout secondary = manager.getWaitingView();

			float offset = 0;
			// Used as the default when there is no top page, so the page below still receives a
			// direction.
			int swipeDirection = StackLayout.RTL;
			if (primary != null) {
				swipeDirection = primary.getSwipeDirection();
				boolean isHorizontal =  swipeDirection == StackLayout.RTL ||
						swipeDirection == StackLayout.LTR;

				if (isHorizontal) {
					// An RTL page drags between -width and 0, so its range starts at -width. For a
					// width of 1080 that is -1080 to 0.
					int leftBound = 0;
					if (isRtlLayout((StackLayout) changedView)) {
						leftBound = -getWidth();
					}
					offset = MathUtils.mapToPercent(left, leftBound, leftBound + getWidth());
				} else {
					int topBound = 0;
					if (swipeDirection == StackLayout.TTB) {
						topBound = -getHeight();
					}
					offset = MathUtils.mapToPercent(top, topBound, topBound + getHeight());
				}
			}

			if (primary != null) {
				swipeDirection = primary.getSwipeDirection();
				primary.onSlide(offset, true, swipeDirection);
			}
			if (secondary != null) {
				secondary.onSlide(offset, false, swipeDirection);
			}
		}

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			Log.i(TAG, "tryCaptureView: dismiss? " + dismissPerformed +
					", import? " + importPerformed + ", dragState? "
					+ viewDragHelper.getViewDragState() + ", viewOnTop: " + manager.getViewOnTop());
			// No new capture while a dismiss or import is still settling, or with fewer than two
			// pages, since nothing would be revealed below.
			if (dismissPerformed || importPerformed) {
				return false;
			}
			if (viewDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
				return false;
			}
			if (!(child instanceof StackLayout)) {
				return false;
			}
			if (manager.getCount() <= 1) {
				return false;
			}
			StackLayout page = (StackLayout) child;
			boolean tryCapture = page == manager.getViewOnTop() && !page.isSlideLocked();
			if (tryCapture) {
				// Latched here and read by the clamp and release callbacks for the rest of this
				// gesture.
				horizontalDrag = page.getSwipeDirection() == StackLayout.LTR ||
						page.getSwipeDirection() == StackLayout.RTL;
			}
			Log.i(TAG, "tryCaptureView: " + tryCapture);
			return tryCapture;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			if (horizontalDrag) {
				return 0;
			}
			StackLayout page = (StackLayout) child;
			if (page.getSwipeDirection() == StackLayout.TTB) {
				// Direction 2 moves up, within -height..0; every other direction moves down,
				// within 0..height.
				return Math.max(-getHeight(), Math.min(top, 0));
			} else {
				return Math.max(0, Math.min(getHeight(), top));
			}
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			StackLayout page = (StackLayout) child;
			if (isRtlLayout(page)) {
				// Direction 1 moves left, within -width..0. Direction -1 moves right without an
				// upper bound; every other direction is held at 0.
				return Math.max(-child.getWidth(), Math.min(0, left));
			} else if (page.getSwipeDirection() == StackLayout.LTR) {
				return Math.max(0, left);
			}
			return 0;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			// Checking if gesture used vertically.
			int swipeDirection = ((StackLayout) child).getSwipeDirection();
			// Only a nonzero range matters: it lets ViewDragHelper check touch slop on this axis.
			return swipeDirection == StackLayout.TTB ||
					swipeDirection == StackLayout.BTT ? 1 : 0;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// Checking if gesture used horizontally.
			Log.i(TAG, "getViewHorizontalDragRange: " + child);
			int swipeDirection = ((StackLayout) child).getSwipeDirection();
			return swipeDirection == StackLayout.LTR ||
					swipeDirection == StackLayout.RTL ? 1 : 0;
		}
	};

	public StackManagerLayout(Context context) {
		this(context, null);
	}

	public StackManagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		float touchSensitivity = .1f;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StackManagerLayout);
			// ViewDragHelper scales its touch slop by 1/sensitivity, so the default of .1 makes
			// the slop ten times larger.
			touchSensitivity = a.getFloat(R.styleable.StackManagerLayout_touchSensitivity, .1f);
			a.recycle();
		}

		viewDragHelper = ViewDragHelper.create(this, touchSensitivity, callbackHelper);
	}
	
	void setManager(StackManager manager) {
		this.manager = manager;
	}

	/**
	 * Deletes a view. If animate is set to true, the view will be removed with
	 * an animation. Only {@code pageOnTop} can be remove with an animation.
	 */
	void deleteStackLayout(StackLayout page, boolean animate) {
		// Only the top page is animated; any other page is removed at once.
		boolean wantAnimation = animate && (page == manager.getViewOnTop());

		if (wantAnimation) {
			boolean horizontalDrag = page.getSwipeDirection() == StackLayout.LTR ||
					page.getSwipeDirection() == StackLayout.RTL;
			final int left = !horizontalDrag ? 0 :
				(isRtlLayout(page) ? -getWidth() : getWidth()); 
			final int top = horizontalDrag ? 0 :
				(page.getSwipeDirection() == StackLayout.BTT ? getHeight() : -getHeight());

			boolean hasMoved = viewDragHelper.smoothSlideViewTo(page, left, top);
			if (hasMoved) {
				// We invalidate in all cases.
				dismissPerformed = true;
				ViewCompat.postInvalidateOnAnimation(StackManagerLayout.this);
				return;
			}
		}

		// Also reached when the slide did not start; the check keeps a page that is not a child
		// here from being removed.
		if (indexOfChild(page) >= 0) {
			performRemoveStack(page);
		}
	}
	
	/**
	 * Checks if a new screen can be added, which is only the case while no drag
	 * is in progress.
	 *
	 * @return True if we can import a screen, false otherwise.
	 */
	boolean canAddStack() {
		return viewDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE;
	}

	/**
	 * Imports a new view to be added to the view hierarchy in this view group.
	 * If {@code animate} is set to true, the view will be added with an
	 * animation. {@code removePreviousPage} is useful when we wants to destroy
	 * the page that was previously on top. It will be done once the previous
	 * stack is not seen anymore (either hidden or an other one above).
	 */
	boolean importStackLayout(final StackLayout page, boolean animate, final boolean removePreviousPage,
			final Map<String, Object> extras) {
		if (!canAddStack()) { // Check that we can import.
			return false;
		}
		// A page that fails to initialize is never added, and the call reports false.
		if (!page.initializeView(extras != null ? extras : Collections.emptyMap())) {
			return false;
		}
		// Read before the new page is added, so the steps below act on the page that was waiting
		// before this import.
		final StackLayout waitingPage = manager.getWaitingView();
		if (page.getLayoutParams() != null) {
			addView(page, page.getLayoutParams());
		} else {
			addView(page, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		performOnForeground(page);
		if (waitingPage != null) {
			performOnBelow(waitingPage);
		}
		if (!animate) {
			if (waitingPage != null) {
				if (removePreviousPage) {
					performRemoveStack(waitingPage);
				} else {
					performOnBackground(waitingPage);
				}
			}
			return true;
		}

		// Place the page off screen.
		if (page.getSwipeDirection() == StackLayout.LTR ||
				page.getSwipeDirection() == StackLayout.RTL) {
			// The page is moved off screen on the side its dismiss swipe would send it to, then
			// slid back to 0,0.
			ViewCompat.offsetLeftAndRight(page, isRtlLayout(page) ? -getWidth() : getWidth());
		} else {
			ViewCompat.offsetTopAndBottom(page, page.getSwipeDirection() == StackLayout.TTB ? -getHeight() : getHeight());
		}

		boolean hasMoved = viewDragHelper.smoothSlideViewTo(page, 0, 0);
		if (hasMoved) {
			// We invalidate in all cases.
			importPerformed = true;
			// Stored so the idle callback knows whether to remove or only background the previous
			// page.
			this.removePreviousPagePerformed = removePreviousPage;
			ViewCompat.postInvalidateOnAnimation(StackManagerLayout.this);
		} else {
			// If the slide does not start, finish the import right away.
			if (waitingPage != null) {
				if (removePreviousPage) {
					performRemoveStack(waitingPage);
				} else {
					performOnBackground(waitingPage);
				}
			}
		}
		return true;
	}

	// Callbacks for the different gestures.

	/**
	 * Called when a {@link StackLayout} is deleted. It is used to finalize the
	 * operation: it removes the view from hierarchy and sits in the background.
	 */
	private void performRemoveStack(final StackLayout page) {
		// Order matters: the page is backgrounded before it leaves the hierarchy and dismissed
		// only after.
		page.onBackground();
		manager.onBackground(page);

		removeView(page);
		manager.onRemovedFromStack(page);

		page.onDismiss();
		manager.onDismiss(page);
	}

	/**
	 * Called when a {@link StackLayout} comes on top. It is used to finalize the
	 * operation: it sits in the foreground.
	 */
	private void performOnForeground(final StackLayout page) {
		page.onForeground();
		manager.onForeground(page);
	}

	/**
	 * Called when a {@link StackLayout} is no longer seen. It is used to finalize
	 * the operation: it sits in the background.
	 */
	private void performOnBackground(StackLayout page) {
		page.onBackground();
		// GONE pages are skipped by onLayout and by measureChildren.
		page.setVisibility(GONE);
		manager.onBackground(page);
	}

	/**
	 * Called when a {@link StackLayout} gets covered by a new one: it sits just
	 * behind the view on top.
	 */
	private void performOnBelow(StackLayout page) {
		page.onBelow();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Drives the settle one frame at a time. When it returns false the helper goes idle, and
		// the state callback finishes the pending dismiss or import.
		if (viewDragHelper.continueSettling(false)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Lays out the visible children at their drag offsets.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		isInLayout = true;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}

			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childLeft = (int) lp.xOffset;
			int childTop = (int) lp.yOffset;
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
					childTop + child.getMeasuredHeight());
		}
		isInLayout = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Any error while intercepting is swallowed and the event is not intercepted.
		try {
			ev.getActionMasked();
			if (viewDragHelper.shouldInterceptTouchEvent(ev)) {
				return true;
			}
		} catch (Throwable ignore) {
			// Touch handling errors are ignored.
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Log.i("VDH", "onTouchEvent: " + ev.getActionMasked());
		viewDragHelper.processTouchEvent(ev);
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	public boolean isRtlLayout(StackLayout currentPage) {
		// True only for swipe direction 1.
		return currentPage.getSwipeDirection() == StackLayout.RTL;
	}

	// --------------------------------------------------------------------- //
	// --------------------------- Layout Parameters ------------------------ //
	// --------------------------------------------------------------------- //

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only this class's params are accepted, which keeps the casts in onLayout and
		// onViewPositionChanged valid. Other params are converted and start with both offsets at
		// 0.
		return (p instanceof LayoutParams) && super.checkLayoutParams(p);
	}

	/**
	 * These layout params only contains the offset of the views.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/**
		 * The offset of the view in the {@link StackManagerLayout#onLayout(boolean, int, int, int, int)}
		 * method, ie. where to draw the view.
		 */
		private float xOffset;
		/**
		 * Vertical counterpart of xOffset.
		 */
		private float yOffset;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
