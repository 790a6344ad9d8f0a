/*
 * A custom KeyboardView that is its own action listener, builds up to five Keyboard layouts from
 * XML on first use and draws every key itself. Callers set labels with setKeyLabels, register a
 * callback with setOnKeyListener, then pick a layout with setKeyBoardType. switchKeyboard records
 * the type and hands the matching layout to setKeyboard. onDraw reads keyboardType to choose
 * backgrounds, colours and text sizes, and onKey turns key codes into listener calls, shift
 * toggles or layout switches. The numeric layouts are relabelled each time their getter runs, so
 * label changes appear on the next switch.
 */
package com.calmevan.ui.keyboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import com.calmevan.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

class XinYeKeyBoardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : KeyboardView(context, attrs),
        KeyboardView.OnKeyboardActionListener {

    private lateinit var keyboardNum: Keyboard
    private lateinit var keyboardNumLarge: Keyboard
    private lateinit var keyboardLetter: Keyboard
    private lateinit var keyboardSymbol: Keyboard
    private lateinit var keyboardSymbolSmall: Keyboard
    /**
     * True only while onDraw walks the keys; onKey skips shift toggles during that time, so labels
     * and codes are not rewritten mid-draw.
     */
    private var drawing = false
    /**
     * Current case of the letter keys, flipped by toggleShift and read by onDraw to pick the shift
     * key background.
     */
    private var shifted = false
    /**
     * Receives character codes and the delete and done codes from onKey; while it is null those
     * presses are dropped.
     */
    private var keyListener: ((Int) -> Unit)? = null
    /**
     * Read only when the letter layout is first built, so changing it afterwards does not alter
     * that layout's last key.
     */
    var showSymbol = true
    /**
     * Checked on every -8 press to choose between the two symbol layouts.
     */
    var useSymbolSmall = false
    /**
     * Also decides keyboardOffset, which is applied once when each layout is built.
     */
    private var keyboardType = TYPE_NUM_LARGE //键盘类型
    /**
     * setKeyLabels accepts only "", ".", "X" or "P"; "P" makes the numeric getters shuffle the
     * digits.
     */
    var numKeyboardType = ""   //数字键盘类型
        private set
    private var specialKeyLabel: String = ""   //自定义按钮显示
    /**
     * -3 marks a blank key; onDraw keeps -3 keys white even when pressed on numeric layouts, and
     * onKey still forwards -3 to the listener.
     */
    private var specialKeyCode = -3  //自定义按钮逻辑
    private var doneLabel = "完成"  //完成按钮显示
    /**
     * Fixed order 1–9 then 0 used by assignDigitCodes; digitList below is a separate list that is
     * shuffled in place for "P" mode, leaving this order untouched.
     */
    private var digitChars = charArrayOf('1', '2', '3', '4', '5', '6', '7', '8', '9', '0')
    private var digitList = digitChars.toCollection(ArrayList())
    private val paint = Paint()
    /**
     * Text sizes are converted from sp to pixels once, at construction.
     */
    private val textSizeLetter = context.sp(28).toFloat()
    private val textSizeModifier = context.sp(18).toFloat()
    private val textSizeSymbol = context.sp(22).toFloat()
    private val textSizeSymbolModifier = context.sp(16).toFloat()
    private val darkTextColor = Color.BLACK
    private val textColor: Int = ContextCompat.getColor(context, R.color.colorText_black)
    private val keyBackground = ContextCompat.getDrawable(context, R.drawable.bg_border_white_corner_4dp)!!  //按键背景
    private val modifierBackground = ContextCompat.getDrawable(context,R.drawable.bg_border_e0e3e5_corner_4dp)!!
    private val primaryColorDrawable = ColorDrawable(ContextCompat.getColor(context, R.color.colorPrimary))
    private val whiteDrawable = ColorDrawable(Color.WHITE)
    /**
     * The pressed drawables swap the normal pair: a pressed normal key shows the grey bordered
     * shape, a pressed modifier shows the white one.
     */
    private val keyBackgroundPressed = ContextCompat.getDrawable(context,R.drawable.bg_border_e0e3e5_corner_4dp)!!
    private val modifierBackgroundPressed = ContextCompat.getDrawable(context,R.drawable.bg_border_white_corner_4dp)!!
    private val disabledPrimaryDrawable = ColorDrawable(ContextCompat.getColor(context,R.color.colorPrimary_disable))
    private val dividerDrawable = ColorDrawable(ContextCompat.getColor(context, R.color.primary_divider_bg))

    companion object {
        // Height forced by onMeasure regardless of the layout shown.
        private const val KEYBOARD_HEIGHT_DP = 216
        // Values accepted by setKeyBoardType; any other value falls back to the letter layout in
        // switchKeyboard.
        const val TYPE_NUM = 0
        const val TYPE_SYMBOL = 1
        const val TYPE_LETTER = 2
        const val TYPE_SYMBOL_SMALL = 3
        const val TYPE_NUM_LARGE = 4
    }

    private var screenWidth = 0

    init {
        isEnabled = true
        isPreviewEnabled = false
        // Registering itself here is what routes key presses to onKey below.
        onKeyboardActionListener = this
        paint.textAlign = Paint.Align.CENTER
        paint.isAntiAlias = true
        paint.strokeWidth = 1f
        val displaymetrics = DisplayMetrics()
        (context as FragmentActivity).windowManager.defaultDisplay.getMetrics(displaymetrics)
        screenWidth = displaymetrics.widthPixels
    }

    /**
     * 获取偏移量
     */
    private val keyboardOffset: Int
        get() =
            if (keyboardType != TYPE_NUM && keyboardType != TYPE_NUM_LARGE) {
                // Letter and symbol layouts are pushed down 7dp, numeric layouts 1dp.
                context.dip(7)
            } else {
                context.dip(1)
            }

    /**
     * Builds the letter layout once; later calls return the same instance, including any shift
     * changes made to it.
     */
    @get:Synchronized
    private val keyboardTypeLetter: Keyboard
        get() {
            if (!::keyboardLetter.isInitialized) {
                keyboardLetter = Keyboard(context, R.xml.keyboard_letter)
                applyKeyOffset(keyboardLetter)
                if (showSymbol) {
                    // The last key becomes the symbol switch (-8) or, with symbols hidden, a blank
                    // key (-3).
                    keyboardLetter.keys[keyboardLetter.keys.lastIndex].label = "#+="
                    keyboardLetter.keys[keyboardLetter.keys.lastIndex].codes[0] = -8
                } else {
                    keyboardLetter.keys[keyboardLetter.keys.lastIndex].label = ""
                    keyboardLetter.keys[keyboardLetter.keys.lastIndex].codes[0] = -3
                }

            }
            return keyboardLetter
        }

    @get:Synchronized
    private val keyboardTypeNum: Keyboard
        get() {
            if (!::keyboardNum.isInitialized) {
                keyboardNum = Keyboard(context, R.xml.keyboard_num)
                applyKeyOffset(keyboardNum)
            }
            // In "P" mode the digits are reshuffled on every call, so each switch to this layout
            // shows a new order.
            if (numKeyboardType == "P") {
                shuffleDigitKeys(keyboardNum)
            } else {
                assignDigitCodes(keyboardNum)
            }
            // keys[9] is the special key of this layout; its label and code are reapplied on every
            // call so the latest setKeyLabels values show.
            keyboardNum.keys[9].label = specialKeyLabel
            keyboardNum.keys[9].codes[0] = specialKeyCode
            return keyboardNum
        }

    @get:Synchronized
    private val keyboardTypeNumLarge: Keyboard
        get() {
            if (!::keyboardNumLarge.isInitialized) {
                keyboardNumLarge = Keyboard(context, R.xml.keyboard_num_large)
                applyKeyOffset(keyboardNumLarge)
            }
            if (numKeyboardType == "P") {
                shuffleDigitKeys(keyboardNumLarge)
            } else {
                assignDigitCodes(keyboardNumLarge)
            }
            // keys[10] shows the done label and keys[11] is the special key in the large numeric
            // layout.
            keyboardNumLarge.keys[10].label = doneLabel
            keyboardNumLarge.keys[11].label = specialKeyLabel
            keyboardNumLarge.keys[11].codes[0] = specialKeyCode
            return keyboardNumLarge
        }

    @get:Synchronized
    private val keyboardTypeSymbol: Keyboard
        get() {
            if (!::keyboardSymbol.isInitialized) {
                keyboardSymbol = Keyboard(context, R.xml.keyboard_symbol)
                applyKeyOffset(keyboardSymbol)
            }
            return keyboardSymbol
        }

    @get:Synchronized
    private val keyboardTypeSymbolSmall: Keyboard
        get() {
            if (!::keyboardSymbolSmall.isInitialized) {
                keyboardSymbolSmall = Keyboard(context, R.xml.keyboard_symbol_small)
                applyKeyOffset(keyboardSymbolSmall)
            }
            return keyboardSymbolSmall
        }

    override fun onDraw(canvas: Canvas) {
        // Nothing is set until the first setKeyBoardType call, so there is nothing to draw before
        // that.
        if (keyboard == null) return
        drawing = true
        if(keyboardType == TYPE_NUM_LARGE|| keyboardType == TYPE_NUM){
            // On numeric layouts the whole canvas is filled with the divider colour, which shows
            // through the gaps between the key backgrounds.
            canvas.drawColor(ContextCompat.getColor(context, R.color.primary_divider_bg))
        }
        val keys = keyboard.keys
        for (key in keys) {
            // Reset for each key because the done branch below changes the colour to white.
            paint.color = if (keyboardType == TYPE_NUM || keyboardType == TYPE_NUM_LARGE) textColor else darkTextColor
            val background: Drawable = when {
                // Branch order matters: the delete and done cases must come before the general
                // numeric branch, which would otherwise catch them.
                keyboardType == TYPE_NUM && key.codes[0] == Keyboard.KEYCODE_DELETE -> if (key.pressed) disabledPrimaryDrawable else primaryColorDrawable
                keyboardType == TYPE_NUM_LARGE && key.codes[0] == Keyboard.KEYCODE_DONE -> {
                    paint.color = Color.WHITE
                    if (key.pressed) disabledPrimaryDrawable else primaryColorDrawable
                }
                keyboardType == TYPE_NUM || keyboardType == TYPE_NUM_LARGE -> when {
                    key.codes[0] == -3 -> whiteDrawable
                    key.pressed -> dividerDrawable
                    else -> whiteDrawable
                }
                key.codes[0] == Keyboard.KEYCODE_SHIFT && shifted -> if (key.pressed) keyBackgroundPressed else keyBackground
                key.sticky || key.modifier -> if (key.pressed) modifierBackgroundPressed else modifierBackground
                else -> if (key.pressed) keyBackgroundPressed else keyBackground
            }
            // Bounds start at the origin because the canvas is moved to the key's position just
            // below and moved back at the end of the loop.
            background.setBounds(0, 0, key.width, key.height)

            canvas.translate((key.x + paddingLeft).toFloat(), (key.y + paddingTop).toFloat())
            background.draw(canvas)

            val textSize = when {
                // The done key gets 24sp on any layout; "X" and "." labels on numeric layouts get
                // 25sp.
                key.codes[0] == Keyboard.KEYCODE_DONE -> context.sp(24).toFloat()
                (keyboardType == TYPE_NUM || keyboardType == TYPE_NUM_LARGE) && (key.label == "X" || key.label == ".") -> context.sp(25).toFloat()
                (keyboardType == TYPE_NUM || keyboardType == TYPE_NUM_LARGE) && key.modifier -> textSizeModifier
                keyboardType == TYPE_NUM || keyboardType == TYPE_NUM_LARGE -> textSizeLetter
                key.modifier -> textSizeSymbolModifier
                else -> textSizeSymbol
            }
            paint.textSize = textSize

            if (key.label != null) {
                // calculate the position of the label
                // draw the text for this key
                paint.setShadowLayer(0f, 0f, 0f, Color.WHITE)
                // x is the centre of the key width inside the padding; y is the vertical centre
                // plus half of (textSize − descent), e.g. height 100, no padding, textSize 50,
                // descent 10 gives y = 50 + 20 = 70.
                canvas.drawText(
                    key.label.toString(),
                    ((key.width - paddingLeft - paddingRight) / 2 + paddingLeft).toFloat(),
                    (key.height - paddingTop - paddingBottom) / 2 + (paint.textSize - paint.descent()) / 2 + paddingTop,
                    paint
                )

                paint.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
            } else if (key.icon != null) {
                // calculate the position of the icon
                val drawableWidth = key.width - paddingLeft - paddingRight
                var drawableHeight = key.height

                // The icon height is the key height minus 84dp on the large numeric layout and
                // minus 30dp on every other layout.
                drawableHeight = if (keyboardType == TYPE_NUM_LARGE) drawableHeight - context.dip(84) else drawableHeight - context.dip(30)

                val intrinsicWidth = key.icon.intrinsicWidth
                val intrinsicHeight = key.icon.intrinsicHeight
                val drawableX: Int
                val drawableY: Int

                // The width is scaled to keep the icon's aspect ratio with integer maths, e.g.
                // 48×32 intrinsic and height 60 gives 48·60/32 = 90.
                var drawableW = intrinsicWidth * drawableHeight / intrinsicHeight
                var drawableH = drawableHeight
                // Centres the scaled icon horizontally and vertically inside the padded key.
                drawableX = (drawableWidth - drawableW) / 2 + paddingLeft
                drawableY = (key.height - paddingTop - paddingBottom - drawableH) / 2 + paddingTop

                canvas.translate(drawableX.toFloat(), drawableY.toFloat())
                key.icon.setBounds(0, 0, drawableW, drawableH)
                key.icon.draw(canvas)
                // Undoes the icon offset so the key translation can be reversed exactly below.
                canvas.translate(-drawableX.toFloat(), -drawableY.toFloat())
            }
            // Reverses the key translation so the next key starts from the canvas origin.
            canvas.translate((-key.x - paddingLeft).toFloat(), (-key.y - paddingTop).toFloat())
        }
        drawing = false
    }

    // -3-自定义键盘； -4-完成；-5-退格；-6-清空
    // -7-切换到数字键盘； -8-切换到#+=键盘；-9-切换到字母键盘

    override fun onKey(primaryCode: Int, keyCodes: IntArray) {
        // Delete (-5) and done (-4) go to the listener; -7, -8 and -9 switch layouts; space is
        // ignored; every other code, including -3 and -6, goes to the listener.
        when (primaryCode) {
            Keyboard.KEYCODE_DELETE, Keyboard.KEYCODE_DONE -> {
                keyListener?.invoke(primaryCode)
            }
            Keyboard.KEYCODE_SHIFT -> {
                // Shift presses that arrive during onDraw are dropped rather than queued.
                if (!drawing) {
                    toggleShift()
                }
            }
            -7 -> switchKeyboard(TYPE_NUM)
            -8 -> switchKeyboard(if (useSymbolSmall) TYPE_SYMBOL_SMALL else TYPE_SYMBOL)
            -9 -> switchKeyboard(TYPE_LETTER)
            ' '.toInt() -> {
            }
            else ->
                keyListener?.invoke(primaryCode)
        }
    }

    override fun onPress(primaryCode: Int) {

    }

    override fun onRelease(primaryCode: Int) {

    }

    override fun onText(text: CharSequence) {
    }

    override fun swipeDown() {
    }

    override fun swipeLeft() {
    }

    override fun swipeRight() {
    }

    override fun swipeUp() {
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    }

    /**
     * The height is always 216dp, keeping the incoming height mode.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(context.dip(KEYBOARD_HEIGHT_DP), View.MeasureSpec.getMode(heightMeasureSpec))
        )
    }

    override fun onTouchEvent(me: MotionEvent): Boolean {
        // Multi-touch events are refused, so only single-pointer gestures reach KeyboardView.
        if (me.pointerCount > 1) return false
        return super.onTouchEvent(me)
    }

    fun setKeyBoardType(type: Int) {
        switchKeyboard(type)
    }

    fun setOnKeyListener(listener: (Int) -> Unit) {
        keyListener = listener
    }

    /**
     * Walks the keys in layout order and gives each non-modifier key the next digit as label and
     * code; a layout with more than ten such keys would run past digitChars and throw.
     */
    private fun assignDigitCodes(keyboard: Keyboard) {
        var digitIndex = 0
        for (key in keyboard.keys) {
            if (!key.modifier) {
                key.codes[0] = digitChars[digitIndex].toInt()
                key.label = digitChars[digitIndex].toString()
                digitIndex++
            }
        }
    }

    //numKeyboardType 数字键盘的类型："" 、.、X、P（P 为随机排列的数字）；specialKeyLabel 自定义按钮的内容；doneLabel 完成按钮的内容
    fun setKeyLabels(numKeyboardType: String, specialKeyLabel: String, doneLabel: String) {
        // An unknown type is rejected outright, leaving the special and done labels unchanged as
        // well.
        if(numKeyboardType != "" && numKeyboardType != "." && numKeyboardType != "X" && numKeyboardType != "P"){
            return
        }
        this.numKeyboardType = numKeyboardType
        // "." and "X" send their character codes (46 and 88), "清空" sends -6, "ABC" sends -9, which
        // onKey turns into a switch to letters; any other label gives a blank -3 key.
        when (specialKeyLabel) {
            "." -> {
                this.specialKeyLabel = specialKeyLabel
                this.specialKeyCode = '.'.toInt()
            }
            "X" -> {
                this.specialKeyLabel = specialKeyLabel
                this.specialKeyCode = 'X'.toInt()
            }
            "清空" -> {
                this.specialKeyLabel = specialKeyLabel
                this.specialKeyCode = -6 //清空
            }
            "ABC" -> {
                this.specialKeyLabel = specialKeyLabel
                this.specialKeyCode = -9  //切换字母
            }
            else -> {
                this.specialKeyLabel = ""
                this.specialKeyCode = -3
            }
        }
        // An empty done label keeps the previous one.
        if (doneLabel.isNotEmpty()) {
            this.doneLabel = doneLabel
        }
    }

    /**
     * shuffle key numbers
     *
     * @param keyboard
     */
    private fun shuffleDigitKeys(keyboard: Keyboard) {
        // The shuffled order stays in digitList until the next shuffle.
        digitList.shuffle()
        var digitIndex = 0
        for (key in keyboard.keys) {
            if (!key.modifier) {
                key.codes[0] = digitList[digitIndex].toInt()
                key.label = digitList[digitIndex].toString()
                digitIndex++
            }
        }
    }

    /**
     * toggle upper/lower case letters
     */
    @Synchronized
    private fun toggleShift() {
        // Acts on whichever layout is currently set, not only the letter layout.
        shifted = !shifted
        val keyboard = keyboard
        val keys = keyboard.keys
        //shift,switch key drawable
        if (shifted) {
            for (key in keys) {
                // Only labels that are a single ASCII letter change, and their code follows the
                // new case, e.g. "a" (97) becomes "A" (65).
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase()
                    key.codes[0] = key.label.toString().toCharArray()[0].toInt()
                }
                // The shift key's icon is swapped to show the new state.
                if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                    key.icon = ContextCompat.getDrawable(context, R.drawable.keyboard_icon_shift_check)
                }
            }
        } else {
            for (key in keys) {
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase()
                    key.codes[0] = key.label.toString().toCharArray()[0].toInt()
                }
                if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                    key.icon = ContextCompat.getDrawable(context, R.drawable.keyboard_icon_shift)
                }
            }
        }
    }

    private fun switchKeyboard(type: Int) {
        // Set before the getter runs so that keyboardOffset, used when a layout is first built,
        // and onDraw both see the new type.
        keyboardType = type
        val keyboard = when (type) {
            TYPE_NUM -> keyboardTypeNum
            TYPE_LETTER -> keyboardTypeLetter
            TYPE_SYMBOL -> keyboardTypeSymbol
            TYPE_SYMBOL_SMALL -> keyboardTypeSymbolSmall
            TYPE_NUM_LARGE -> keyboardTypeNumLarge
            else -> keyboardTypeLetter
        }
        setKeyboard(keyboard)
    }

    private fun applyKeyOffset(keyboard: Keyboard) {
        val offset = keyboardOffset
        for (key in keyboard.keys) {
            // Moves every key down in place; each getter calls this only once per layout, so the
            // offset is never applied twice.
            key.y += offset
        }
    }

    private fun isLetter(str: String): Boolean {
        // Matches the whole string, so only a single letter passes: "a" is true, "ab" and "" are
        // false.
        return str.matches("[a-zA-Z]".toRegex())
    }
}
