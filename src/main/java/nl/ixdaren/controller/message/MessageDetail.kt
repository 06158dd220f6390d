/*
 * Fragment showing one notification that the opening screen placed in
 * DataStorage.passedIntentData. It fills the title, a readable publish date and an HTML-rendered
 * description. It shows the first image only when the message has images. If the message is
 * unread, it reports the read to the server and, on reply, marks the matching stored entries read.
 */
package nl.ixdaren.controller.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.model.Notification
import nl.alverex.api.Router
import nl.alverex.controller.FullImageScreen
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.fromHtml
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage
import nl.alverex.wemalibrary.toReadableDate

/**
 * Shows the message handed over in DataStorage.passedIntentData and marks it read.
 */
class MessageDetail : ApplicationFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.message_detail, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws when passedIntentData holds anything but a Notification. The caller must
        // therefore set it before navigating here.
        val message = DataStorage.passedIntentData as Notification

        view.findViewById<TextView>(R.id.title).text = message.title.string
        view.findViewById<TextView>(R.id.date).text = message.publish_datetime.string.toReadableDate()
        view.findViewById<TextView>(R.id.description).text = fromHtml(message.description.string)

        // The first image is shown; a tap opens all images full screen.
        if (message.images.stringarray.isNotEmpty()) {
            // The image view is made visible only in this branch, so a message without images
            // keeps the visibility set in the layout.
            view.findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.img).loadImage(Router.getMediaUrl(message.images.stringarray[0]))
            view.findViewById<ImageView>(R.id.img).setOnClickListener {
                FullImageScreen(globalContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen, message.images.stringarray).show()
            }
        }

        // Only an unread message triggers a server call, so reopening a read message sends
        // nothing. The stored entries are changed only in the success callback. Every stored entry
        // with the same _id is marked, not only the first.
        if (!message.has_read) {
            Api.readNotification(message._id) {
                // MessageOverview removes the badge from the stored list once all are read.
                DataStorage.notification.filter { it._id == message._id }.forEach { it.has_read = true }
            }
        }
    }
}
