/*
 * Holder of an optional HashMap from string keys to NewsBean values, null until assigned.
 */
package com.calmevan.bean.home

import java.util.HashMap

/**
 *@describe :按日期分类的消息内容
 */
class NewsMapBean {

    var newsMap: HashMap<String,NewsBean>? = null
}
