/*
 * Title bar that inflates its own layout into itself and exposes left, center and right texts,
 * colors, a back icon and click callbacks. Construction runs the property initializers first. The
 * init block then inflates the layout, applies XML attributes through the setters and calls
 * refreshViews to push the values into the views. Setters look up their views by id on every call,
 * so they only work after inflation. The addView overrides send any child other than the inflated
 * root into an inner content container.
 */
package com.calmevan.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calmevan.R
import com.calmevan.util.ext.getStatusBarHeight
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

class TitleToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
	LinearLayout(context, attrs) {

	/**
	 * Kept apart from the view so refreshViews can show it; assigning it directly, as init does,
	 * changes nothing on screen until refreshViews runs.
	 */
	private var title: String = ""

	/**
	 * The local TextView shadows the field, which is why the string is reached through this.title;
	 * an empty value hides the center title.
	 */
	fun setTitle(value: String) {
			this.title = value
			val title = findViewById<TextView>(R.id.tvTitle)
			if (value.isEmpty()) {
				title.visibility = View.GONE
			} else {
				title.visibility = View.VISIBLE
				title.text = value
			}
		}

	/**
	 * Only read by refreshViews, which runs only from init, so setting it after construction adds
	 * no padding.
	 */
	var paddingInStatusBar: Boolean = false

	/**
	 * The initializer writes the field without running this setter, so when no attributes are
	 * given, the left view's visibility stays as inflated.
	 */
	var leftTitle: String = ""
		set(value) {
			field = value
			if (value.isNotEmpty()) {
				findViewById<TextView>(R.id.tvTitleLeft).text = field
				findViewById<TextView>(R.id.tvTitleLeft).visibility = View.VISIBLE
			} else {
				findViewById<TextView>(R.id.tvTitleLeft).visibility = View.GONE
			}
		}

	var centerTitleBold: Boolean = true
		set(value) {
			field = value
			if (value) findViewById<TextView>(R.id.tvTitle).typeface = Typeface.DEFAULT_BOLD
			else findViewById<TextView>(R.id.tvTitle).typeface = Typeface.DEFAULT
		}

	var showLeftIcon: Boolean = false
		set(value) {
			field = value
			findViewById<ImageView>(R.id.ivBack).visibility = if (value) View.VISIBLE else View.GONE
		}

	var leftColor: Int = ContextCompat.getColor(context, R.color.white)
		set(value) {
			field = value
			findViewById<TextView>(R.id.tvTitleLeft).textColor = field
		}

	var rightTitle: String = ""
		set(value) {
			field = value
			findViewById<TextView>(R.id.tvTitleRight).text = field
		}

	var rightColor: Int = ContextCompat.getColor(context, R.color.white)
		set(value) {
			field = value
			findViewById<TextView>(R.id.tvTitleRight).textColor = field
		}

	/**
	 * Anko's onClick installs the view's click listener, so a second call replaces the first.
	 */
	fun setOnBackClickListener(listener: () -> Unit) {
		findViewById<LinearLayout>(R.id.back).onClick { listener() }
	}

	fun setOnRightClickListener(listener: () -> Unit) {
		findViewById<TextView>(R.id.tvTitleRight).onClick { listener() }
	}

	init {
		// This must come before every setter below, since each setter finds its views in this
		// layout; with attachToRoot true, the inflater adds the root through addView(child,
		// params).
		LayoutInflater.from(context).inflate(R.layout.layout_title_toolbar, this, true)
		if (attrs != null) {
			// These indices are positions in the TitleToolbar styleable, named after its declared
			// attributes.
			val ta = context.obtainStyledAttributes(attrs, R.styleable.TitleToolbar)
			leftTitle = ta.getString(R.styleable.TitleToolbar_leftTitle) ?: ""
			centerTitleBold = ta.getBoolean(R.styleable.TitleToolbar_centerTitleBold, true)
			showLeftIcon = ta.getBoolean(R.styleable.TitleToolbar_showLeftIcon, false)
			leftColor = ta.getColor(R.styleable.TitleToolbar_leftColor, ContextCompat.getColor(context, R.color.white))
			rightTitle = ta.getString(R.styleable.TitleToolbar_rightTitle) ?: ""
			rightColor = ta.getColor(R.styleable.TitleToolbar_rightColor, ContextCompat.getColor(context, R.color.white))
			// This writes the field, not setTitle; refreshViews shows it just after.
			title = ta.getString(R.styleable.TitleToolbar_centerTitle) ?: ""
			paddingInStatusBar = ta.getBoolean(R.styleable.TitleToolbar_paddingInStatusBar, false)
			ta.recycle()
		}
		refreshViews()
	}

	private fun refreshViews() {
		if (paddingInStatusBar) {
			setPadding(0, context.getStatusBarHeight(), 0, 0)
		}
		findViewById<TextView>(R.id.tvTitleLeft).text = leftTitle
		findViewById<TextView>(R.id.tvTitleLeft).textColor = leftColor
		findViewById<TextView>(R.id.tvTitleRight).text = rightTitle
		findViewById<TextView>(R.id.tvTitleRight).textColor = rightColor
		val title = findViewById<TextView>(R.id.tvTitle)
		if (this.title.isEmpty()) {
			title.visibility = View.GONE
		} else {
			title.visibility = View.VISIBLE
			title.text = this.title
		}
	}

	// Only the inflated root is attached directly; any other child goes into the content container
	override fun addView(child: View?) {
		// The inflated root must carry this id. The content container lives inside the root, so it
		// cannot be found before the root is attached. Children declared inside the toolbar in XML
		// arrive after construction and land in the container.
		if (child != null && child.id == R.id.title_toolbar_root) {
			super.addView(child)
		} else {
			(findViewById<LinearLayout>(R.id.toolbar_contentView)).addView(child)
		}
	}

	override fun addView(child: View?, index: Int) {
		if (child != null && child.id == R.id.title_toolbar_root) {
			super.addView(child, index)
		} else {
			(findViewById<LinearLayout>(R.id.toolbar_contentView)).addView(child, index)
		}
	}

	override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
		if (child != null && child.id == R.id.title_toolbar_root) {
			super.addView(child, index, params)
		} else {
			(findViewById<LinearLayout>(R.id.toolbar_contentView)).addView(child, index, params)
		}
	}

	override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
		if (child != null && child.id == R.id.title_toolbar_root) {
			super.addView(child, params)
		} else {
			(findViewById<LinearLayout>(R.id.toolbar_contentView)).addView(child, params)
		}
	}

	override fun addView(child: View?, width: Int, height: Int) {
		if (child != null && child.id == R.id.title_toolbar_root) {
			super.addView(child, width, height)
		} else {
			(findViewById<LinearLayout>(R.id.toolbar_contentView)).addView(child, width, height)
		}
	}

}
