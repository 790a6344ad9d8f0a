/*
 * Lists the stored news items newest first, marks an item read when it is opened, and on back
 * returns the unread items to the caller. The items come from the map that userInfo keeps. A click
 * marks the item read, writes the whole map back through userInfo and opens NewsDetailActivity.
 * Leaving through the toolbar back button or the system back button goes through
 * onBackPressedSupport, which builds the result.
 */
package com.calmevan.ui.news

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.base.IViewItemClickListener
import com.calmevan.bean.home.NewsBean
import com.calmevan.bean.home.NewsMapBean
import com.calmevan.ui.widget.TitleToolbar
import com.calmevan.user.userInfo

class NewsListActivity : BaseActivity() {
    companion object {
        const val EXTRA_NEWS = "news"
        const val REQUEST_CODE = 100
    }

    /**
     * Filled in onCreate from the stored map and sorted. The adapter is built on this same list.
     */
    val newsList = ArrayList<NewsBean>()
    val unreadNewsList = ArrayList<NewsBean>()

    /**
     * Collects the items that are still unread and returns them as the result, always with
     * RESULT_OK. The result is put on this activity's own intent.
     */
    override fun onBackPressedSupport() {

        for (n in newsList) {
            if (!n.isRead) {
                unreadNewsList.add(n)
            }
        }
        intent.putParcelableArrayListExtra(EXTRA_NEWS, unreadNewsList)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressedSupport()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newslist)
        findViewById<TitleToolbar>(R.id.newsList_toolbar).apply {
            setTitle("消息中心")
            setOnBackClickListener {
                onBackPressedSupport()
            }
        }

        // A missing map is replaced by an empty one, which leaves the list empty.
        val newsMap = userInfo.getNewsMapBean().newsMap ?: HashMap<String, NewsBean>()

        for (n in newsMap) {
            newsList.add(n.value)
        }
        if (newsList.size > 1) {
            newsList.sortWith(NewsDateComparator())
        }
        val adapter = NewsListAdapter(newsList)
        adapter.itemClickListener = object : IViewItemClickListener {
            // position indexes newsList, because the adapter was built on that same list.
            override fun onItemClick(position: Int, bean: Any) {

                // Setting the flag on the shared bean also changes the adapter's entry. The map is
                // stored again under the item's id, and the whole NewsMapBean is saved.
                newsList[position].isRead = true
                newsMap.put(newsList[position].id, newsList[position])
                val newsMapBean: NewsMapBean = userInfo.getNewsMapBean()
                newsMapBean.newsMap = newsMap
                userInfo.updateNewsMapBean(newsMapBean)
                startActivity(Intent(this@NewsListActivity, NewsDetailActivity::class.java).putExtra(EXTRA_NEWS, newsList[position]))
            }

        }
        findViewById<RecyclerView>(R.id.lv_news)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.lv_news)?.adapter = adapter
        findViewById<RecyclerView>(R.id.lv_news)?.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

    }

    // Newest first by datetime; null datetimes sort as smallest
    class NewsDateComparator : Comparator<NewsBean> {

        /**
         * The arguments are swapped to get descending order: if o1 has the later datetime,
         * compareValues(o2.datetime, o1.datetime) is negative, so o1 comes first.
         */
        override fun compare(o1: NewsBean, o2: NewsBean): Int {
            return compareValues(o2.datetime, o1.datetime)
        }

    }

}
