/*
 * Keeps the state between launching a picker and handling its result. For the camera, the target
 * file is created and stored in cameraFile before launch, then checked afterwards. For the
 * gallery, the picked content is copied into a new cache file inside a Single, and the outcome is
 * reported through the same callback. Results reach the activity only while a callback is set. A
 * result code other than RESULT_OK ends handling with no callback at all.
 */
package prilatia.net.optixapp.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.io.FileNotFoundException
import prilatia.net.optixapp.utilities.rx.RxUtils
import prilatia.net.optixapp.utilities.rx.withDefaultThreading

/**
 * Takes a photo with the camera app or picks one from the gallery for an activity, and hands the
 * result to the callback as a file in the app's cache (cacheDir/photos, shared with the camera
 * app through the FileProvider "<package>.fileprovider"). The activity forwards its
 * onActivityResult here.
 */
class PhotoPickerActivityDelegate {

    interface ResultCallback {
        fun onSuccess(file: File)
        fun onError(t: Throwable)
    }

    private var resultCallback: ResultCallback? = null
    private var cameraFile: File? = null
    private var copyDisposable: Disposable? = null

    fun setResultCallback(callback: ResultCallback?) {
        resultCallback = callback
    }

    fun openCamera(activity: Activity) {
        // The file must exist before launch because the camera app writes the image to the
        // EXTRA_OUTPUT URI instead of returning it in the result Intent. Its path is therefore
        // kept in cameraFile.
        val file = newPhotoFile(activity, "jpg")
        cameraFile = file
        // getUriForFile throws IllegalArgumentException unless the provider's configured paths
        // cover cacheDir/photos.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA)
    }

    fun openGallery(activity: Activity) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(intent, REQUEST_CODE_GALLERY)
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_CAMERA -> {
                val file = cameraFile
                // cameraFile is cleared before the check, so a later camera result cannot report
                // the same file again.
                cameraFile = null
                // File.length() is 0 for a file that does not exist. A missing photo and an empty
                // one therefore both lead to onError.
                if (file != null && file.length() > 0) {
                    resultCallback?.onSuccess(file)
                } else {
                    resultCallback?.onError(FileNotFoundException("The camera saved no photo"))
                }
            }
            REQUEST_CODE_GALLERY -> {
                val uri = data?.data
                if (uri == null) {
                    resultCallback?.onError(FileNotFoundException("No image was picked"))
                    return
                }
                val context = activity.applicationContext
                // The disposable of any earlier copy is passed to RxUtils.disposeIfNot before
                // copyDisposable is replaced by the new subscription.
                RxUtils.disposeIfNot(copyDisposable)
                // copyToFile runs only once the Single is subscribed. Anything it throws, such as
                // FileNotFoundException, goes to the error lambda and then to onError.
                copyDisposable = Single.fromCallable { copyToFile(context, uri) }
                    .withDefaultThreading()
                    .subscribe({ resultCallback?.onSuccess(it) }, { resultCallback?.onError(it) })
            }
        }
    }

    /** Drops the callback and stops a copy still running, so the activity is not held. */
    fun release() {
        RxUtils.disposeIfNot(copyDisposable)
        resultCallback = null
    }

    private fun copyToFile(context: Context, uri: Uri): File {
        // The extension follows the content's MIME type: for example, image/png gives png. When
        // the type is missing or unknown, jpg is used.
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri)) ?: "jpg"
        val file = newPhotoFile(context, extension)
        val input = context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException("Cannot read $uri")
        // use closes both streams whether or not the copy throws.
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file
    }

    private fun newPhotoFile(context: Context, extension: String): File {
        val dir = File(context.cacheDir, "photos")
        dir.mkdirs()
        // Names take the form photo_<milliseconds>.<extension>, so two files made in the same
        // millisecond with the same extension share a name.
        return File(dir, "photo_" + System.currentTimeMillis() + "." + extension)
    }

    companion object {
        /**
         * The request codes let onActivityResult tell the two flows apart. Any other request code
         * matches no branch and does nothing, so an activity may forward every result here.
         */
        const val REQUEST_CODE_CAMERA = 201
        const val REQUEST_CODE_GALLERY = 202
    }
}
