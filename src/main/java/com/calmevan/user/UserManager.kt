/*
 * One non-null session shared by every receiver; reading it before assignment throws.
 */
package com.calmevan.user

import kotlin.properties.Delegates

var Any.userInfo: UserSession by Delegates.notNull()
