package lib.ime.core.util

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import java.io.File

/**
 * The picture picker's image loader, with Android's own decoding: a path or a content:// or file:// URI
 * is decoded scaled down by a power of two to fit the size it is shown at.
 */
class GlideEngine : ImageEngine {

    companion object {
        var instance: GlideEngine? = null

        /** Grid and folder thumbnails need no more than this many pixels a side. */
        private const val THUMB_SIDE = 300
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        load(context, url, imageView, context.resources.displayMetrics.heightPixels)
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView,
                           longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) {
        callback?.onShowLoading()
        // A long picture is shown by the tiling view, which decodes its own parts.
        longImageView?.setImage(ImageSource.uri(toUri(url)))
        loadImage(context, url, imageView)
        callback?.onHideLoading()
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        load(context, url, imageView, THUMB_SIDE)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        load(context, url, imageView, THUMB_SIDE)
    }

    private fun toUri(url: String): Uri = if (url.startsWith("/")) Uri.fromFile(File(url)) else Uri.parse(url)

    private fun load(context: Context, url: String, imageView: ImageView, maxSide: Int) {
        val uri = toUri(url)
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true; inSampleSize = 1 }
        try {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            while (maxOf(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
                options.inSampleSize *= 2
            }
            options.inJustDecodeBounds = false
            imageView.setImageBitmap(context.contentResolver.openInputStream(uri)?.use {
                BitmapFactory.decodeStream(it, null, options)
            })
        } catch (e: Exception) {
            // An unreadable picture leaves the view empty.
            imageView.setImageDrawable(null)
        }
    }
}
