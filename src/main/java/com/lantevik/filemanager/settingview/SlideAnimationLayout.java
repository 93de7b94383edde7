/*
 * A LinearLayout that plays a slide-in animation when it becomes visible and a slide-out animation
 * when it is hidden, both started from its setVisibility override.
 */
package com.lantevik.filemanager.settingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.lantevik.filemanager.R;

public class SlideAnimationLayout extends LinearLayout {
	private Context context;
	private Animation inAnimation;
	private Animation outAnimation;

	public SlideAnimationLayout(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public SlideAnimationLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Only this constructor loads the animations; layouts built from XML through the other two
	 * stay unanimated until loadAnimations is called.
	 */
	public SlideAnimationLayout(Context context) {
		super(context);
		this.context = context;
		loadAnimations();
	}

	public final void loadAnimations() {
		inAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in);
		outAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out);
	}

	@Override
	public void setVisibility(int visibility) {
		// Animates only on a real change, so a call with the current visibility just passes
		// through to the superclass.
		if (getVisibility() != visibility) {
			if (visibility == View.VISIBLE) {
				if (inAnimation != null)
					startAnimation(inAnimation);
			} else if (visibility == View.INVISIBLE || visibility == View.GONE) {
				if (outAnimation != null)
					startAnimation(outAnimation);
			}
		}
		super.setVisibility(visibility);
	}
	
}
