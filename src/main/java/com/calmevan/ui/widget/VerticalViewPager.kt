/*
 * ViewPager that pages vertically by feeding its horizontal paging logic touch events with x and y
 * exchanged. A page transformer turns the horizontal slide into a vertical one, and overscroll
 * glow is disabled.
 */
package com.calmevan.ui.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class VerticalViewPager : ViewPager {
	constructor(context: Context?) : super(context!!) {
		setupPager()
	}

	constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
		setupPager()
	}

	// Swaps x and y so the horizontal paging logic reacts to vertical swipes
	private fun swapCoordinates(ev: MotionEvent): MotionEvent {
		// The coordinates are scaled as well as swapped: on a 1080x1920 view, a touch at (540,
		// 480) becomes (270, 960).
		val width = width.toFloat()
		val height = height.toFloat()
		val newX = ev.y / height * width
		val newY = ev.x / width * height
		ev.setLocation(newX, newY)
		return ev
	}

	private fun setupPager() {
		setPageTransformer(true, VerticalPageTransformer())
		overScrollMode = OVER_SCROLL_NEVER
	}

	override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
		val intercepted = super.onInterceptTouchEvent(swapCoordinates(ev))
		// Swapping again restores the original event, which still goes on to the children if it is
		// not intercepted.
		swapCoordinates(ev)
		return intercepted
	}

	override fun onTouchEvent(ev: MotionEvent): Boolean {
		return super.onTouchEvent(swapCoordinates(ev))
	}

	private inner class VerticalPageTransformer : ViewPager.PageTransformer {
		override fun transformPage(view: View, position: Float) {
			when {
				position < -1 -> view.alpha = 0f
				position <= 1 -> {
					view.alpha = 1f
					// translationX cancels the horizontal offset the pager applies, and
					// translationY moves the page by its height times position instead.
					view.translationX = view.width * -position
					view.translationY = view.height * position
				}
				else -> view.alpha = 0f
			}
		}
	}
}
