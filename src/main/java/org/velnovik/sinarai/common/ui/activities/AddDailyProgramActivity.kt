/*
 * Only shows the daily-program layout; it extends AppCompatActivity directly, so BaseActivity's
 * theme, locale and status bar handling do not apply here.
 */
package org.velnovik.sinarai.common.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.velnovik.sinarai.common.R

class AddDailyProgramActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_daily_program)
    }
}
