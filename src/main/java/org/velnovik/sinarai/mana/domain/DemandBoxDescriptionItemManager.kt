/*
 * Shows a DemandDescription's HTML text in a WebView row of view type 13. Each new holder's
 * WebView has JavaScript and network loads turned off. Each bind wraps the text in a right-to-left
 * page, styled with the app's panel and text colors and a bundled font. The page is loaded with
 * the repository host as its base URL, and long presses on the view are consumed.
 */
package org.velnovik.sinarai.mana.domain

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.velnovik.sinarai.common.SinaraiApplication
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.mana.R
import remi.lib.support.adapters.mvt.LayoutInflaterItemManager
import java.util.Locale

class DemandBoxDescriptionItemManager : LayoutInflaterItemManager<DemandDescription, TitleOnlyViewHolder>(R.layout.item_demand_description, 13) {
    override fun onBindViewHolder(
        holder: TitleOnlyViewHolder, item: DemandDescription,
        position: Int
    ) {
        loadHtmlBody(holder.webView, item.text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, layoutInflater: LayoutInflater): TitleOnlyViewHolder {
        val viewHolder = super.onCreateViewHolder(parent, viewType, layoutInflater)

        // These settings are applied once, when a holder is created, and they stay in force for
        // every later bind that reuses it.
        viewHolder.webView.settings.apply {

            javaScriptEnabled = false
            blockNetworkLoads = true

        }
        return viewHolder
    }

    private fun loadHtmlBody(webView: WebView, htmlBody: String) {

        // Both colors come from string resources and are read again on every bind.
        val panelColorCode: String =
            SinaraiApplication.instance.getString(R.string.panelColorCode)
        val primaryTextColorCode: String =
            SinaraiApplication.instance.getString(R.string.primaryTextColorCode)

        val page =
            "<html><head><style type=\"text/css\">@font-face {font-family: IranianSans;src: url(\"file:///android_asset/fonts/IRANSansMobile.ttf\")}" +
                    "body {font-family: IranianSans;font-size: 10.5pt;text-align: justify; color:" + primaryTextColorCode + "; direction:rtl;line-height: 30px; background: " + panelColorCode + "; }" +
                    "</style></head>" +
                    "<body style='margin:0;padding:0px;'>%s</body></html>"

        // The single %s becomes the body text unchanged. Locale.ENGLISH keeps formatting
        // independent of the device locale.
        val html = String.format(Locale.ENGLISH, page, htmlBody)

        webView.loadDataWithBaseURL(
            Repository.HOST,
            html,
            "text/html",
            "UTF-8",
            null
        )

        // Returning true consumes the long press, so the WebView's default long-press handling
        // never runs.
        webView.setOnLongClickListener {
            true
        }
    }

    override fun createViewHolder(itemView: View, viewType: Int): TitleOnlyViewHolder {
        return TitleOnlyViewHolder(itemView)
    }

}
