/*
 * Base for framework fragments that fixes the setup order: initData runs once in onCreate, then
 * each onCreateView inflates the layout from getLayoutId, passes it to initView and runs
 * afterViewInit.
 */
package com.drabetro.cloud.base

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment : Fragment(), View.OnClickListener {
    protected val currentActivity: Activity
        get() = activity

    protected val secondNavIsTop: Boolean
        get() = arguments?.getBoolean("secondNavIsTop") ?: false

    abstract fun getLayoutId(): Int

    abstract fun initData(savedInstanceState: Bundle?)

    abstract fun initView(view: View?)

    abstract fun afterViewInit()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getLayoutId(), container, false)
        initView(view)
        afterViewInit()
        return view
    }
}
