/*
 * Holder of two nullable strings, thumb_path and urlLink, both null until assigned.
 */
package com.calmevan.bean.home

/**
 *@describe : 广告内容bean
 */
class AdvertisingBean {

    var thumb_path: String? = null
    var urlLink: String? = null
}
