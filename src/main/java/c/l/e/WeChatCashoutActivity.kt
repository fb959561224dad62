/*
 * Collects a name and ID card number for a cash-out whose details arrive as a serialized
 * CashingIDCheckItem under the "item" extra, and submits them. The screen closes at once if the
 * extra is missing. The request uses the global token plus the item's cash, level, tx_type and
 * cg_tx_index. On code 1 it opens CashingRecordActivity, and on any other code it shows the server
 * message. After any response the activity sets the server code as its result and finishes.
 */
package c.l.e

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import app.network.GameApi
import app.utils.UserManager
import c.l.e.base.AppBoxBaseActivity
import c.l.e.tracking.StatTracker
import c.l.hz.R
import com.melneza.baseutils.GlobalConfig
import com.melneza.baseutils.ToastUtil
import com.melneza.retrofithttp.callback.SimpleCallBack
import com.melneza.retrofithttp.exception.ApiException
import org.json.JSONObject

class WeChatCashoutActivity : AppBoxBaseActivity() {
    override fun getPageId(): String? {
        return "p_cashing_id_card"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_we_chat_cashout)

        findViewById<ImageButton>(R.id.btn_personal_cashing_back).setOnClickListener {
            finish()
        }
        // The return stops onCreate here, so the views below are never filled in for a missing
        // item.
        if (intent == null || intent.getSerializableExtra("item") == null) {
            finish()
            return
        }
        val item = intent.getSerializableExtra("item") as CashingIDCheckItem?

        val amountView = findViewById<TextView>(R.id.cashing_item_amount)
        // Appends the amount to the label's layout text. For example, a cash of 10.0 adds "10.0元".
        amountView.text = "${amountView.text}${item?.cash}元"
        if (UserManager.cashingInfo != null) {
            UserManager.cashingInfo?.cash?.let {
                // The account line is shown only when UserManager has cashing info with a non-null
                // cash value.
                findViewById<TextView>(R.id.tv_account).text = getString(R.string.yuan, UserManager.cashingInfo?.cash)
            }
        }

        findViewById<TextView>(R.id.btn_cashing_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                StatTracker.trackEvent("b_click_confirm_cashing_btn", null)

                // item has a nullable type, so this check is what allows the non-null item.cash
                // and related calls below.
                if (item == null) {
                    return
                }

                val name = findViewById<EditText>(R.id.et_name).text.toString()
                val idCardNum = findViewById<EditText>(R.id.et_id_card).text.toString()

                // Only emptiness is checked. Any non-empty name and ID number are sent as they
                // are.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCardNum)) {
                    ToastUtil.show(GameApplication.getApplication(), "请填写正确的姓名和身份证号码")
                    return
                }

                Log.i("cchen", "CoinToCashResult $item")

                val globalConfig = GlobalConfig.instance()

                GameApi.submitRedEnvelope(globalConfig.token, item.cash, item.level, name, idCardNum, item.tx_type, 0, item.cg_tx_index, object : SimpleCallBack<String>() {
                    override fun onSuccess(result: String) {
                        handleResult(result)
                    }

                    override fun onError(e: ApiException) {
                        Log.i("cchen", "CoinToCashResult $e")
                        ToastUtil.show(GameApplication.getApplication(), getString(R.string.net_error))
                        // On a network error the activity stays open so the user can retry, and
                        // RESULT_OK is set as its result.
                        setResult(Activity.RESULT_OK)
                    }

                    fun handleResult(result: String) {
                        Log.i("cchen", "CoinToCashResult $result")
                        val json = JSONObject(result)
                        val coin = json.optInt("code")
                        if (coin == 1) {
                            startActivity(Intent().setClass(GameApplication.getApplication(), CashingRecordActivity::class.java))
                        } else {
                            ToastUtil.show(GameApplication.getApplication(), json.optString("message"))
                        }
                        // The raw server code becomes the result code: for example, 1 on success,
                        // or any other code the server returns on failure.
                        setResult(coin)
                        finish()
                    }
                })
            }
        })
    }
}
