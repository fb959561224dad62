/*
 * Screen that hosts PersonalFragment in personal_container and marks the guide as shown once the
 * screen is created.
 */
package c.l.e

import android.os.Bundle
import app.utils.UserManager
import c.l.e.base.AppBoxBaseActivity
import c.l.e.fragment.PersonalFragment
import c.l.hz.R

// 我的个人信息.界面
class PersonalInfoActivity : AppBoxBaseActivity() {
    override fun getPageId(): String? {
        return "p_person"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_info)
        // On recreation the fragment manager restores the fragment already added, so adding it
        // again only on a fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.personal_container, PersonalFragment()).commit()
        }
        UserManager.getInstance().guideShown = true
    }

}
