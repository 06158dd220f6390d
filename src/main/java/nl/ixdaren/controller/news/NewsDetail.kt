/*
 * Renders one news item in a fragment. When the view is created, it casts
 * DataStorage.passedIntentData to News and fills in the title, a readable publication date and the
 * description converted from HTML. If the item has attachments, it makes the image view visible
 * and loads the first attachment through Router.getMediaUrl, and a tap on that image opens
 * FullImageScreen with every attachment. A News must be stored in passedIntentData before the view
 * is created, because the cast throws on any other value.
 */
package nl.ixdaren.controller.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import nl.ixdaren.R
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.model.News
import nl.alverex.api.Router
import nl.alverex.controller.FullImageScreen
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.fromHtml
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage
import nl.alverex.wemalibrary.toReadableDate

/**
 * Shows the news item handed over in DataStorage.passedIntentData.
 */
class NewsDetail : ApplicationFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.news_detail, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val news = DataStorage.passedIntentData as News

        view.findViewById<TextView>(R.id.title).text = news.title.string
        view.findViewById<TextView>(R.id.date).text = news.publication_datetime.string.toReadableDate()
        view.findViewById<TextView>(R.id.description).text = fromHtml(news.description.string)

        // The first attachment is shown; a tap opens all attachments full screen.
        if (news.attachment.stringarray.isNotEmpty()) {
            view.findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.img).loadImage(Router.getMediaUrl(news.attachment.stringarray[0]))
            view.findViewById<ImageView>(R.id.img).setOnClickListener {
                // The whole attachment list goes to the dialog. With one entry it shows a single
                // image, and with several it shows a slider, as DashboardTest checks.
                FullImageScreen(globalContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen, news.attachment.stringarray).show()
            }
        }
    }
}
