// Stand-in for Anko (org.jetbrains.anko:anko-sdk27-coroutines): view listeners whose handlers
// are suspend lambdas, launched in the given context (main thread by default). They start
// undispatched, so the handler runs at once inside the callback up to its first suspension.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import android.widget.Adapter
import android.widget.AdapterView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

fun View.onClick(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(v: View?) -> Unit
) {
    // Anko launches with CoroutineStart.DEFAULT, so its handler starts only after the click
    // callback returns.
    setOnClickListener { v ->
        GlobalScope.launch(context, CoroutineStart.UNDISPATCHED) { handler(v) }
    }
}

fun AdapterView<out Adapter>.onItemSelectedListener(
    context: CoroutineContext = Dispatchers.Main,
    init: __AdapterView_OnItemSelectedListener.() -> Unit
) {
    val listener = __AdapterView_OnItemSelectedListener(context)
    listener.init()
    setOnItemSelectedListener(listener)
}

class __AdapterView_OnItemSelectedListener(private val context: CoroutineContext) : AdapterView.OnItemSelectedListener {
    private var onItemSelectedHandler: (suspend CoroutineScope.(AdapterView<*>?, View?, Int, Long) -> Unit)? = null

    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        val handler = onItemSelectedHandler ?: return
        GlobalScope.launch(context, CoroutineStart.UNDISPATCHED) { handler(p0, p1, p2, p3) }
    }

    fun onItemSelected(listener: suspend CoroutineScope.(AdapterView<*>?, View?, Int, Long) -> Unit) {
        onItemSelectedHandler = listener
    }

    /**
     * Ignored; Anko's listener lets a handler be set for this event.
     */
    override fun onNothingSelected(p0: AdapterView<*>?) {
    }
}
