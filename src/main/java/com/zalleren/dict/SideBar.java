/*
 * Vertical index strip for a SectionedSource. onDraw splits the height into equal slots with one
 * title per slot. onTouchEvent maps the touch's y back to a slot index with the same division. The
 * listener hears each newly entered section once, and a clear when the gesture ends. current holds
 * the last reported index between events.
 */
package com.zalleren.dict;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.hisand.zidian.zhs.pro.R;

/**
 * Draws the section titles of its source top to bottom, each in an equal slot. A touch picks the
 * section under the finger; lifting the finger clears it.
 */
public class SideBar extends View {

	private SectionedSource source;
	private SectionChangeListener listener;
	private Paint paint;
	/**
	 * -1 means no section is picked.
	 */
	private int current = -1;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getResources().getColor(R.color.normal_color));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setSideBarAdapter(SectionedSource source) {
		this.source = source;
	}

	public void setOnSectionChangeListener(SectionChangeListener listener) {
		this.listener = listener;
	}

	private int getCount() {
		return (source == null) ? 0 : source.getSectionCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float slot = (float) getHeight() / count;
		// Example: height 280 and 28 sections give 10 px slots, so the text is 8 px; on tall bars
		// the size is capped at 14 dp.
		paint.setTextSize(Math.min(slot * 0.8f, 14 * getResources().getDisplayMetrics().density));
		for (int i = 0; i < count; i++) {
			// The baseline sits a third of the text size below the slot's middle.
			canvas.drawText(source.getSectionTitle(i), getWidth() / 2f,
					slot * i + slot / 2 + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = getCount();
		if (count == 0) {
			// With no sections the touch is not consumed.
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			current = -1;
			if (listener != null) {
				listener.onSectionCleared();
			}
			return true;
		}
		// Example: y 95 with 28 sections and height 280 gives 95*28/280 = 9.5, truncated to 9. The
		// clamp below keeps drags past either edge on the first or last section.
		int index = (int) (event.getY() * count / getHeight());
		index = Math.max(0, Math.min(count - 1, index));
		// Moving within one section reports it only once.
		if (index != current) {
			current = index;
			if (listener != null) {
				listener.onSectionSelected(index);
			}
		}
		return true;
	}

	public static interface SectionChangeListener {
		public void onSectionSelected(int section);

		public void onSectionCleared();
	}
}
