/*
 * Serves pager fragments and their titles from two parallel lists, which setData replaces
 * together.
 */
package com.branefen.core

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class TabPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {

    private val fragments = mutableListOf<Fragment>()

    private val titles = mutableListOf<String>()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // getCount is based on fragments, so titles must be at least as long, or this index
        // throws.
        return titles[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }


    fun setData(fragments:List<Fragment>,titles:List<String>){
        this.fragments.clear()
        this.fragments.addAll(fragments)

        this.titles.clear()
        this.titles.addAll(titles)

        // Tells the pager to reread the count and pages after both lists are replaced.
        notifyDataSetChanged();
    }
}
