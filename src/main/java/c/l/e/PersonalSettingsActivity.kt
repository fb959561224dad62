/*
 * Settings screen that fills in the nickname, uid and avatar from UserManager when it is created.
 * Tapping the customer-service item opens the chat and records a click event. The avatar falls
 * back to avatar_default.
 */
package c.l.e

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import app.utils.CustomerServiceHelper
import app.utils.UserManager
import c.l.e.base.AppBoxBaseActivity
import c.l.e.tracking.StatTracker
import c.l.hz.R
import com.melneza.baseutils.ImageLoader

class PersonalSettingsActivity : AppBoxBaseActivity() {

    override fun getPageId(): String? {
        return "p_game_personal_settings"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_settings)
        findViewById<ImageButton>(R.id.btn_personal_settings_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.txt_user_nick_name).setText(UserManager.getInstance().nickname)
        // uid is passed straight to setText, so it must be text or a string resource id, depending
        // on its type in UserManager.
        findViewById<TextView>(R.id.txt_user_id).setText(UserManager.getInstance().uid)
        ImageLoader.loadImage(findViewById(R.id.img_user_avatar), UserManager.getInstance().headImage, R.drawable.avatar_default)

        findViewById<FrameLayout>(R.id.item_customer_service).setOnClickListener(CustomerServiceClickListener)
    }

    /**
     * A singleton object holds no reference to the activity, so the listener can be shared without
     * keeping a finished screen alive.
     */
    private object CustomerServiceClickListener: View.OnClickListener{
        override fun onClick(v: View?) {
            // The chat is opened before the click event is tracked, and both run on every tap.
            CustomerServiceHelper.openCustomerChat(CustomerServiceHelper.meiqiaAppKey)
            StatTracker.trackEvent("b_click_customer_service", null)
        }
    }
}
