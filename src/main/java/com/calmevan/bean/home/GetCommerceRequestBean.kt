package com.calmevan.bean.home

import com.calmevan.http.BaseRequest

/**
 *@describe :获得被邀请动态和个人邀请状态动态
 */
class GetCommerceRequestBean : BaseRequest()
