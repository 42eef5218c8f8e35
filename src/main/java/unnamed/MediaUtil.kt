package unnamed

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import com.frame.application.App
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream

/**
 * Copies images into the shared picture collection (MediaStore) and reads them back by file name,
 * which is how images pass between the app and the cropper from Android 10 on.
 */
class MediaUtil {

    /** Opens images of the picture collection by display name. */
    class Reader {
        /** Streams of every stored image with this name, newest first; the caller closes them. */
        fun openInputStreams(name: String): List<InputStream> {
            val context: Context = App.getInstance()
            val resolver = context.contentResolver
            val streams = ArrayList<InputStream>()
            resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
                MediaStore.Images.Media.DISPLAY_NAME + "=?", arrayOf(name),
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val uri = android.content.ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)
                    )
                    resolver.openInputStream(uri)?.let { streams.add(it) }
                }
            }
            return streams
        }

        fun open(name: String): List<InputStream> = openInputStreams(name)
    }

    companion object {
        private const val TAG = "MediaUtil"
        private val mainHandler = Handler(Looper.getMainLooper())

        @JvmField
        val cache = Reader()

        /**
         * Copies the image file into the picture collection under its own file name, off the main
         * thread; the callback then gets true when the copy was stored, on the main thread.
         */
        @JvmStatic
        fun pick(path: String, callback: DataCallback?) {
            Thread {
                val stored = try {
                    store(File(path))
                } catch (e: Exception) {
                    Log.w(TAG, "cannot store $path", e)
                    false
                }
                mainHandler.post { callback?.dataCallback(stored) }
            }.start()
        }

        @JvmStatic
        fun copyToPublic(path: String, callback: DataCallback?) = pick(path, callback)

        /** The image bytes as one stream; none when there are no bytes. */
        fun pick(bytes: ByteArray?): List<InputStream> =
            if (bytes == null || bytes.isEmpty()) emptyList() else listOf(ByteArrayInputStream(bytes))

        private fun store(file: File): Boolean {
            val resolver = App.getInstance().contentResolver
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
            }
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            try {
                val out = resolver.openOutputStream(uri) ?: run {
                    resolver.delete(uri, null, null)
                    return false
                }
                out.use { target -> file.inputStream().use { it.copyTo(target) } }
            } catch (e: Exception) {
                resolver.delete(uri, null, null)
                throw e
            }
            return true
        }
    }
}
