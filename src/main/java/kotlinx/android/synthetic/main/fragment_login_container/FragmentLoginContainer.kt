package kotlinx.android.synthetic.main.fragment_login_container

import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.netease.cartoonreader.R

/**
 * The views of layout fragment_login_container, looked up by id in the screen that shows it.
 */
val Activity.inputContainer: LinearLayout
    get() = findViewById<LinearLayout>(R.id.inputContainer)!!

val Activity.loginInputAccountContainer: FrameLayout
    get() = findViewById<FrameLayout>(R.id.loginInputAccountContainer)!!

val Activity.loginInputPasswordContainer: FrameLayout
    get() = findViewById<FrameLayout>(R.id.loginInputPasswordContainer)!!

val Activity.llFragmentLoginContainer: FrameLayout
    get() = findViewById<FrameLayout>(R.id.llFragmentLoginContainer)!!
