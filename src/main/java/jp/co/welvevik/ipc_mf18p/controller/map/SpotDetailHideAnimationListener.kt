/*
 * Hides the spot detail layout once its hide animation ends. Setting GONE at the end, not the
 * start, keeps the view visible while it animates out.
 */
package jp.co.welvevik.ipc_mf18p.controller.map

import android.view.View
import android.view.animation.Animation

/**
 * スポット詳細非表示アニメーションのコールバック
 *
 * @property content MapContent
 */
class SpotDetailHideAnimationListener(private val content: MapContent) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation) { }

    override fun onAnimationEnd(animation: Animation) {
        content.binding.layoutSpotDetail.visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animation) { }
}
