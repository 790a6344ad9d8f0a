/*
 * Looks up a stored UserInfo by id and returns a detached copy, or null when none exists.
 */
package com.calmevan.user

import com.calmevan.base.mgDBManager

object UserInfoRepo {
    fun findUserInfo(context:Any,id:String):UserInfo?{
        context.mgDBManager.where(UserInfo::class.java).equalTo("id", id).findFirst()
            ?.also { return context.mgDBManager.copyFromRealm(it) }
        return null
    }
}
