package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.widget.VideoView
import org.velnovik.sinarai.common.R

// View accessors of layout/activity_splash.xml, which the old synthetic plugin generated.

val Activity.video_view: VideoView get() = findViewById(R.id.video_view)
