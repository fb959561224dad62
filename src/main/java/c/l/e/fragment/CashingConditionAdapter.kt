/*
 * Renders each CashingCondition as a cashing_item row with its cash amount, a highlight when its
 * position equals SelectedIndexHolder.selectedIndex, and an optional tip badge. Selection is kept
 * in that shared object, not in the adapter. getView reads it only when it runs, so changing
 * selectedIndex has no visible effect until the rows are drawn again.
 */
package c.l.e.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import c.l.e.entry.CashingCondition
import c.l.hz.R
import java.text.DecimalFormat

class CashingConditionAdapter(context: Context, resource: Int, objects: Array<CashingCondition>)
    : ArrayAdapter<CashingCondition>(context, resource, objects) {


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)


        // A new row is inflated on every call and convertView is not used, so every property below
        // is set from scratch for each row.
        var view = LayoutInflater.from(context).inflate(R.layout.cashing_item, null)

        // The pattern drops trailing zeros and keeps at most four decimals: 10.0 formats as "10"
        // and 0.35 as "0.35".
        val df = DecimalFormat("###.####")
        // set value title
        val valueTitle = view.findViewById<TextView>(R.id.txt_cashing_item_title)
        valueTitle.setText("${df.format(item?.cash)}元")

        // set selected style
        var selected = SelectedIndexHolder.selectedIndex == position
        val cashItemRoot = view.findViewById<ViewGroup>(R.id.cash_item_root)
        cashItemRoot.background =
                context.resources
                        .getDrawable(
                                if (selected)
                                    R.drawable.cash_item_bg_p
                                else
                                    R.drawable.cash_item_bg_n)
        // set checkbox visibility
        val checkboxItem = view.findViewById<View>(R.id.cashing_item_checkbox)
        checkboxItem.visibility = if (selected) View.VISIBLE else View.GONE
        // set condition tip
        val tipItem = view.findViewById<ImageView>(R.id.cashing_item_tip)
        // Status -2 takes priority over tx_type, so such an item shows the already-cashed tip
        // whatever its type.
        if (item != null && item.status == -2) {
            // tip - already cashed
            tipItem.setImageResource(R.drawable.tip_already_cashed)
            tipItem.visibility = View.VISIBLE
        } else {
            // The three continuous_login types share one image. Any other type, or a null item,
            // hides the tip with INVISIBLE, which keeps its space in the layout, unlike GONE.
            when (item?.tx_type) {
                "continuous_login_5" -> {
                    // tip - continuous login (5 days)
                    tipItem.setImageResource(R.drawable.tip_continue_login)
                    tipItem.visibility = View.VISIBLE
                }
                "continuous_login_10" -> {
                    // tip - continuous login (10 days)
                    tipItem.setImageResource(R.drawable.tip_continue_login)
                    tipItem.visibility = View.VISIBLE
                }
                "continuous_login" -> {
                    // tip - continuous login
                    tipItem.setImageResource(R.drawable.tip_continue_login)
                    tipItem.visibility = View.VISIBLE
                }
                "newcomer_withdraw" -> {
                    // tip - newcomers only
                    tipItem.setImageResource(R.drawable.tip_newer_only)
                    tipItem.visibility = View.VISIBLE
                }
                else -> {
                    tipItem.visibility = View.INVISIBLE
                }
            }
        }


        return view

    }
}
