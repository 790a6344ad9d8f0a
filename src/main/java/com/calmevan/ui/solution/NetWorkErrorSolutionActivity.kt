/*
 * Shows a static network-error help screen. onCreate inflates the layout, then initToolbar titles
 * the toolbar and finishes the activity on back.
 */
package com.calmevan.ui.solution

import android.os.Bundle
import com.calmevan.R
import com.calmevan.base.BaseActivity
import kotlinx.android.synthetic.main.activity_network_error_solution.*

class NetWorkErrorSolutionActivity : BaseActivity() {
    private fun initToolbar() {
        solution_toolbar.setTitle(getString(R.string.network_solution_title))
        solution_toolbar.setOnBackClickListener { finish() }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_error_solution)
        // Must follow setContentView, because solution_toolbar is resolved from the inflated
        // layout.
        initToolbar()
    }
}
