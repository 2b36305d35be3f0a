/*
 * Contract between screen fragments and their host, covering the title, bound navigation item,
 * toolbar shadow flag and toolbar menu setup, with defaults for everything except the title.
 */
package org.velnovik.sinarai.common.ui.fragments

import org.velnovik.sinarai.common.SinaraiApplication

import remi.lib.support.widget.RemiToolbar

interface BaseFragment {

    fun getTitle(): String

    fun getBoundNavMenuId(): Int = 0

    fun getShowToolbarShadow(): Boolean = true

    fun createMenu(toolbar: RemiToolbar) {}

    fun getSinaraiApplication(): SinaraiApplication = SinaraiApplication.instance
}
