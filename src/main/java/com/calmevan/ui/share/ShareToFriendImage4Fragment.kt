/*
 * Shows one background image chosen by bgIndex, where "1", "2" and "3" read entries 0, 1 and 2 of
 * backgroundList. Each index has its own bundled default drawable, used when the list or the
 * chosen URL is missing. The factory create sets both fields directly on the new instance. Only
 * bgIndex is written to the saved state and read back from it.
 */
package com.calmevan.ui.share

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.calmevan.R
import com.calmevan.bean.share.GetUserCodeBgBean
import com.calmevan.util.ext.loadImageUrl

class ShareToFriendImage4Fragment : Fragment() {

    companion object {
        private const val STATE_KEY = "ShareToFriend_Image4Fragment"

        fun create(bgIndex: String, backgroundList: ArrayList<GetUserCodeBgBean>) =
                ShareToFriendImage4Fragment().apply {
                    this.bgIndex = bgIndex
                    this.backgroundList = backgroundList
                }
    }

    /**
     * Defaults to "1". Any value other than "1", "2" or "3" matches no branch in onCreateView, so
     * the image view is left as the layout set it.
     */
    private var bgIndex: String = "1"
    private var backgroundList: ArrayList<GetUserCodeBgBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only bgIndex is restored here. backgroundList stays null after recreation, so the
        // default drawable is shown.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_KEY)) {
            bgIndex = savedInstanceState.getString(STATE_KEY, "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_sharetofriend_image4, container, false)

        // Each return@let leaves only this let block, not onCreateView, so v is still returned.
        v.findViewById<ImageView>(R.id.bg_image).let { bgImage ->
            when (bgIndex) {
                "1" -> {
                    val list = backgroundList
                    /*
                     list不存在的时候，显示默认图片（不设置占位符）
                     list存在，但是url为空的时候，显示默认图片
                     list存在，url也存在的时候，加载url地址的图片
                     */
                    if (list == null) {
                        bgImage.setImageResource(R.drawable.bj_dymg01)
                        return@let
                    }
                    // An empty list yields null here instead of throwing an index error, and the
                    // default drawable is then used.
                    val url = if (0 < list.size) list[0].img else null
                    if (url.isNullOrBlank()) {
                        bgImage.setImageResource(R.drawable.bj_dymg01)
                        return@let
                    }
                    // The matching default drawable is also passed to loadImageUrl along with the
                    // URL.
                    bgImage.loadImageUrl(url, R.drawable.bj_dymg01)
                }

                "2" -> {
                    val list = backgroundList
                    /*
                     list不存在的时候，显示默认图片（不设置占位符）
                     list存在，但是url为空的时候，显示默认图片
                     list存在，url也存在的时候，加载url地址的图片
                     */
                    if (list == null) {
                        bgImage.setImageResource(R.drawable.bj_dymg02)
                        return@let
                    }
                    // For example, with bgIndex "2" and a one-item list, 1 < 1 is false, url is
                    // null and bj_dymg02 is shown.
                    val url = if (1 < list.size) list[1].img else null
                    if (url.isNullOrBlank()) {
                        bgImage.setImageResource(R.drawable.bj_dymg02)
                        return@let
                    }
                    bgImage.loadImageUrl(url, R.drawable.bj_dymg02)
                }

                "3" -> {
                    val list = backgroundList
                    /*
                     list不存在的时候，显示默认图片（不设置占位符）
                     list存在，但是url为空的时候，显示默认图片
                     list存在，url也存在的时候，加载url地址的图片
                     */
                    if (list == null) {
                        bgImage.setImageResource(R.drawable.bj_dymg03)
                        return@let
                    }
                    // Index 2 needs at least three entries; a shorter list falls back to
                    // bj_dymg03.
                    val url = if (2 < list.size) list[2].img else null
                    if (url.isNullOrBlank()) {
                        bgImage.setImageResource(R.drawable.bj_dymg03)
                        return@let
                    }
                    bgImage.loadImageUrl(url, R.drawable.bj_dymg03)
                }
            }
        }

        return v
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving bgIndex lets onCreate pick the same background entry after the fragment is
        // recreated.
        outState.putString(STATE_KEY, bgIndex)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
