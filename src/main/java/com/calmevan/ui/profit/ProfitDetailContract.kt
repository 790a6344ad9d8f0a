/*
 * Pairs a presenter that loads profit orders for a user, a date range, an optional ProfitType and
 * an op name with a view that receives the type, a text and the order list to show.
 */
package com.calmevan.ui.profit

import com.calmevan.base.BasePresenter
import com.calmevan.base.BaseView
import com.calmevan.bean.profit.GetProfitOrderBean

interface ProfitDetailContract {

    interface ProfitDetailPresenter : BasePresenter {

        /**
         * type may be null. op names the request (GetProfitsOrder or GetOrder).
         */
        fun loadProfitOrders(userId: String,startTime: String,
              endTime: String,
              type: ProfitType?,
              op: String
        )

    }

    interface ProfitDetailView : BaseView<ProfitDetailPresenter> {

        fun showProfitOrders(
            profitType: ProfitType,
            profitText: String,
            items: ArrayList<GetProfitOrderBean>
        )

    }

}
