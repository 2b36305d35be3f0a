/*
 * Shows and edits a user's profile form, with optional body and sleep fields and a province/city
 * picker. onCreate wires everything up: states data drives the address pickers through
 * StatesObserver, and each user value from userViewModel fills the fields, the profile picture and
 * the sleep times. Province and city taps open a ListBSDFragment list tagged "state" or "city".
 * The choice comes back through onItemSelected, whose property setters write the text. Sleep times
 * live in four fields that setSleepTime keeps in step with the text, and pickSleepTime does
 * nothing here but is open to override.
 */
package org.velnovik.sinarai.common.ui.activities

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputLayout

import kotlinx.android.synthetic.main.activity_user_info.*

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.SinaraiApplication
import org.velnovik.sinarai.common.service.IdName
import org.velnovik.sinarai.common.service.Profile
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.service.State
import org.velnovik.sinarai.common.service.User
import org.velnovik.sinarai.common.ui.dialog.ListBSDFragment
import org.velnovik.sinarai.common.utils.Utils
import org.velnovik.sinarai.common.utils.backwardDrawableRes
import org.velnovik.sinarai.common.utils.isDoctorApp
import org.velnovik.sinarai.common.utils.isManaApp
import org.velnovik.sinarai.common.viewmodel.StatesViewModel
import org.velnovik.sinarai.common.viewmodel.UserViewModel

import remi.lib.support.utils.Logger
import remi.lib.support.utils.getUiHandler
import remi.lib.support.utils.hideKeyboard
import remi.lib.support.utils.listenForEditTextAction
import remi.lib.support.widget.RemiToolbar

/**
 * Acts as the ListBSDFragment listener, so lists opened from the province and city fields report
 * the picked position back here.
 */
open class UserInfoActivity : BaseActivity(), Logger, ListBSDFragment.ItemSelectedListener {
    internal val userViewModel : UserViewModel by lazy {
        ViewModelProvider(this).get(UserViewModel::class.java)
    }
    /**
     * Set only when userViewModel.dataContainer emits, so reading it before the first user arrives
     * throws.
     */
    internal lateinit var user : User
    internal var freshUser = true
    private val statesViewModel : StatesViewModel by lazy {
        ViewModelProvider(this).get(StatesViewModel::class.java)
    }
    /**
     * Nullable so that toggling the big image works before this view has been assigned.
     */
    internal var tickMenuView : View? = null
    internal var selectedState : State? = null
        set(it) {
            field = it
            val editText = provinceLayout.editText!!
            editText.setText(it?.name)
            selectedCity = null
        }
    internal var selectedCity : IdName? = null
        set(it) {
            field = it
            val editText = cityLayout.editText!!
            editText.setText(it?.name)
        }

    /**
     * Swaps between the full-size picture and the form, hiding the tick menu while the picture is
     * up. Tapping the picture toggles it back.
     */
    fun toggleBigImageView() {
        if (bigImageView.visibility == View.VISIBLE) {
            bigImageView.visibility = View.GONE
            tickMenuView?.visibility = View.VISIBLE
            scrollView.visibility = View.VISIBLE
        } else {
            bigImageView.visibility = View.VISIBLE
            scrollView.visibility = View.GONE
            tickMenuView?.visibility = View.GONE
            bigImageView.setOnClickListener { toggleBigImageView() }
        }
    }

    /**
     * Back closes the enlarged picture first and leaves the screen only when the picture is not
     * showing.
     */
    override fun onBackPressed() {
        if (bigImageView.visibility == View.VISIBLE)
            toggleBigImageView()
        else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        if (isManaApp) {
            weightLayout.visibility = View.VISIBLE
            heightLayout.visibility = View.VISIBLE
            sexualityLayout.visibility = View.VISIBLE
            sleepStartLayout.visibility = View.VISIBLE
            sleepEndLayout.visibility = View.VISIBLE

            // The Next action on the mobile field hides the keyboard, moves focus to the sleep
            // start field and opens its picker.
            mobileNumberLayout.editText!!.listenForEditTextAction(EditorInfo.IME_ACTION_NEXT) {
                phoneNumberLayout.editText!!.hideKeyboard()
                phoneNumberLayout.editText?.clearFocus()
                sleepStartLayout.editText?.requestFocus()
                pickSleepTime(true)
            }

            sleepStartLayout.editText?.apply {
                setOnClickListener {
                    requestFocus()
                    pickSleepTime(true)
                }
            }

            sleepEndLayout.editText?.apply {
                // Returning true consumes every touch, so the field never handles the touch
                // itself, and the picker opens only on finger-up.
                setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        requestFocus()
                        pickSleepTime(false)
                    }
                    true
                }
            }
        }
        // Three observers share the same states LiveData: the stateful layout's container
        // observer, a log line and StatesObserver.
        statesViewModel.states().let {
            it.observe(this, stateful_layout.responseContainerObserver)
            it.observe(this, { response ->
                logD("states response: $response")
            })
            // Pre-selects the saved address, shows the form and adds the tick (save) menu.
            it.observe(this, StatesObserver(this))
        }
        toolbar.addMenu(0, null, backwardDrawableRes, RemiToolbar.START, { _, _ ->
            onBackPressed()
        })
        userViewModel.dataContainer.observe(this, {
            user = it
            // puts the given value into the layout's edit text
            val fillEditText = { layout: TextInputLayout, value: Any? ->
                layout.editText?.setText(value?.toString())
            }
            // A user counts as fresh unless the mobile has exactly 11 characters. For example,
            // null or "0912" gives true.
            freshUser = it.mobile == null || it.mobile!!.length != 11
            logD("profileUrl: ${it.profile?.profileUrl}")
            if (it.profile?.profileUrl != null) {
                // Loaded with the application instance rather than the activity, and the relative
                // profileUrl is resolved through Repository.
                Glide.with(SinaraiApplication.instance).load(Repository.profilePictureUrl(it.profile!!.profileUrl!!)).into(profileImageView)
            } else
                profileImageView.setImageDrawable(null)
            fillEditText(nationalCodeLayout, it.nationalCode)
            fillEditText(nameLayout, it.name)
            fillEditText(familyNameLayout, it.familyName)
            fillEditText(phoneNumberLayout, it.phone)
            fillEditText(mobileNumberLayout, it.mobile)
            fillEditText(emailLayout, it.mail)
            fillEditText(postalCodeLayout, it.postalcode)
            fillEditText(doctorCodeLayout, it.doctorCode)
            // Both buttons are set from one value, so a sexuality matching neither constant leaves
            // both unchecked.
            femaleRB.isChecked = it.sexuality == Profile.SEX_FEMALE
            maleRB.isChecked = it.sexuality == Profile.SEX_MALE
            if (it.profile != null) {
                val profile = it.profile!!
                logD("profile: $profile")
                fillEditText(heightLayout, profile.height)
                fillEditText(weightLayout, profile.weight)
                setSleepTime(true, profile.sleepStartHour, profile.sleepStartMinute)
                setSleepTime(false, profile.sleepEndHour, profile.sleepEndMinute)
                // Invalid sleep values still went into the four fields through setSleepTime, and
                // only the visible text is replaced with "--:--".
                if (profile.isSleepParamsInvalid()) {
                    sleepStartLayout.editText?.setText("--:--")
                    sleepEndLayout.editText?.setText("--:--")
                }
            }
        })
        if (isDoctorApp)
            doctorCodeLayout.visibility = View.VISIBLE
        Utils.addDecimalInputFilter(weightLayout.editText!!, 3, 2)
        provinceLayout.editText!!.setOnClickListener {
            logD("currentFocus: $currentFocus")
            // Posting to the UI handler hides the keyboard after the current click has been
            // handled. Here it is the clicked field.
            getUiHandler().post { it.hideKeyboard() }
            // The list opens only once states data has loaded, and otherwise the tap does nothing.
            statesViewModel.dataContainer.value?.let {
                supportFragmentManager.beginTransaction().add(ListBSDFragment.newInstance(getString(R.string.selectState), "state", ArrayList(it.states.map { it.name })), null)
                    .commit()
            }
        }
        cityLayout.editText!!.setOnClickListener {
            logD("currentFocus: $currentFocus")
            getUiHandler().post { it.hideKeyboard() }
            statesViewModel.dataContainer.value?.let {
                // A city list needs loaded states, a selected state and a non-null city list, and
                // it reuses the selectState title.
                selectedState?.let {
                    it.cities?.let {
                        supportFragmentManager.beginTransaction().add(ListBSDFragment.newInstance(getString(R.string.selectState), "city", ArrayList(it.map { it.name })), null)
                                .commit()
                    }
                }
            }
        }
        // Offers gallery, camera, and (with a picture) show and delete.
        profileImageContainer.setOnClickListener(ProfilePhotoClickListener(this))
    }

    /**
     * Defaults are 23:00 for sleep start and 7:00 for sleep end until setSleepTime replaces them.
     */
    internal var startSleepHour = 23
    internal var startSleepMinute = 0
    internal var endSleepHour = 7
    internal var endSleepMinute = 0

    /**
     * Only minutes are zero-padded, so (7, 5) shows "7:05" and (23, 0) shows "23:00". The matching
     * hour and minute fields are updated too.
     */
    fun setSleepTime(startTime: Boolean, hour: Int, minute: Int) {
        (if (startTime) sleepStartLayout else sleepEndLayout).editText?.setText("$hour:${minute.toString().padStart(2, '0')}")
        if (startTime) {
            startSleepHour = hour
            startSleepMinute = minute
        } else {
            endSleepHour = hour
            endSleepMinute = minute
        }
    }

    override fun onItemSelected(tag : Any?, position: Int) {
        // Positions index the same lists the fragments were built from: states for "state", and
        // the selected state's cities for "city". Picking a state also clears the city through the
        // selectedState setter.
        if (tag == "state")
            statesViewModel.dataContainer.value!!.let {
                selectedState = it.states[position]
            }
        else if (tag == "city")
            selectedState!!.let {
                selectedCity = it.cities[position]
            }
    }

    /**
     * Called when a sleep field is tapped or reached by Next, and it does nothing unless a
     * subclass overrides it.
     */
    open fun pickSleepTime(startTime: Boolean) {}
}
