// Stand-in for the renamed copy of the WebView rich-text editor (jp.wasabeef:richeditor-android
// 1.2.x) the app calls cn.quararex.RichEditor: a WebView showing a contenteditable page built from
// the HTML it is given; formatting runs through evaluateJavascript/document.execCommand; the page
// reports edits and bold/italic/underline state back through a JavaScript interface.
package cn.quararex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class RichEditor extends WebView {

    /**
     * Only three states exist here. The library's Type also covers strike-through, subscript,
     * superscript, headings, lists and alignments, so states like those are never passed to the
     * decoration listener.
     */
    public enum Type {
        BOLD,
        ITALIC,
        UNDERLINE
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    public interface OnDecorationStateListener {
        void onStateChangeListener(String text, List<Type> types);
    }

    private static final String BRIDGE = "RichEditorBridge";

    /** True once the page of the latest load has run its script; commands wait for it. */
    public boolean isReady = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> pending = new ArrayList<>();
    private String contents = "";
    private String placeholder = "";
    private int loadId = 0;
    private OnTextChangeListener textChangeListener;
    private OnDecorationStateListener decorationStateListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE);
        load();
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setOnDecorationChangeListener(OnDecorationStateListener listener) {
        decorationStateListener = listener;
    }

    /** Replaces the content and reloads the editor page with it. */
    public void setHtml(String contents) {
        // Reloads the whole page, so caret, selection and undo history are lost, and commands
        // issued meanwhile wait for the new page. The library instead swaps the content through
        // its page script without reloading.
        this.contents = contents == null ? "" : contents;
        load();
    }

    /** The HTML last given to setHtml, or as last edited in the page. */
    public String getHtml() {
        return contents;
    }

    /** The content as plain text (tags removed, trimmed). */
    public String getText() {
        return contents.replaceAll("<[^>]*>", "").trim();
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder == null ? "" : placeholder;
        exec("ed.setAttribute('placeholder'," + js(this.placeholder) + ");");
    }

    public void setInputEnabled(boolean inputEnabled) {
        exec("ed.contentEditable=" + js(String.valueOf(inputEnabled)) + ";");
    }

    public void setBold() {
        exec("document.execCommand('bold',false,null);");
    }

    public void setItalic() {
        exec("document.execCommand('italic',false,null);");
    }

    public void setUnderline() {
        exec("document.execCommand('underline',false,null);");
    }

    public void setTextColor(int color) {
        exec("document.execCommand('foreColor',false," + js(hex(color)) + ");");
    }

    public void setTextBackgroundColor(int color) {
        exec("document.execCommand('hiliteColor',false," + js(hex(color)) + ");");
    }

    /** HTML font size 1..7. */
    public void setFontSize(int fontSize) {
        if (fontSize > 7 || fontSize < 1) {
            throw new IllegalArgumentException("Font size should have a value between 1-7");
        }
        exec("document.execCommand('fontSize',false,'" + fontSize + "');");
    }

    public void insertImage(String url, String alt, int width) {
        exec("var i=document.createElement('img');i.src=" + js(url) + ";i.alt=" + js(alt)
                + ";i.width=" + width + ";document.execCommand('insertHTML',false,i.outerHTML);");
    }

    public void insertLink(String href, String title) {
        exec("var a=document.createElement('a');a.href=" + js(href) + ";a.textContent=" + js(title)
                + ";document.execCommand('insertHTML',false,a.outerHTML);");
    }

    public void focusEditor() {
        requestFocus();
        exec("ed.focus();");
    }

    public void clearFocusEditor() {
        exec("ed.blur();");
    }

    private void load() {
        // Commands not yet run stay queued for the new page.
        isReady = false;
        loadId++;
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>#editor{min-height:100%;outline:0;word-wrap:break-word}"
                + "#editor:empty:before{content:attr(placeholder);color:#9e9e9e}</style></head><body>"
                + "<div id=\"editor\" contenteditable=\"true\" placeholder=\"" + TextUtils.htmlEncode(placeholder) + "\">"
                + contents + "</div><script>"
                + "var ed=document.getElementById('editor');"
                + "function st(){var t=[];['bold','italic','underline'].forEach(function(c){"
                + "if(document.queryCommandState(c))t.push(c.toUpperCase());});" + BRIDGE + ".onState(t.join(','));}"
                + "ed.addEventListener('input',function(){" + BRIDGE + ".onText(ed.innerHTML);st();});"
                + "ed.addEventListener('keyup',st);ed.addEventListener('click',st);"
                + BRIDGE + ".ready(" + loadId + ");</script></body></html>";
        // The page is built inline here. The library loads its own editor page and script from
        // assets and reports text and state through callback URLs caught in
        // shouldOverrideUrlLoading, not through a JavaScript interface.
        loadDataWithBaseURL("file:///android_asset/", page, "text/html", "UTF-8", null);
    }

    /** Runs a script in the page now, or once the page is ready. */
    private void exec(String script) {
        if (isReady) {
            evaluateJavascript(script, null);
        } else {
            pending.add(script);
        }
    }

    private static String hex(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /** A JavaScript string literal. */
    private static String js(String s) {
        StringBuilder b = new StringBuilder("'");
        for (char c : (s == null ? "" : s).toCharArray()) {
            switch (c) {
                case '\\': b.append("\\\\"); break;
                case '\'': b.append("\\'"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '<': b.append("\\x3C"); break;
                case '\u2028': b.append("\\u2028"); break;
                case '\u2029': b.append("\\u2029"); break;
                default: b.append(c);
            }
        }
        return b.append('\'').toString();
    }

    /** Called by the page on the WebView's bridge thread; everything is handed to the main thread. */
    private class Bridge {
        @JavascriptInterface
        public void ready(final int id) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (id != loadId) {
                        return;
                    }
                    isReady = true;
                    for (String script : pending) {
                        evaluateJavascript(script, null);
                    }
                    pending.clear();
                }
            });
        }

        @JavascriptInterface
        public void onText(final String html) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    contents = html == null ? "" : html;
                    if (textChangeListener != null) {
                        textChangeListener.onTextChange(contents);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onState(final String state) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<Type> types = new ArrayList<>();
                    for (Type type : Type.values()) {
                        if (state != null && state.contains(type.name())) {
                            types.add(type);
                        }
                    }
                    if (decorationStateListener != null) {
                        decorationStateListener.onStateChangeListener(state, types);
                    }
                }
            });
        }
    }
}
