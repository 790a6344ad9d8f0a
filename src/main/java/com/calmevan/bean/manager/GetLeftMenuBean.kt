package com.calmevan.bean.manager

/**
 * One left-menu entry; id starts at 0 and title starts empty.
 */
class GetLeftMenuBean {
    var id = 0//标题ID
    var title = ""//标题
}
