/*
 * Two view helpers: one sets a ViewPager adapter over a fixed fragment list and returns the pager
 * for chaining, and the other maps an integer mode to a BaseQuickAdapter item animation.
 */
package com.galnotia.ime.app.common

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseQuickAdapter

import java.util.ArrayList

fun ViewPager.init(fragmentManager: FragmentManager, fragments: ArrayList<Fragment>):
        ViewPager {
    adapter = object : FragmentStatePagerAdapter(fragmentManager) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }
    return this
}

fun BaseQuickAdapter<*, *>.setAdapterAnimation(mode:Int){
    if (mode==0){
        this.animationEnable=false
    }else{
        this.animationEnable=true
        // Mode n selects the AnimationType at index n-1, so mode 1 picks the first constant; mode
        // must not exceed the number of types.
        this.setAnimationWithDefault(BaseQuickAdapter.AnimationType.values()[mode-1])
    }
}
