/*
 * ArrayAdapter for drop-down lists that uses smaller text in each row. It also swaps in a filter
 * that always keeps the full array. Rows use the platform one-line drop-down layout unless another
 * resource is passed in.
 */
package org.velnovik.sinarai.common.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

class SinaraiArrayAdapter<T>(
  context: Context,
  val objects: Array<T>,
  resource: Int = android.R.layout.simple_dropdown_item_1line
) : ArrayAdapter<T>(context, resource, objects) {

  var disableFilter = true

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    val view = super.getView(position, convertView, parent)
    val textView = view.findViewById<TextView>(android.R.id.text1)
    // A float passed to textSize is read as scaled pixels.
    textView.textSize = 13f
    return view
  }

  // Always yields every object, whatever the constraint
  override fun getFilter(): Filter {
    return object : Filter() {
      override fun performFiltering(constraint: CharSequence?): FilterResults {
        val results = FilterResults()
        results.values = objects
        results.count = objects.size
        return results
      }

      /**
       * The body is empty, so filtering never changes the adapter's list or notifies its
       * observers.
       */
      override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
      }
    }
  }
}
