/*
 * Shows one news item. The title and time are filled in at once from the NewsBean passed in the
 * intent. The full body is then fetched by the item's id and rendered from HTML. NewsListActivity
 * starts it with the bean under its own EXTRA_NEWS, which has the same value, "news".
 */
package com.calmevan.ui.news

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.TextView
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.bean.home.NewsBean
import com.calmevan.bean.home.NewsDetailRequestBean
import com.calmevan.bean.home.NewsResponseBean
import com.calmevan.http.httpGet
import com.calmevan.ui.widget.TitleToolbar

/**
 * 新闻详情页
 */
class NewsDetailActivity : BaseActivity() {

    companion object {
        const val EXTRA_NEWS = "news"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_detail)

        // With no bean in the intent, only the toolbar is set up and no request is made.
        val newsBean =  intent.getParcelableExtra<NewsBean>(EXTRA_NEWS)
        findViewById<TitleToolbar>(R.id.newsDetail_toolbar).apply {
            setTitle("消息详情")
            setOnBackClickListener {
                onBackPressedSupport()
            }
        }
        
        if(newsBean != null){
            findViewById<TextView>(R.id.tv_detail_title)?.text = newsBean.title
            findViewById<TextView>(R.id.tv_detail_time)?.text = newsBean.datetime

            loadNewsDetail(newsBean.id)

        }
    }

    /**
     * 加载新闻详情
     */
    private fun loadNewsDetail(id : String){
        httpGet<NewsResponseBean>{
            url = "/json/json.aspx"
            body = NewsDetailRequestBean().apply {
                this.id = id
                this.op = "NewsDetails"
            }
            onResult = { isSuccess, result, msg ->
                if(isSuccess){
                    if(result!=null){
                        // Only the first item of the returned list is used. A successful call with
                        // a null result or an empty list leaves the content empty.
                        val newsBean = result.list?.firstOrNull()
                        if(newsBean!=null){
                            // The view update runs on the main thread whichever thread onResult is
                            // called on.
                            runOnUiThread {
                                // From API 24 the mode-taking overload is used; older versions
                                // only have the single-argument form.
                                findViewById<TextView>(R.id.tv_detail_content)?.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Html.fromHtml(newsBean.remark, Html.FROM_HTML_MODE_LEGACY)
                                } else {
                                    Html.fromHtml(newsBean.remark)
                                }
                            }
                        }

                    }
                }else{
                    // The failure text comes from the response body's msg, or this fixed text when
                    // the result or its msg is null.
                    errorDialog(result?.msg ?: "数据获取失败")
                }
            }
        }
    }
}
