/*
 * Shows a profile photo menu when the view is clicked and runs the chosen action. The gallery and
 * camera choices first ask for storage permission, then get an image file. That file goes to UCrop
 * for a square crop into a fresh cache file, which is uploaded through the activity's view model
 * while a blocking waiting dialog is shown. The show and delete choices appear only when the user
 * has a profile URL: show loads the picture into the big image view, and delete asks the view
 * model to remove it. Each launched activity returns its result through a Proxy listener, and that
 * listener stops on any result other than RESULT_OK.
 */
package org.velnovik.sinarai.common.ui.activities

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.ClipData
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import com.androidisland.ezpermission.EzPermission
import com.bumptech.glide.Glide
import com.yalantis.ucrop.UCrop
import java.io.File
import org.legobyte.onactivityresult.Proxy
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.SinaraiApplication
import org.velnovik.sinarai.common.service.LoginResponse
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.service.SinaraiResponse
import org.velnovik.sinarai.common.utils.executeIntentWithActivityChooser
import org.velnovik.sinarai.common.utils.toast
import remi.lib.support.adapters.ResponseContainer
import remi.lib.support.dialog.WaitingDialog
import remi.lib.support.utils.AndyUtils

class ProfilePhotoClickListener(val activity: UserInfoActivity) : View.OnClickListener {

    companion object {
        /**
         * Both storage permissions are requested together in one EzPermission call.
         */
        private val PERMISSIONS = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    override
    fun onClick(v: View) {

        // Posted to the UI handler rather than run inline, so the focus request runs after the
        // current click dispatch finishes.
        AndyUtils.getUiHandler().post {
            v.isFocusable = true
            v.requestFocusFromTouch()
        }

        // Indices 0 and 1 are always gallery and camera. Indices 2 and 3 exist only when the user
        // has a profile URL, so the when branches below line up with this array order. A null
        // profile gives only the two-item list.
        val choiceList = if (null == activity.user.profile?.profileUrl)
            arrayOf(
                activity.getString(R.string.profileOpPickGallery),
                activity.getString(R.string.profileOpPickCamera)
            )
        else arrayOf(
            activity.getString(R.string.profileOpPickGallery),
            activity.getString(R.string.profileOpPickCamera),
            activity.getString(R.string.profileOpShowPic),
            activity.getString(R.string.profileOpDeletePic)
        )

        AlertDialog.Builder(activity)
            .setItems(choiceList) { _, i ->
                when (i) {
                    // Gallery and camera share the permission request and the crop-and-upload
                    // lambda. Only the image source differs.
                    0, 1 -> {

                        EzPermission
                            .with(activity)
                            .permissions(*PERMISSIONS)
                            .request { granted, _, _ ->
                                if (granted.isNotEmpty()) {
                                    // Reached when at least one permission is granted. The crop
                                    // output is named from the current millis, such as
                                    // temp-<millis>.jpg in cacheDir, so each run writes a new
                                    // file.
                                    val uCropTarget = File(
                                        activity.cacheDir,
                                        "temp-${System.currentTimeMillis()}.jpg"
                                    )

                                    // The same target URI is handed to UCrop, and the file behind
                                    // it is checked after cropping.
                                    val uri = Uri.fromFile(uCropTarget)

                                    // Takes the source image file. If that file is not a readable
                                    // regular file, nothing is cropped or uploaded.
                                    val cropAndUploadPicture = {
                                        cropTarget: File ->

                                        if (cropTarget.isFile &&
                                            cropTarget.canRead()
                                        ) {
                                            // Crops from the source file into uCropTarget, with a
                                            // 1:1 aspect ratio that forces a square result.
                                            val cropIntent =
                                                UCrop.of(Uri.fromFile(cropTarget), uri)
                                                    .withAspectRatio(1f, 1f)
                                                    .getIntent(activity)

                                            // The crop result's data is ignored. The output is
                                            // read straight from uCropTarget instead.
                                            Proxy.with(activity)
                                                .listener { _: Int, resultCode: Int, _: Intent? ->

                                                    if (RESULT_OK != resultCode) return@listener

                                                    // Uploads only if UCrop actually left a readable
                                                    // file at the target.
                                                    if (uCropTarget.exists() &&
                                                        uCropTarget.isFile &&
                                                        uCropTarget.canRead()
                                                    ) {
                                                        // The dialog cannot be cancelled, so the user waits
                                                        // until the first upload response arrives.
                                                        val dialog = WaitingDialog(activity)
                                                        dialog.setCancelable(false)
                                                        dialog.show()

                                                        // Observed with the activity as lifecycle owner.
                                                        // Each emission dismisses the dialog and shows the
                                                        // response message, if there is one.
                                                        activity.userViewModel
                                                            .uploadProfile(uCropTarget)
                                                            .observe(activity, object :
                                                                Observer<ResponseContainer<LoginResponse>> {
                                                                override fun onChanged(response: ResponseContainer<LoginResponse>) {
                                                                    dialog.dismiss()
                                                                    response.message?.let {
                                                                        activity.toast(it)
                                                                    }
                                                                }
                                                            })
                                                    }
                                                }
                                                .launch(cropIntent)
                                        }
                                    }

                                    // i is the menu index captured from the dialog click.
                                    if (0 == i) {
                                        val getContentIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
                                            type = "image/*"
                                        }

                                        // The intent given to the callback is launched through
                                        // Proxy, so the picked result returns to the listener
                                        // below.
                                        activity.executeIntentWithActivityChooser(
                                            getContentIntent, null
                                        ) { intent: Intent, _: ResolveInfo ->

                                            Proxy.with(activity)
                                                .listener { _: Int, resultCode: Int, data: Intent? ->

                                                    if (RESULT_OK != resultCode) return@listener

                                                    // A RESULT_OK reply is expected to carry the picked
                                                    // image URI in its data.
                                                    data!!

                                                    val imageUri = data.data!!
                                                    // Turns the content URI into a file path. A null
                                                    // path means the pick is dropped and nothing is
                                                    // cropped.
                                                    val imagePath = AndyUtils.getPathFromUri(activity, imageUri)

                                                    if (null != imagePath) {
                                                        cropAndUploadPicture(File(imagePath))
                                                    }
                                                }
                                                .launch(intent)
                                        }
                                    } else if (1 == i) {

                                        // Creates a uniquely named .jpg in the app's external
                                        // Pictures directory for the camera to write into.
                                        val photoFile = File.createTempFile(
                                            "temp-cam-${System.currentTimeMillis()}-",
                                            ".jpg",
                                            activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                                        )

                                        photoFile.createNewFile()

                                        // The camera app writes through this content URI from the
                                        // FileProvider, using the application's authorities,
                                        // rather than through a raw file path.
                                        val photoUri = FileProvider.getUriForFile(
                                            activity, activity.sinaraiApplication.authorities, photoFile
                                        )

                                        // The camera result's data is ignored. The photo is
                                        // expected in photoFile itself.
                                        Proxy.with(activity)
                                            .listener { _: Int, resultCode: Int, _: Intent? ->

                                                if (RESULT_OK != resultCode) return@listener

                                                // Logs whether the camera actually wrote the file,
                                                // and its size.
                                                activity.logD("imageWasPicked from camera. exists? ${photoFile.exists()}, length: ${photoFile.length()}")

                                                cropAndUploadPicture(photoFile)
                                            }
                                            .launch(
                                                Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                                                    // EXTRA_OUTPUT tells the camera where to save the
                                                    // full image.
                                                    putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                                                    // The URI is also placed in clipData, so the read
                                                    // and write grant flags below reach the camera app
                                                    // for that URI.
                                                    clipData = ClipData.newRawUri("", photoUri)
                                                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                                    addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                                                }
                                            )
                                    }
                                }
                            }
                    }
                    // Shown only when profileUrl was non-null at menu build time, which the
                    // non-null assertions depend on. Glide is bound to the application instance,
                    // not the activity.
                    2 ->
                        with(Glide.with(SinaraiApplication.instance)) {
                            load(Repository.profilePictureUrl(activity.user.profile!!.profileUrl!!))
                                .into(activity.findViewById<AppCompatImageView>(R.id.bigImageView))

                            // The load runs asynchronously, so the big view may appear before the
                            // picture finishes loading.
                            activity.toggleBigImageView()
                        }
                    // Deletes right away with no confirmation. Each response shows its message, if
                    // any.
                    3 -> {
                        activity.userViewModel.deleteProfile()
                            .observe(
                                activity,
                                object : Observer<ResponseContainer<SinaraiResponse>> {
                                    override fun onChanged(response: ResponseContainer<SinaraiResponse>) {
                                        response.getMessage(null)?.let { activity.toast(it) }
                                    }
                                }
                            )
                    }
                }
            }.show()

    }
}
