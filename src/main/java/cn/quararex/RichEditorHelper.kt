/*
 * Keeps a RichEditor together with the formatting state the UI tracks: bold, italic and underline
 * flags, text and background colors, font size and a content-changed flag. An instance made by
 * Builder.build registers two listeners on the editor. Text changes set the changed flag, and
 * decoration changes push the stored colors, size and style flags back into the editor. The apply
 * and toggle methods update the stored value first and then forward it to the editor, so the
 * listener's later comparisons see the new state. Nearly every method dereferences editor with !!,
 * so an editor must be attached before those calls.
 */
package cn.quararex

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager

class RichEditorHelper {

    private var editor: RichEditor? = null

    private var isBold = false
    private var isItalic = false
    private var isUnderline = false

    private var hasContentChanged = false
    private var textColor = Color.BLACK
    private var textBackgroundColor = Color.WHITE
    private var fontSize = 3
    /**
     * Last text passed to the decoration listener, kept so that repeated reports with the same
     * text are skipped.
     */
    private var html = ""

    fun getEditor(): RichEditor? {
        return editor
    }

    fun getTextBackgroundColor(): Int {
        return textBackgroundColor
    }

    fun getTextColor(): Int {
        return textColor
    }

    fun getFontSize(): Int {
        return fontSize
    }

    fun getHtmlContent(): String {
        if (editor!!.html != null) {
            // 没有文字、图片和空格的空标签按空内容处理
            if (TextUtils.isEmpty(editor!!.text) && (!editor!!.html.contains("<img")) && (editor!!.html.startsWith("<")) && (!editor!!.html.contains("&nbsp"))) {
                // For example, "<p><br></p>" with empty editor text returns "" here, while content
                // holding an "<img" tag or "&nbsp" keeps its html.
                return ""
            }
            return editor!!.html
        }
        return ""
    }

    fun isBold(): Boolean {
        return isBold
    }

    fun isTextChanged(): Boolean {
        return hasContentChanged
    }

    fun isItalic(): Boolean {
        return isItalic
    }

    fun isUnderline(): Boolean {
        return isUnderline
    }

    fun focusEditor() {
        editor!!.focusEditor()
    }

    fun showKeyboard() {
        clearFocus()
        // Focus is cleared first. After 200 ms the soft keyboard is requested and the editor is
        // focused, and focus is requested again 300 ms later, about 500 ms after the call.
        editor!!.postDelayed({
            val imm = getEditor()!!.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(getEditor(), 0)
            focusEditor()
            focusAfterDelay(300)
        }, 200)
    }

    fun toggleBold() {
        // Flipping the flag and calling the editor together keeps isBold in step with the editor,
        // which the decoration listener checks against the reported types; the italic and
        // underline toggles follow the same pairing.
        isBold = !isBold
        editor!!.setBold()
    }

    fun toggleItalic() {
        isItalic = !isItalic
        editor!!.setItalic()
    }

    fun toggleUnderline() {
        isUnderline = !isUnderline
        editor!!.setUnderline()
    }

    /**
     * Only Builder.build reaches this; setEditor swaps the editor without registering these
     * listeners.
     */
    private fun attachEditor(editor: RichEditor) {
        this.editor = editor

        editor.setOnDecorationChangeListener { text, types ->
            if (html == text) {
                return@setOnDecorationChangeListener
            }
            // Recording the text before acting means a second report with identical text returns
            // early above.
            html = text

            // When isReady is set, setBold, setItalic or setUnderline is called only where the reported
            // types differ from isBold, isItalic or isUnderline.
            if (getEditor()!!.isReady){
                // Stored color, background and size are reapplied on each new report, so
                // formatting at the reported position follows the helper's state rather than the
                // surrounding text.
                getEditor()?.setTextColor(getTextColor())
                getEditor()?.setTextBackgroundColor(getTextBackgroundColor())
                getEditor()!!.setFontSize(getFontSize())

                if (isBold != types.contains(RichEditor.Type.BOLD)) {
                    getEditor()?.setBold()
                }
                if (isItalic != types.contains(RichEditor.Type.ITALIC)) {
                    getEditor()?.setItalic()
                }

                if (isUnderline != types.contains(RichEditor.Type.UNDERLINE)) {
                    getEditor()?.setUnderline()
                }
            }
        }

        // Any text change marks the content as changed; only setTextChanged clears the flag again.
        editor.setOnTextChangeListener { setTextChanged(true) }
    }

    fun setTextChanged(hasChanged: Boolean) {
        this.hasContentChanged = hasChanged
    }

    fun applyTextBackgroundColor(color: Int) {
        textBackgroundColor = color
        editor!!.setTextBackgroundColor(textBackgroundColor)
        focusAfterDelay()
    }

    fun applyTextColor(color: Int) {
        textColor = color
        editor!!.setTextColor(textColor)
        focusAfterDelay()
    }

    fun applyFontSize(size: Int) {
        // Values outside 0 through 7 throw IllegalStateException before any state changes, so 8
        // leaves fontSize untouched.
        if (size < 0 || size > 7) {
            throw IllegalStateException("The size value must be between 1 and 7")
        }
        fontSize = size
        editor!!.setFontSize(fontSize)
        focusAfterDelay()
    }

    fun setEditor(editor: RichEditor?) {
        this.editor = editor
    }

    /**
     * These setters change stored state only; colors and size reach the editor on the next
     * decoration report, and the flags affect that report's comparisons.
     */
    fun setTextBackgroundColor(textBackgroundColor: Int) {
        this.textBackgroundColor = textBackgroundColor
    }

    fun setTextColor(textColor: Int) {
        this.textColor = textColor
    }

    fun setFontSize(fontSize: Int) {
        this.fontSize = fontSize
    }

    fun setBold(isBold: Boolean) {
        this.isBold = isBold
    }

    fun setItalic(italic: Boolean) {
        isItalic = italic
    }

    fun setUnderline(underline: Boolean) {
        isUnderline = underline
    }

    // 设置提示
    fun setPlaceholder(placeholder: String) {
        editor!!.setPlaceholder(placeholder)
    }

    // 设置文本
    fun setHtml(contents: String) {
        editor!!.html = contents
    }

    fun setInputEnabled(inputEnabled: Boolean) {
        editor!!.setInputEnabled(inputEnabled)
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        editor!!.setPadding(left, top, right, bottom)
    }

    fun insertImage(imagePath: String, fileName:String,width: Int = 100) {
        // Focus is requested only while no text change has been recorded yet.
        if (!hasContentChanged) {
            focusEditor()
        }
        editor!!.insertImage(imagePath, fileName, width)
    }

    fun insertLink(href: String, title: String) {
        if (!hasContentChanged) {
            focusEditor()
        }
        editor!!.insertLink(href, title)
    }

    /**
     * The delay is in ms; 0 still posts, so focusEditor runs after the current message.
     */
    fun focusAfterDelay(delay: Long = 0) {
        editor!!.postDelayed({
            getEditor()!!.focusEditor()
        }, delay)
    }

    fun clearFocus() {
        editor!!.clearFocusEditor()
    }

    companion object Builder {
        /**
         * Use build rather than the constructor so that the text and decoration listeners are
         * registered.
         */
        fun build(editor: RichEditor): RichEditorHelper {
            val helper = RichEditorHelper()
            helper.attachEditor(editor)
            return helper
        }
    }
}
