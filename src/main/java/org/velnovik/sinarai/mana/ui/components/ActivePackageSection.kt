/*
 * Fills a package summary card from a Dashboard and an optional ActivePackage, looking up each
 * child view by id on every call, so the layout's children must already be inflated before
 * setActivePackageState runs. With no package it shows an error-coloured placeholder and hides the
 * detail section. With a package it fills the status, date, type label, support phone and robin
 * code, showing each contact row only when its data exists.
 */
package org.velnovik.sinarai.mana.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import org.velnovik.sinarai.common.service.ActivePackage
import org.velnovik.sinarai.common.service.Dashboard
import org.velnovik.sinarai.mana.R
import remi.lib.support.ktx.color
import remi.lib.support.utils.AndyUtils

class ActivePackageSection(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {
    
    /**
     * Both contact rows are reset to GONE on every call, so rows shown by an earlier call with a
     * package do not linger after a later call without one.
     */
    fun setActivePackageState(dashboard: Dashboard, activePackage: ActivePackage?) {
        if (activePackage == null) {
            findViewById<AppCompatTextView>(R.id.apName).text = context?.getString(R.string.noActivePackage)
            findViewById<AppCompatTextView>(R.id.apName).setTextColor(context.color(R.color.apErrorTextColor))
        } else {
            // A package whose simplePackage is null shows an empty name rather than the
            // placeholder, still in the primary colour.
            findViewById<AppCompatTextView>(R.id.apName).text = activePackage.simplePackage?.name ?: ""
            findViewById<AppCompatTextView>(R.id.apName).setTextColor(context.color(R.color.apPrimaryTextColor))
        }
        
        findViewById<AppCompatTextView>(R.id.foremanName).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.foremanMobile).visibility = View.GONE
        
        if (activePackage == null) {
            findViewById<ConstraintLayout>(R.id.activePackDetailSection).visibility = View.GONE
        }
        
        if (activePackage != null) {
            findViewById<ConstraintLayout>(R.id.activePackDetailSection).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.status).text = activePackage.statusText
            findViewById<AppCompatTextView>(R.id.purchaseDate).text = activePackage.date
            activePackage.simplePackage?.let {
                // The label is chosen by isHomecareProduct; when simplePackage is null this view
                // keeps whatever text it held from an earlier call.
                findViewById<AppCompatTextView>(R.id.packType).setText(
                    if (it.isHomecareProduct) R.string.myHomeCarePackages
                    else R.string.myHealthCarePackages
                )
            }
            
            // The row is visible only for a non-empty number, so the "---" fallback on the next
            // line lands on a view that is hidden.
            findViewById<AppCompatTextView>(R.id.foremanMobile).visibility =
                if (dashboard.suportphone.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<AppCompatTextView>(R.id.foremanMobile).text = dashboard.suportphone ?: "---"
            
            if (dashboard.suportphone == null) {
                findViewById<AppCompatTextView>(R.id.foremanMobile).isClickable = false
            } else {
                // The lambda reads suportphone again at tap time and dials it through
                // AndyUtils.dial.
                findViewById<AppCompatTextView>(R.id.foremanMobile).setOnClickListener {
                    dashboard.suportphone?.let { AndyUtils.dial(context, it) }
                }
            }
            
            // foremanName is re-shown only when the parent has a robin, formatted with that
            // robin's id through the _robinCode string.
            activePackage.parent?.robin?.let {
                findViewById<AppCompatTextView>(R.id.foremanName).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.foremanName).text =
                    context.getString(R.string._robinCode, it.id)
            }
        }
    }
}
