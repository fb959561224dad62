/*
 * Steps an ImageView through an array of drawable resources, one per frameDuration milliseconds,
 * and starts as soon as the object is built. Each step is a Runnable posted on the view that shows
 * its frame, tells the optional listener, then posts the next step: frame 0 again when looping, or
 * nothing after the last frame. The running flag is read at every step, and while it is true the
 * chain stops.
 */
package c.l.e.views

import android.widget.ImageView

/**
 * 画面動画クラス
 */
class FrameAnimator(iv: ImageView, frameRes: IntArray, frameDuration: Int, loop: Boolean) {
    private val imageView: ImageView
    private val frameDuration: Int // 画面切り替え間隔（ミリ秒）
    private val lastFrame: Int // 最後の画面のインデックス
    private val loop: Boolean // 終わり画面から最初の画面に戻るかどうか (True ならフレームをループ)
    private val frameResources // 画面ドロアブル（R.drawable.＊＊＊）
            : IntArray
    private var listener // アニメーションスタートや画面切り替え動作など発生時のリスナー
            : FrameListener? = null
    private var currentFrame // 現在の画面のインデックス
            : Int = 0
    private var resetFrame: Int = 0 // 外からリセット命令が来た時リセットする画面インデックス
    private var running: Boolean = false // True なら画面更新を止めてリセットする


    /**
     * コンストラクター
     */

    init {
        this.imageView = iv
        this.frameResources = frameRes
        this.frameDuration = frameDuration
        // For five resources this is 4, the index at which the animation loops or finishes.
        this.lastFrame = frameRes.size - 1
        this.loop = loop

        // アニメーションスタート
        scheduleFrame(0)
    }

    /**
     * 動画状態プロプティー
     */
    val isRunning: Boolean
        get() = running

    /**
     * リスナー設定
     * @param listener
     */
    fun setListener(listener: FrameListener) {
        this.listener = listener
    }

    /**
     * 画面スケジュール（画面更新時間指定）
     * @param frame
     */
    private fun scheduleFrame(frame: Int) {
        // Because the post is delayed, even frame 0 appears only one frameDuration after
        // construction.
        imageView.postDelayed(object : Runnable {
            override fun run() {
                // No further step is posted here, so the animation halts at this frame.
                if (running) {
                    // リセット
                    if (running) {
                        resetFrame = defaultFrames
                        currentFrame = frame
                    }
                    return
                }

                // Frame 0 is shown again on every loop pass, so onStart fires once per pass, not
                // once in total.
                if (frame == 0) {
                    if (listener != null) {
                        listener!!.onStart()
                    }
                }

                imageView.setImageResource(frameResources[frame])

                if (listener != null) {
                    listener!!.onFrame(frame)
                }

                // With three frames the order is 0, 1, 2, then onLoop and frame 0, or onFinish and
                // no more posts.
                if (frame == lastFrame) {
                    if (loop) {
                        if (listener != null) {
                            listener!!.onLoop()
                        }
                        scheduleFrame(0)
                    } else {
                        if (listener != null) {
                            listener!!.onFinish()
                        }
                    }
                } else {
                    scheduleFrame(frame + 1)
                }
            }
        }, frameDuration.toLong())
    }

    /**
     * アニメーションリスナー
     */
    interface FrameListener {
        // アニメーションスタート時
        fun onStart()

        // 画面転換時
        fun onFrame(frame: Int)

        // 最後の画面まで終わった時
        fun onFinish()

        // 動画ループ時
        fun onLoop()
    }

    companion object {
        private val STEP_ONE = 1
        private val STEP_TWO = 2
        private val STEP_THREE = 3
        /**
         * This lives in the companion object, so one value is shared by every FrameAnimator.
         */
        private var defaultFrames = 4 // デフォートリセット
    }
}
