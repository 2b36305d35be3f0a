/*
 * Shows each NeoDemand as a titled tile, using layout item_demand_box and view type 12. The
 * pictogram is chosen by an exact match of the demand's name in a fixed table of service names. A
 * name with no entry gets an empty image. Taps go to the click listener only when one is set.
 */
package org.velnovik.sinarai.mana.domain

import android.view.View
import com.bumptech.glide.Glide
import org.velnovik.sinarai.common.service.NeoDemand
import org.velnovik.sinarai.mana.R
import remi.lib.support.adapters.mvt.LayoutInflaterItemManager

class DemandBoxItemManager : LayoutInflaterItemManager<NeoDemand, TitleOnlyViewHolder> {

    /**
     * Keys must match item.name exactly, so spacing variants have separate entries, such as the
     * massage name with a double space. The physiotherapy-at-home key appears twice; mapOf keeps
     * the later entry, and both map to the same drawable.
     */
    private val pictoMaps: Map<String, Int> = mapOf(
        "آزمایش کرونا" to R.drawable.picto_coronatest,
        "خدمات آزمایشگاهی" to R.drawable.picto_labservices,
        "آزمایشگاه" to R.drawable.picto_labservices,
        "ویزیت پزشک در منزل" to R.drawable.picto_doctorathome,
        "خدمات پزشکی در منزل" to R.drawable.picto_doctorathome,
        "پزشکی" to R.drawable.picto_doctorathome,
        "خدمات پرستاری در منزل" to R.drawable.picto_homecare,
        "مراقبت های ویژه در منزل" to R.drawable.picto_intensive_care,
        "تصویربرداری در منزل" to R.drawable.picto_imagingservices,
        "تصویربرداری" to R.drawable.picto_imagingservices,
        "فیزیوتراپی در منزل" to R.drawable.picto_phiziotraphy,
        "فیزیوتراپی" to R.drawable.picto_phiziotraphy,
        "خدمات آمبولانس" to R.drawable.picto_ambulance,
        "خدمات تغذیه" to R.drawable.picto_taghzieh,
        "تغذیه" to R.drawable.picto_taghzieh,
        "خدمات دارو" to R.drawable.picto_drug_services,
        "دارو" to R.drawable.picto_drug_services,
        "واکسیناسیون" to R.drawable.picto_vaccine,
        "خدمات شیمی درمانی" to R.drawable.picto_chemistry,
        "سونوگرافی" to R.drawable.picto_sonography,
        "آزمایش کرونا(COVID-19)" to R.drawable.picto_coronatest,
        "خدمات ICU CCU و دیالیز" to R.drawable.picto_intensive_care,
        "خدمات روانشناسی و گفتاردرمانی" to R.drawable.picto_psychology,
        "روانشناسی" to R.drawable.picto_psychology,
        "فیزیوتراپی در منزل" to R.drawable.picto_phiziotraphy,
        "شنوایی سنجی" to R.drawable.picto_audiology,
        "خدمات آزمایشگاهی در منزل" to R.drawable.picto_labservices,
        "خدمات ماساژ و ریلکسیشن" to R.drawable.picto_relaxation,
        "خدمات ماساژ  و ریلکسیشن" to R.drawable.picto_relaxation,
        "ماساژ و ریلکسیشن" to R.drawable.picto_relaxation,
        "ماساژ" to R.drawable.picto_relaxation,
        "پرستار کودک" to R.drawable.picto_child_nurse,
        "بخش قلب" to R.drawable.picto_heart,
        "پرستاری" to R.drawable.picto_nurse,
        "دستبند سلامت" to R.drawable.picto_band,
        "دستبند" to R.drawable.picto_band,
        "پرستار سالمند" to R.drawable.picto_homecare
    )

    override fun onBindViewHolder(
        holder: TitleOnlyViewHolder,
        item: NeoDemand,
        position: Int
    ) {

        holder.title.text = item.name

        // This is null for any name missing from the table, including names that differ only by
        // whitespace or punctuation.
        val pictoRes = pictoMaps[item.name]
        // The layout must provide an image view; otherwise the !! throws.
        holder.imageView!!.apply {
            // A recycled view must not keep the previous row's picture. The drawable is therefore
            // cleared, and Glide.with(this).clear(this) cancels any Glide request still attached
            // to the view.
            if (pictoRes == null) {
                setImageDrawable(null)
                Glide.with(this).clear(this)
            } else setImageResource(pictoRes)
        }

        holder.itemView.setOnClickListener {
            // Every tap prints the demand name to standard output.
            println("Service:Name >> ${item.name}")
            // The safe call ignores taps when no listener is set. The Bluetooth row instead throws
            // in that case.
            itemClickListener?.onItemClick(holder, item, position)
        }
    }

    override fun createViewHolder(itemView: View, viewType: Int): TitleOnlyViewHolder {
        return TitleOnlyViewHolder(itemView)
    }

    /**
     * Gives the base class the tile layout and view type 12.
     */
    constructor() : super(R.layout.item_demand_box, 12)
}
