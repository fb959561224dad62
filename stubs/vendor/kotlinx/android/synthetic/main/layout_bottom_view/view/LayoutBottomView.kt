/*
 * Stand-in for the Kotlin Android Extensions compiler plugin (gone from Kotlin, served nowhere):
 * the views of layout_bottom_view by their ids, as it generated them for BottomView, each a
 * findViewById inside the view it is read on.
 */
package kotlinx.android.synthetic.main.layout_bottom_view.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import c.l.hz.R

val View.img_bottom_yyl: ImageView get() = findViewById(R.id.img_bottom_yyl)
val View.img_bottom_newer: ImageView get() = findViewById(R.id.img_bottom_newer)
val View.img_bottom_task: ImageView get() = findViewById(R.id.img_bottom_task)
val View.img_bottom_ggk: ImageView get() = findViewById(R.id.img_bottom_ggk)
val View.txt_bottom_newer: TextView get() = findViewById(R.id.txt_bottom_newer)
val View.txt_bottom_task: TextView get() = findViewById(R.id.txt_bottom_task)
val View.txt_bottom_yyl: TextView get() = findViewById(R.id.txt_bottom_yyl)
val View.txt_bottom_ggk: TextView get() = findViewById(R.id.txt_bottom_ggk)
val View.txt_bottom_yyl_count: TextView get() = findViewById(R.id.txt_bottom_yyl_count)
val View.txt_bottom_ggk_count: TextView get() = findViewById(R.id.txt_bottom_ggk_count)
