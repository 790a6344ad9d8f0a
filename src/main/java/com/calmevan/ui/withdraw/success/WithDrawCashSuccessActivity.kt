/*
 * Shows the result screen after a cash withdrawal. It titles the toolbar and fills two text views
 * with the card and amount strings that the starting Intent carries under EXTRA_CARD and
 * EXTRA_MONEY. The toolbar's back action goes through onBackPressedSupport. The confirm button
 * pops the activity stack back to the income screen.
 */
package com.calmevan.ui.withdraw.success

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.calmevan.R
import com.calmevan.base.ActivityManager
import com.calmevan.base.BaseActivity
import com.calmevan.ui.widget.TitleToolbar

class WithDrawCashSuccessActivity : BaseActivity() {
    companion object {
        const val EXTRA_MONEY = "money"
        const val EXTRA_CARD = "card"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawcash_success)

        findViewById<TitleToolbar>(R.id.withDraw_success_toolbar).setTitle("提现详情")

        //回退
        findViewById<TitleToolbar>(R.id.withDraw_success_toolbar).setOnBackClickListener { onBackPressedSupport() }

        // getStringExtra returns null when the caller left an extra out, and the TextView then
        // shows empty text.
        findViewById<TextView>(R.id.tv_bankCardCode).text = intent.getStringExtra(WithDrawCashSuccessActivity.EXTRA_CARD)
        findViewById<TextView>(R.id.tv_money).text = intent.getStringExtra(WithDrawCashSuccessActivity.EXTRA_MONEY)
        //确认
        findViewById<Button>(R.id.btn_success).setOnClickListener(ReturnToIncomeClickListener)
    }

    /**
     * 点击完成返回到我的收益界面
     */
    private object ReturnToIncomeClickListener : View.OnClickListener {
        /**
         * The listener is a stateless singleton that holds no reference to this activity. It
         * passes the income activity's fully qualified name as a plain string, so a rename or move
         * of that class is not checked by the compiler.
         */
        override fun onClick(view: View?) {
            ActivityManager.instance.popToView("com.calmevan.ui.income.MyIncomeActivity")
        }
    }
}
