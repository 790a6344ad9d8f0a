/*
 * Numeric EditText that keeps its text grouped 3-4-4 with single spaces, like a phone number.
 * onTextChanged regroups each change, writes it back and moves the cursor. phoneText strips
 * whitespace on read and groups on write. The grouping positions in the companion object are
 * shared by all instances.
 */
package com.calmevan.ui.widget

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import java.util.regex.Pattern

class PhoneEditText : AppCompatEditText, TextWatcher {
	constructor(context: Context) : super(context) {
		configureInputType()
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		configureInputType()
	}

	constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		configureInputType()
	}

	companion object {
		private var firstSpaceIndex = 3
		private var firstGroupEnd = 4
		private var secondSpaceIndex = 8
		private var secondGroupEnd = 9

	}

	var phoneText: String
		get() = stripWhitespace(text.toString())
		set(str) {
			setText(formatPhone(str))
		}

	/**
	 * For "13812345678", the fourth kept character brings the length to 4, so a space goes in
	 * before it, and length 9 repeats this, giving "138 1234 5678". Spaces at any index other than
	 * 3 and 8 are dropped.
	 */
	private fun formatPhone(str: String): String {
		val phoneBuilder = StringBuilder()
		for (i in 0 until str.length) {
			if (i == firstSpaceIndex || i == secondSpaceIndex || str[i] != ' ') {
				phoneBuilder.append(str[i])
				if (phoneBuilder.length == firstGroupEnd || phoneBuilder.length == secondGroupEnd) {
					if (phoneBuilder[phoneBuilder.length - 1] != ' ') {
						phoneBuilder.insert(phoneBuilder.length - 1, ' ')
					}
				}
			}
		}
		return phoneBuilder.toString()
	}

	override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
	}

	override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
		super.onTextChanged(sequence, start, before, count)
		if (sequence != null && sequence.isNotEmpty()) {
			val phoneBuilder = StringBuilder()
			for (i in 0 until sequence.length) {
				if (i == firstSpaceIndex || i == secondSpaceIndex || sequence[i] != ' ') {
					phoneBuilder.append(sequence[i])
					if (phoneBuilder.length == firstGroupEnd || phoneBuilder.length == secondGroupEnd) {
						if (phoneBuilder[phoneBuilder.length - 1] != ' ') {
							phoneBuilder.insert(phoneBuilder.length - 1, ' ')
						}
					}
				}
			}

			// setText re-enters this method, and the second pass rebuilds an identical string, so
			// this check ends the recursion.
			if (phoneBuilder.toString() != sequence.toString()) {
				// The cursor goes after the changed character. Typing the fourth digit after "138"
				// gives start 3 and before 0, and index 3 of "138 1" is a space, so the cursor
				// moves to 5.
				var index = start + 1
				if (phoneBuilder[start] == ' ') {
					if (before == 0) {
						index++
					} else {
						index--
					}
				} else { // 因为上边构建字符串的时候会去掉用户输入的空格，所以这里需要把这个空格再加上
					if (before == 1) {
						index--
					}
				}
				setText(phoneBuilder.toString())
				setSelection(index)
			}
		}
	}

	override fun afterTextChanged(editable: Editable?) {
	}

	/**
	 * The pattern's \s* also matches empty text, so find() succeeds on any non-null string and
	 * replaceAll removes every whitespace run. Null gives "".
	 */
	private fun stripWhitespace(string: String?): String {
		var str = ""
		if (string != null) {
			val p = Pattern.compile("\\s*|\t|\r|\n")
			val m = p.matcher(string)
			if (m.find()) {
				str = m.replaceAll("")
			}
		}
		return str
	}

	fun configureInputType() {
		inputType = InputType.TYPE_CLASS_NUMBER
	}
}
