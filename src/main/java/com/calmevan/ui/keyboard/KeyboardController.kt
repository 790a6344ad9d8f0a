/*
 * Turns key codes from a custom keyboard view into inserts, deletes, clears or a confirm. These
 * edits go to a bound EditText or, when none is bound, to an internal text buffer. In bound mode
 * an optional TextWatcher checks each edit, reverts rejected ones and copies accepted text into
 * the buffer. In unbound mode the insert, delete and setText paths check and notify directly. A
 * check combines a length limit, a format test chosen by the view's mode and a caller filter. On
 * the number keyboard, reaching the length limit fires the completion callback without a confirm
 * press.
 */
package com.calmevan.ui.keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.inputmethodservice.Keyboard
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.calmevan.R
import com.calmevan.util.InputValidator
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColorResource

// =====================================================================================
// 键盘控制器，管理键盘布局与输入
// =====================================================================================
class KeyboardController(context: Context) {

    private val KEY_DELETE = Keyboard.KEYCODE_DELETE    /* 删除键code */
    private val KEY_CONFIRM = Keyboard.KEYCODE_DONE   /* 确认键code */
    /**
     * Custom code for the clear key, handled in the key listener beside the two platform codes.
     */
    private val KEY_CLEAR = -6      /* 清空键code */
    /**
     * Inflated on first access; the init block touches keyBoard, so inflation happens during
     * construction.
     */
    private val rootView: View by lazy { LayoutInflater.from(context).inflate(R.layout.keyboard_layout, null) }
    private val keyBoard: XinYeKeyBoardView by lazy { rootView.findViewById<XinYeKeyBoardView>(R.id.keyboard) }
    private val fromSafe: TextView by lazy { rootView.findViewById<TextView>(R.id.from_safe) }
    private val tvSure: TextView by lazy { rootView.findViewById<TextView>(R.id.tvSure) }
    private var editText: EditText? = null
    /**
     * Holds the text on its own when no EditText is bound; otherwise it is a copy that only the
     * bind watcher refreshes.
     */
    private val inputStr = StringBuilder()
    /**
     * This default leaves length unlimited, so auto-confirm cannot trigger until a limit is set.
     */
    private var maxLen = Int.MAX_VALUE
    /**
     * Passed to the decimal check when the view reports the "." mode.
     */
    private var decimalNum = 2
    /**
     * Auto-confirm in the insert, setText and watcher paths requires this to equal TYPE_NUMBER.
     */
    private var keyBoardType = TYPE_NUMBER
    private var onListener: (text: String) -> Unit = EmptyCompleteCallback
    private var onChange: (text: String) -> Unit = EmptyChangeCallback
    private var autoConfirm = true
    private var filter: (text: String) -> Boolean = DefaultInputFilter
    private var checkInput: (text: String) -> Boolean = DefaultCompleteCheck

    companion object {
        const val TYPE_NUMBER = 0
        const val TYPE_CUSTOM = 4
        const val TYPE_ALPHA = 2
        const val MODE_SYMBOL = 100
    }

    init {

        // Non-negative codes are inserted as characters; negative codes other than the three
        // handled ones are ignored.
        keyBoard.setOnKeyListener { code ->
            when (code) {
                KEY_CONFIRM -> {
                    // Reports the buffer rather than reading the EditText, so in bound mode it
                    // holds only what the watcher has copied.
                    onListener(inputStr.toString())
                }
                KEY_CLEAR -> {
                    clearInput()
                }
                KEY_DELETE -> {
                    deleteCharacter()
                }
                else -> {
                    if (code >= 0) {
                        insertText(code.toChar().toString())
                    }
                }
            }
        }
        tvSure.setOnClickListener {
            onListener(inputStr.toString())
        }
    }


    /******************************* 公开方法 *******************************/

    /** 获取当前键盘View */  fun getKeyboardView(): View = rootView
    /** 获取当前键盘高度 */  fun getHeight(): Int = if (tvSure.visibility == View.GONE) fromSafe.context.dip(246) else fromSafe.context.dip(256)
    /** 获取键盘文字 */     fun getText(): String = inputStr.toString()
    /** 获取绑定EditText */ fun getEditText(): EditText? = editText
    /** 获取最大输入长度 */ fun getMaxLength(): Int = maxLen
    /** 设置最大输入长度 */ fun setMaxLength(length: Int) { maxLen = length }
    /** 是否自动检测完成 */ fun isAutoConfirm(): Boolean = autoConfirm
    /** 自动检测完成    */ fun setAutoConfirm(enable: Boolean) { autoConfirm = enable }
    /** 获取小数位数    */ fun getDecimalDigits(): Int = decimalNum
    /** 设置小数位数    */ fun setDecimalDigits(digits: Int) { decimalNum = digits }

    /**
     * 函数作用：绑定键盘至输入框
     * 参数：
     *     editText    绑定的输入框，为空不绑定
     *     watch       是否添加输入监听
     *     filter      输入过滤器
     *     checkInput  自动确认前的输入校验
     * */
    @SuppressLint("ClickableViewAccessibility")
    fun bind(editText: EditText?, watch: Boolean = false, filter: (text: String) -> Boolean = AcceptAllFilter, checkInput: (text: String) -> Boolean = AcceptAllValidator) {
        // A null argument returns before anything changes, keeping any earlier binding, filter and
        // check.
        if (editText == null) return
        this.editText = editText
        this.checkInput = checkInput
        this.filter = filter
        /*锁定键盘，防止弹出系统键盘*/
        try {
            // Called by reflection so that a failing lookup only prints a stack trace. Passing
            // false keeps the system soft keyboard from opening when the field gains focus.
            val method = EditText::class.java.getMethod("setShowSoftInputOnFocus", Boolean::class.javaPrimitiveType)  //系统API
            method.isAccessible = true
            method.invoke(editText, false)
        } catch (e: Exception) { e.printStackTrace() }
        if (watch) {
            editText.addTextChangedListener(object : TextWatcher {
                // Text and cursor captured before each change and restored when that change is
                // rejected; flag marks a revert in progress.
                var old = ""
                var index = 0
                var flag = false
                override fun afterTextChanged(s: Editable?) {
                    val verify = isVerify(s.toString())
                    if (verify && filter(s.toString())) {
                        onChange.invoke(s.toString())
                        inputStr.clear()
                        inputStr.append(s.toString())
                        // Example: with maxLen 6 on the number keyboard, the sixth digit gives
                        // length 6 >= 6, and if checkInput accepts, onListener receives all six
                        // digits. maxLen 0 is excluded because isVerify then lets only empty text
                        // through.
                        if (autoConfirm && keyBoardType == TYPE_NUMBER && (s?.length ?: 0) >= maxLen && maxLen != 0 && checkInput(s.toString())) {
                            onListener.invoke(s.toString())
                        }
                    } else {
                        flag = true
                        if (s is Spannable) {
                            // Writing the old text back fires this watcher again with that text.
                            // Meanwhile flag stops beforeTextChanged from overwriting old and
                            // index, and the nested pass re-checks the restored text.
                            s.replace(0, s.length, old)
                            Selection.setSelection(s, index)
                            flag = false
                        }
                    }
                }
                // Skipped while reverting, so the snapshot keeps the last accepted text and its
                // cursor.
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { if (flag) return else { old = s.toString(); index = editText.selectionStart } }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
    }

    /**
     * 函数作用：显示字母/符号键盘
     * 参数：
     *     keyBoardMode  是否使用小符号键盘
     *     showYard      是否显示"P"键
     *     confirm       是否显示确认按钮
     *     keyboardType  键盘类型
     *     showSymbol    是否显示符号
     * */
    fun showKeyBoard(keyBoardMode: Boolean, showYard: Boolean = true, confirm: Boolean = true, keyboardType: Int = TYPE_ALPHA, showSymbol: Boolean = true) {
        // TYPE_NUMBER passes through and MODE_SYMBOL becomes one of the view's symbol types,
        // picked by keyBoardMode. Every other value, TYPE_CUSTOM included, becomes TYPE_ALPHA.
        keyBoardType = when (keyboardType) {
            TYPE_NUMBER -> TYPE_NUMBER
            MODE_SYMBOL -> if (keyBoardMode) XinYeKeyBoardView.TYPE_SYMBOL_SMALL else XinYeKeyBoardView.TYPE_SYMBOL
            else -> TYPE_ALPHA
        }
        showConfirm(confirm)
        // The first label is "P" or empty depending on showYard; the third is always empty here.
        keyBoard.setKeyLabels(if (showYard) "P" else "", "ABC", "")
        keyBoard.useSymbolSmall = keyBoardMode
        keyBoard.showSymbol = showSymbol
        keyBoard.setKeyBoardType(keyBoardType)
    }
    /** 显示数字键盘 */
    fun showNumber(left: String, right: String, confirm: Boolean = false) {
        keyBoardType = TYPE_NUMBER
        showConfirm(confirm)
        keyBoard.setKeyLabels(left, right, "")
        keyBoard.setKeyBoardType(keyBoardType)

    }
    /** 显示自定义键盘 */
    fun showCustom(left: String, right: String, upgrade: String, confirm: Boolean = false) {
        // This type never auto-confirms, since every auto-confirm check requires TYPE_NUMBER.
        keyBoardType = TYPE_CUSTOM
        showConfirm(confirm)
        keyBoard.setKeyLabels(left, right, upgrade)
        keyBoard.setKeyBoardType(keyBoardType)
    }

    /** 设置文本 */
    fun setText(text: String, changed: Boolean = true) {
        // EditText.setText returns Unit when a field is bound, so the elvis branch runs only when
        // editText is null. In bound mode any check happens in the watcher, if bind installed one,
        // and the cursor moves to the end.
        editText?.setText(text)?.apply { val s = editText?.editableText; if (s is Spannable) Selection.setSelection(s, s.length) } ?: run {
            // Rejected text leaves the buffer as it was, but still notifies with that buffer when
            // changed is true.
            if (isVerify(text) && filter(text)) {
                inputStr.delete(0, inputStr.length)
                inputStr.append(text)
                dispatchChange(inputStr.toString(), changed)
                if (autoConfirm && keyBoardType == TYPE_NUMBER && inputStr.length >= maxLen && maxLen != 0) onListener(inputStr.toString())
            } else dispatchChange(inputStr.toString(), changed)
        }
    }

    /** 设置回调 */
    fun setOnListener(onListener: (text: String) -> Unit = EmptyCompleteListener, onChange: (text: String) -> Unit = EmptyChangeListener) {
        this.onListener = onListener
        this.onChange = onChange
    }



    /******************************* 私有方法 *******************************/

    /** 是否显示确认按钮 */
    private fun showConfirm(visible: Boolean) {
        // Hiding the button drops getHeight from 256 to 246 dp and switches fromSafe to 12sp with
        // the colour resource.
        tvSure.visibility = if (visible) View.VISIBLE else View.GONE
        fromSafe.let {
            if (visible) {
                it.setTextColor(Color.BLACK)// 文本颜色
                it.textSize = 15f
            } else {
                it.textColorResource = R.color.colorText_black
                it.textSize = 12f
            }
        }
    }

    /** 清空数据 */
    private fun clearInput() {
        val edit = editText
        if (edit != null) {
            // Clearing goes through the EditText, so an installed watcher sees the empty text and
            // copies it.
            edit.setText("")
            edit.editableText.apply { if (this is Spannable) Selection.setSelection(this, length) }
        } else { inputStr.delete(0, inputStr.length); dispatchChange("") }
    }

    /** 删除字符 */
    private fun deleteCharacter() {
        val edit = editText
        if (edit != null) {
            val text = edit.editableText
            val start = edit.selectionStart
            // With a collapsed cursor the character before it is deleted, and nothing happens at
            // position 0; a range selection is deleted as a whole.
            if (start == edit.selectionEnd) {
                if (edit.selectionStart != 0) {
                    text.delete(edit.selectionStart - 1, edit.selectionStart)
                }
            } else {
                text?.delete(edit.selectionStart, edit.selectionEnd)
            }
        } else if (inputStr.isNotEmpty()) { inputStr.delete(inputStr.length - 1, inputStr.length); dispatchChange(inputStr.toString()) }
    }

    /** 回调并设置光标 */
    private fun dispatchChange(text: String, changed: Boolean = true) { if (changed) onChange.invoke(text); editText?.editableText?.let { Selection.setSelection(it, it.length) } }

    /** 插入字符 */
    private fun insertText(value: String) {
        editText?.let { edit ->
            val text = edit.editableText
            val start = edit.selectionStart
            // Typing over a selection replaces it; after the delete, selectionStart is the start
            // of the removed range, where the value is inserted.
            if (start == edit.selectionEnd) {
                text.insert(edit.selectionStart, value)
            }else {
                text.delete(edit.selectionStart, edit.selectionEnd)
                text.insert(edit.selectionStart, value)
            }
        } ?: run<Unit> {
            // Appended first so the whole candidate is checked, then trimmed off again by
            // value.length if rejected.
            inputStr.append(value)
            // The length and format check sees the whole buffer, but the filter sees only the new
            // characters, unlike in the watcher and setText paths.
            if (isVerify(inputStr.toString()) && filter(value)) {
                dispatchChange(inputStr.toString())
                // Same completion rule as the watcher: number keyboard, limit reached, nonzero
                // limit and checkInput passing.
                if (autoConfirm && keyBoardType == TYPE_NUMBER && inputStr.length >= maxLen && maxLen != 0) if (checkInput.invoke(inputStr.toString())) onListener(inputStr.toString())
            } else inputStr.delete(inputStr.length - value.length, inputStr.length)
        }
    }

    /** 校验数据是否正确 */
    private fun isVerify(text: String): Boolean {
        return when {
            // Empty text always passes, so clearing or deleting down to nothing is never rejected.
            text == "" -> true
            // Length above maxLen fails before any format test; exactly maxLen passes.
            text.length > maxLen -> false
            else -> {
                // The mode string reported by the view picks the test: "." passes text and
                // decimalNum to isDecimalInput, "X" uses isIdCardInput, and any other value
                // accepts.
                when (keyBoard.numKeyboardType) {
                    "." ->InputValidator.isDecimalInput(text, decimalNum)
                    "X" -> InputValidator.isIdCardInput(text)
                    else -> true
                }
            }
        }
    }
}
