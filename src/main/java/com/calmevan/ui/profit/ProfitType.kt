/*
 * Two profit kinds, each giving a display title and the category code sent as categroty in order
 * requests.
 */
package com.calmevan.ui.profit

enum class ProfitType {
    TYPE_TEAM {
        override fun getTitle(): String = "团队收益"
        override fun getCategory(): String = "1"
    },
    TYPE_PERSONAL {
        override fun getTitle(): String = "分润收益"
        override fun getCategory(): String = "2"
    };

    abstract fun getTitle(): String

    abstract fun getCategory(): String
}
