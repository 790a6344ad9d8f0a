package com.calmevan.user

import com.calmevan.base.getMgDBManager

object UserInfoRepo {
    fun findUserInfo(context:Any,id:String):UserInfo?{
        context.getMgDBManager().d(UserInfo::class.java).d("id", id).i()
            ?.also { return context.getMgDBManager().a(it) }
        return null
    }
}
