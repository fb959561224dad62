/*
 * Shows the user's cash-out history in two vertical lists, one for records under review and one
 * for all other records. onCreate only wires the back button and the layout managers. onResume
 * fetches the records with the global token each time the screen comes to the front, so the lists
 * are rebuilt after every return to it. When the response code is 1, the "data" object is parsed
 * by Gson into a CashingRecord. Its reviewing_records feed ReviewingRecordAdapter, which has an
 * inflated header row, and its other_records feed OtherRecordAdapter. The shared empty-state text
 * stays visible only when neither list gets any records.
 */
package c.l.e

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import app.network.GameApi
import c.l.e.base.AppBoxBaseActivity
import c.l.e.entry.CashingRecord
import c.l.e.entry.CashingRecordItem
import c.l.hz.R
import com.melneza.baseutils.GlobalConfig
import com.melneza.retrofithttp.callback.SimpleCallBack
import com.melneza.retrofithttp.exception.ApiException
import com.google.gson.Gson
import org.json.JSONObject

class CashingRecordActivity : AppBoxBaseActivity() {

    /**
     * Adapter for records under review, with an optional extra header or footer row placed ahead
     * of the records. Row positions are mapped to list indexes in getItemViewType and
     * bindItemViewHolder.
     */
    class ReviewingRecordAdapter(private var reviewingRecords: ArrayList<CashingRecordItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        /**
         * View-type codes: 0 for a record row, 1 for the header and 2 for the footer.
         * createItemViewHolder uses these codes to choose which view to wrap.
         */
        private var itemViewType = 0
        var headerView: View? = null
        var footerView: View? = null
            private set
        private val headerViewType = 1
        private val footerViewType = 2

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Every holder is a ReviewingViewHolder, so the cast holds for header rows too;
            // bindItemViewHolder returns early for them.
            bindItemViewHolder(holder as ReviewingViewHolder, position)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemViewHolder(parent, viewType)
        }


        override fun getItemViewType(position: Int): Int {
            if (headerView == null && footerView == null) {
                return itemViewType
            }
            // Example with a header and 3 records: itemCount is 4, position 0 gets headerViewType
            // and positions 1 to 3 get itemViewType.
            return if (position == 0 && headerView != null) {
                headerViewType
            } else if (position == itemCount - 1 && footerView != null) {
                footerViewType
            } else itemViewType

        }


        /**
         * Header and footer rows reuse the one view instance that was set on the adapter, while
         * record rows inflate layout_reviewing_record.
         */
        fun createItemViewHolder(parent: ViewGroup, viewType: Int): ReviewingViewHolder {
            if (viewType == headerViewType) {
                return ReviewingViewHolder(headerView!!)
            } else if (viewType == footerViewType) {
                return ReviewingViewHolder(footerView!!)
            }
            return ReviewingViewHolder(LayoutInflater.from(GameApplication.getApplication()).inflate(R.layout.layout_reviewing_record, parent, false))

        }


        override fun getItemCount(): Int {
            var offset = reviewingRecords.size
            // A single extra row is counted for the header (or the footer when there is no header)
            if (headerView != null || footerView != null) offset += 1
            return offset
        }


        fun bindItemViewHolder(holder: ReviewingViewHolder, position: Int) {
            var offset = position
            // Position 0 holds the extra row, which has no text views to fill, so nothing is bound
            // there.
            if (offset == 0) {
                return
            }
            // With a header, row positions are shifted back by one: position 1 maps to
            // reviewingRecords[0] and position 3 maps to reviewingRecords[2].
            if (headerView != null) {
                offset -= 1
            } else if (footerView != null) {
                offset += 1
            }

            val item = reviewingRecords.get(offset)
            Log.i("cchen", "item $item")
            holder.getStatusDescView()?.setText(item.dlevel_desc)
            holder.getMoneyView()?.setText("${item.money} 元")
            holder.getTimeView()?.setText(item.create_time)
            // The first record (offset 0) is drawn without a background, and every later record
            // gets the reviewing_cashing_border drawable.
            holder.getRecordView()?.background = if (offset == 0) {
                null
            } else {
                GameApplication.getApplication().resources.getDrawable(R.drawable.reviewing_cashing_border)
            }
        }


        inner class ReviewingViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            private var statusDescView: TextView? = null
            private var moneyView: TextView? = null
            private var timeView: TextView? = null
            private var recordView: View? = null

            init {
                // The child views are looked up only for record rows. Header and footer holders
                // keep nulls, which is why the getters are nullable and binding uses safe calls.
                if (itemView != headerView && itemView != footerView) {
                    statusDescView = view.findViewById(R.id.txt_status_desc)
                    moneyView = view.findViewById(R.id.txt_money)
                    timeView = view.findViewById(R.id.txt_time)
                    recordView = view.findViewById(R.id.reviewing_record)
                }
            }

            fun getStatusDescView(): TextView? {
                return statusDescView
            }

            fun getMoneyView(): TextView? {
                return moneyView
            }

            fun getTimeView(): TextView? {
                return timeView
            }

            fun getRecordView(): View? {
                return recordView
            }
        }

    }

    /**
     * Adapter for records that are not under review: one row per record, with no header or footer.
     */
    class OtherRecordAdapter(private var otherRecords: ArrayList<CashingRecordItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindOtherViewHolder(holder as OtherViewHolder, position)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemViewHolder(parent, viewType)
        }


        fun createItemViewHolder(parent: ViewGroup, viewType: Int): OtherViewHolder {
            return OtherViewHolder(LayoutInflater.from(GameApplication.getApplication()).inflate(R.layout.layout_other_record, parent, false))

        }


        override fun getItemCount(): Int {
            return otherRecords.size
        }


        fun bindOtherViewHolder(holder: OtherViewHolder, position: Int) {
            val item = otherRecords.get(position)

            Log.i("cchen", "item $item")
            holder.getDescView().setText(item.dlevel_desc)
            holder.getStatusDescView().setText(item.status_desc)
            // Status 2 colours both the status text and the amount with "#FE0018". Every other
            // status uses "#F9951A".
            holder.getStatusDescView().setTextColor(Color.parseColor(if (item.status == 2) "#FE0018" else "#F9951A"))
            holder.getTimeView().setText(item.create_time)
            holder.getMoneyView().setText("${item.money} 元")
            holder.getMoneyView().setTextColor(Color.parseColor(if (item.status == 2) "#FE0018" else "#F9951A"))
        }

        inner class OtherViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private lateinit var descView: TextView
            private lateinit var statusDescView: TextView
            private lateinit var timeView: TextView
            private lateinit var moneyView: TextView

            /**
             * All four views must exist in layout_other_record. The lateinit fields are set here
             * once, so the getters never see them uninitialised.
             */
            init {
                descView = view.findViewById(R.id.txt_desc)
                statusDescView = view.findViewById(R.id.txt_status_desc)
                timeView = view.findViewById(R.id.txt_time)
                moneyView = view.findViewById(R.id.txt_money)
            }

            fun getDescView(): TextView {
                return descView
            }

            fun getStatusDescView(): TextView {
                return statusDescView
            }

            fun getTimeView(): TextView {
                return timeView
            }

            fun getMoneyView(): TextView {
                return moneyView
            }

        }

    }

    override fun getPageId(): String? {
        return "p_cashing_record"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cashing_record)

        findViewById<ImageButton>(R.id.btn_cashing_record_back).setOnClickListener {
            finish()
        }
        // Both lists get vertical LinearLayoutManagers here. Their adapters are attached later, in
        // onResume, once the records arrive.
        var manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.reviewing_cashing_list).layoutManager = manager

        manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.other_cashing_list).layoutManager = manager
    }

    override fun onResume() {
        super.onResume()
        val globalConfig = GlobalConfig.instance()
        // The request is made on every resume, not only in onCreate, so the records are refreshed
        // whenever the user comes back to this screen.
        GameApi.getCashRecord(globalConfig.token, object : SimpleCallBack<String>() {

            override fun onSuccess(result: String) {
                handleResponse(result)
            }

            override fun onError(e: ApiException) {
                // On failure the error is only logged, and the lists keep whatever they showed
                // before.
                Log.i("cchen", "getCashingRecord $e ")

            }

            fun handleResponse(result: String) {
                Log.i("cchen", "getCashingRecord $result")
                val json = JSONObject(result)
                // Any code other than 1 leaves the current lists and empty-state text unchanged.
                if (json.optInt("code") == 1) {
                    val obj = Gson().fromJson<CashingRecord>(json.optString("data"), CashingRecord::class.java)
                    Log.i("cchen", "result $obj")
                    // Both adapters are cleared and the empty-state text is shown first. Each
                    // non-empty list below then re-attaches its adapter and hides the text, so a
                    // null or empty result leaves only the empty text visible.
                    findViewById<RecyclerView>(R.id.reviewing_cashing_list).adapter = null
                    findViewById<RecyclerView>(R.id.other_cashing_list).adapter = null
                    findViewById<TextView>(R.id.txt_no_cashing_record).visibility = View.VISIBLE
                    if (obj?.reviewing_records?.isNotEmpty() == true) {
                        val listView = findViewById<RecyclerView>(R.id.reviewing_cashing_list)
                        val adapter = ReviewingRecordAdapter(obj.reviewing_records)
                        // The header is inflated without a parent. Because getItemCount counts it,
                        // the list shows records.size + 1 rows.
                        adapter.headerView = LayoutInflater.from(GameApplication.getApplication()).inflate(R.layout.layout_reviewing_cashing_header, null, false)
                        listView.adapter = adapter

                        findViewById<TextView>(R.id.txt_no_cashing_record).visibility = View.GONE
                    }
                    if (obj?.other_records?.isNotEmpty() == true) {
                        val listView = findViewById<RecyclerView>(R.id.other_cashing_list)
                        listView.adapter = OtherRecordAdapter(obj.other_records)
                        findViewById<TextView>(R.id.txt_no_cashing_record).visibility = View.GONE
                    }
                }
            }
        })
    }
}
