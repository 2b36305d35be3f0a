/*
 * Data-binding adapters that let layout XML format package prices, properties and periods, load
 * images with Glide, and set view state. Most text adapters build a key and a value from string
 * resources and pass both to setKeyValueText, which colors them differently. Binding picks between
 * the two packagePeriodText overloads by the type of the bound object. Each overload shows a use
 * count for homecare products and a period for everything else.
 */
package org.velnovik.sinarai.common.utils

import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide

import java.text.NumberFormat
import java.util.Locale

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.SinaraiApplication
import org.velnovik.sinarai.common.service.NeoPackage
import org.velnovik.sinarai.common.service.PackageDescription
import org.velnovik.sinarai.common.service.PackageOption
import org.velnovik.sinarai.common.service.Repository

import remi.lib.support.ktx.color
import remi.lib.support.ktx.spanText
import remi.lib.support.ktx.stripHtml

object DBExtensions {

  /**
   * The locale is fixed to English so digits and grouping stay the same on every device. For
   * example, 150000 is formatted as 150,000 inside the _tooman string.
   */
  val numberFormat: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)

  @JvmStatic
  @BindingAdapter("packagePriceText")
  fun setKeyPriceText(view: TextView, value: Int) {
    view.text = view.context.getString(R.string._tooman, numberFormat.format(value))
  }

  @JvmStatic
  @BindingAdapter("packPropertiesText")
  fun setPackagePropertiesText(view: TextView, description: PackageDescription) {
  }

  @JvmStatic
  @BindingAdapter("packagePropertiesText")
  fun setPackagePropertiesText(view: TextView, np: NeoPackage) {
    view.text = null
    val key = view.context.getString(R.string._packageProperties, np.name)
    // With no options (null or empty), the value is one line saying none were supplied. Otherwise
    // each option name goes on its own line after "+". For example, options A and B give "\n+
    // A\n+  B".
    val value = if (np.options.isNullOrEmpty()) {
      "\n${view.context.getString(R.string.noPackagePropertiesSupplied)}"
    } else {
      val items = StringBuilder()
      np.options?.forEach {
        items.append("\n+  ${it.name}")
      }
      items.toString()
    }
    setKeyValueText(view, key, value)
  }

  @JvmStatic
  @BindingAdapter("packagePeriodText")
  fun setKeyPeriodText(view: TextView, option: PackageOption) {
    if (option.isHomecareProduct) {
      val key = view.context.getString(R.string.packageUsefulCount)
      val value = view.context.getString(R.string._times, option.usefulCount)
      setKeyValueText(view, key, value)
    } else {
      // A period of 30 uses the monthly string with count 1, and 365 uses the yearly string with
      // count 1. Any other value is shown as that many days, so 90 passes 90 to _daily.
      val period = option.period
      val value = view.context.getString(
        when (period) {
          30 -> R.string._monthly
          365 -> R.string._yearly
          else -> R.string._daily
        },
        when (period) {
          30, 365 -> 1
          else -> period
        }
      )
      val key = view.context.getString(R.string.packagePeriod_)
      setKeyValueText(view, key, value)
    }
  }

  @JvmStatic
  @BindingAdapter("packagePeriodText")
  fun setKeyPeriodText(view: TextView, option: NeoPackage) {
    if (option.isHomecareProduct()) {
      val key = view.context.getString(R.string.packageUsefulCount)
      val value = view.context.getString(R.string._times, option.usefulCount)
      setKeyValueText(view, key, value)
    } else {
      // Uses the same period mapping as the PackageOption overload, but reads homecare status
      // through a method call.
      val period = option.period
      val value = view.context.getString(
        when (period) {
          30 -> R.string._monthly
          365 -> R.string._yearly
          else -> R.string._daily
        },
        when (period) {
          30, 365 -> 1
          else -> period
        }
      )
      val key = view.context.getString(R.string.packagePeriod_)
      setKeyValueText(view, key, value)
    }
  }

  @JvmStatic
  @BindingAdapter("glidify")
  fun glidify(view: ImageView, url: String) {
    // Glide is given the application instance rather than the view's context, so the load follows
    // the application lifecycle instead of an activity's.
    Glide.with(SinaraiApplication.instance).load(url).into(view)
  }

  @JvmStatic
  @BindingAdapter("loadProfilePicture")
  fun profilePicture(view: ImageView, url: String) {
    // The bound value goes through Repository.profilePictureUrl first, and Glide loads whatever
    // that returns.
    Glide.with(SinaraiApplication.instance).load(Repository.profilePictureUrl(url)).into(view)
  }

  @JvmStatic
  @BindingAdapter("resText")
  fun resourceText(view: TextView, resId: Int) {
    view.setText(resId)
  }

  @JvmStatic
  @BindingAdapter("selected")
  fun setSelected(view: View, selected: Boolean) {
    view.isSelected = selected
  }

  @JvmStatic
  @BindingAdapter("stripHtmlText")
  fun stripHtmlText(view: TextView, text: String) {
    view.text = text.stripHtml()
  }

  @JvmStatic
  @BindingAdapter("goneUnless")
  fun goneUnless(view: View, unless: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view takes up no layout space.
    view.visibility = if (unless) View.VISIBLE else View.GONE
  }

  @JvmStatic
  @BindingAdapter("key", "value")
  fun setKeyValueText(view: TextView, key: String, value: String) {
    // Three pieces are joined: the key, a space and the value. The lambda chooses a color by
    // position: position 0 gets the key color, and every other position gets the primary text
    // color.
    view.text = spanText(arrayOf(key, " ", value)) { position ->
      arrayOf(ForegroundColorSpan(
        view.context.color(
          if (position == 0) {
            R.color.itemKeyTextColor
          } else {
            R.color.itemPrimaryTextColor
          }
        )
      ))
    }
  }
}
