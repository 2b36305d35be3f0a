/*
 * Takes a profile photo through the camera option of ManaUserInfoActivity, crops it with
 * UCropActivity, and checks that it is uploaded, shown and deleted. The test acts as the camera:
 * it writes a small JPEG into the newest file in the app's Pictures folder and returns OK. The
 * real crop activity then runs on the intent the app built, and its result is handed back. Each
 * later step waits until the stored user and the backend record agree before going on.
 */
package org.velnovik.sinarai.mana

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.velnovik.sinarai.mana.UserScreens.idleUntil
import org.velnovik.sinarai.mana.UserScreens.nationalCode
import org.velnovik.sinarai.mana.UserScreens.waitForStoredUser
import org.velnovik.sinarai.mana.ui.activities.ManaUserInfoActivity

/** J5: the profile photo is taken with the camera, cropped, uploaded, shown and deleted. */
@RunWith(RobolectricTestRunner::class)
class ProfilePhotoTest : AppTest() {

    @Test
    fun photoFromCameraIsCroppedUploadedShownAndDeleted() {
        val backend = TestBackend.backend
        // The user's id is kept so that its backend record can be read after the upload and the
        // delete.
        val id = signIn(nationalCode("440000031"), "09151112233").id!!
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = Robolectric.buildActivity(ManaUserInfoActivity::class.java).setup().get()
        // The form counts as ready once the tick menu view exists, before any photo option is
        // used.
        idleUntil("profile form") { screen.tickMenuView != null }

        // Camera: the app hands the camera a file to write, then crops what it wrote.
        choosePhotoOption(screen, 1)
        val camera = shadowOf(screen).nextStartedActivityForResult
        // The newest file in the app's Pictures folder is taken as the one handed to the camera;
        // the test fails at once if the folder is empty.
        val photo = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.maxByOrNull { it.lastModified() }!!
        // Writes a 60×40 JPEG at quality 90, standing in for what the camera would save.
        photo.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        val crop = shadowOf(screen).nextStartedActivityForResult
        assertEquals(UCropActivity::class.java.name, crop.intent.component!!.className)
        // The crop activity is really built from the app's crop intent, so its own result code and
        // data are what the screen receives.
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get()
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)

        // Uploaded: the server keeps the file and the app the user it answers with.
        val stored = waitForStoredUser { it.profile?.profileUrl != null }.profile!!.profileUrl!!
        assertEquals(stored, backend.users[id]!!.getAsJsonObject("more").get("profile").asString)
        // The file is looked up under includes/uploads/ followed by the stored URL, the path the
        // backend keeps it at.
        assertNotNull(backend.files["includes/uploads/$stored"])

        // Show, then back to the form.
        idleUntil("user with photo on screen") { screen.user.profile?.profileUrl == stored }
        // Option 2 shows the photo full size in place of the form; the back press restores the
        // form.
        choosePhotoOption(screen, 2)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.bigImageView).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.scrollView).visibility)
        screen.onBackPressed()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.scrollView).visibility)

        // Delete.
        choosePhotoOption(screen, 3)
        waitForStoredUser { it.profile?.profileUrl == null }
        // A JSON null in the record's profile counts as no photo.
        assertNull(backend.users[id]!!.getAsJsonObject("more").get("profile").takeUnless { it.isJsonNull })
    }

    /** Taps the photo and picks option [index] (0 gallery, 1 camera, 2 show, 3 delete). */
    private fun choosePhotoOption(screen: ManaUserInfoActivity, index: Int) {
        screen.findViewById<View>(R.id.profileImageContainer).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val options = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The option is clicked through the list view with a row view taken from its adapter, so
        // the dialog's own item listener runs.
        options.performItemClick(options.adapter.getView(index, null, options), index, index.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }
}
