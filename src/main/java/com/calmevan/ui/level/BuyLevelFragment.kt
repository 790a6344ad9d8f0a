/*
 * Fills one rates page with two texts, a vertical list of the channel's entries, and an upgrade
 * button that opens a web page carrying the user id. Every value shown is read back from the
 * arguments, so instances must come from newInstance. The channel makes a round trip through Gson
 * JSON to get there.
 */
package com.calmevan.ui.level

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.calmevan.bean.level.BuyLevelBean
import com.calmevan.bean.level.BuyLevelChannelBean
import com.calmevan.user.UserInfo
import com.calmevan.util.ext.startPageFlow
import com.calmevan.util.ext.requireView
import com.google.gson.Gson

/**
 * Shows one channel's rates. State lives in the arguments set by newInstance, so a
 * system-recreated instance shows the same texts and channels.
 */
class BuyLevelFragment : Fragment() {

    private val userInfo: UserInfo? = com.calmevan.user.UserSession.getOrCreateInstance().getUserInfo()
    private val content: String get() = arguments?.getString(CONTENT_KEY) ?: ""
    private val levelRoad: String get() = arguments?.getString(LEVEL_ROAD_KEY) ?: ""
    /**
     * The JSON is parsed again on every access. A null bean was stored as the text null, and Gson
     * turns that text, or an absent key, into null.
     */
    private val channel: BuyLevelChannelBean? get() = Gson().fromJson(arguments?.getString(CHANNEL_KEY), BuyLevelChannelBean::class.java)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(com.calmevan.R.layout.fragment_buylevel, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(com.calmevan.R.id.tv_content)?.text = content
        requireView().findViewById<TextView>(com.calmevan.R.id.tv_levelRoad)?.text = levelRoad
        // The channel is read once here. A null channel or a null list gives an empty adapter
        // instead of a crash.
        val listChannel = channel?.listChannel ?: ArrayList<BuyLevelBean>()
        val adapter = BuyLevelAdapter(listChannel)
        // activity!! throws if the fragment is detached, so this relies on onViewCreated running
        // while the fragment is attached.
        requireView().findViewById<RecyclerView>(com.calmevan.R.id.lv_channel)?.layoutManager = LinearLayoutManager(activity!!)
        requireView().findViewById<RecyclerView>(com.calmevan.R.id.lv_channel)?.adapter = adapter
        // Only group id 2 hides the button. Every other id, and the no-user case, shows it and
        // wires the click. Setting VISIBLE explicitly means the result does not depend on the
        // layout's default.
        if(userInfo?.groupId == BuyLevelActivity.LEVEL_SPECIAL_AGENT){
            requireView().findViewById<Button>(com.calmevan.R.id.btn_levelUp)?.visibility = View.GONE
        }else{
            requireView().findViewById<Button>(com.calmevan.R.id.btn_levelUp)?.visibility = View.VISIBLE
            requireView().findViewById<Button>(com.calmevan.R.id.btn_levelUp)?.setOnClickListener {
                // With no user, the id is inserted into the page address as the text null.
                startPageFlow("http://www.shop.example/web/RBRecharge.aspx?userID=${userInfo?.getUserId()}")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val CONTENT_KEY = "BuyLevelFragment:Content"
        private const val LEVEL_ROAD_KEY = "BuyLevelFragment:LevelRoad"
        private const val CHANNEL_KEY = "BuyLevelFragment:Channel"

        /**
         * The arguments written here are read back by the getters above. A null bean is stored as
         * the JSON text null.
         */
        @JvmStatic
        fun newInstance(content: String, levelRoad: String, bean: BuyLevelChannelBean?): BuyLevelFragment {
            val fragment = BuyLevelFragment()
            fragment.arguments = Bundle().apply {
                putString(CONTENT_KEY, content)
                putString(LEVEL_ROAD_KEY, levelRoad)
                putString(CHANNEL_KEY, Gson().toJson(bean))
            }
            return fragment
        }
    }
}
