/*
 * Lets a host display a given Fragment as its content.
 */
package org.velnovik.sinarai.common.ui.activities

import androidx.fragment.app.Fragment

interface ContentManager {
    fun showContent(fragment: Fragment)
}
