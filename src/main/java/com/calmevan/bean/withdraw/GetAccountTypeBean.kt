/*
 * One account type entry: an id and a name, empty by default.
 */
package com.calmevan.bean.withdraw

class GetAccountTypeBean {
    var id = ""

    var name = ""
}
