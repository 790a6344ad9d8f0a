/*
 * Holder of home page figures, where every field is nullable and null until assigned, so readers
 * must handle missing values.
 */
package com.calmevan.bean.home

/**
 *@describe : 首页信息的bean
 */
class IndexInfoBean {

    var amount: Double? = null
    var bankCount: Int? = null
    var amountCount: Double? = null
    var LowerCount: Int? = null//总下级
    var TodayProfit: Double? = null//今日收益
    var TodayLower: Int? = null//今日下级
    var totalConsumption: Double? = null//总消费额
}
