/*
 * Renders one row of a spot list: the spot name, a start and end time, a pin marker and a two-page
 * pager whose first page shows the times and whose second holds a delete button. initTimeLine must
 * run before setSpotInfo or setDelete, because it installs the SpotDeletePagerAdapter that both of
 * them cast and read. Taps reach the public listener fields only while the drag handle
 * layoutMoveTouch is visible. Touching that handle starts a drag with an empty shadow and gives
 * the dragged base view to the nearest SpotListLayout ancestor.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan.spot_list

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewParent
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import java.util.Calendar

import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.databinding.LayoutSpotDeleteBinding
import jp.co.welvevik.ipc_mf18p.databinding.LayoutSpotNormalBinding
import jp.co.welvevik.ipc_mf18p.databinding.ViewSpotListSpotBinding
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.response.public_api.PlanPoint
import jp.co.welvevik.ipc_mf18p.util.ResUtil
import jp.co.welvevik.ipc_mf18p.util.TextUtil

class SpotListSpotView : LinearLayout {
    /**
     * Inflated in both constructors and attached to this view, so it is never read before it is
     * set.
     */
    private var binding: ViewSpotListSpotBinding
    var addSpotClickListener: OnClickListener? = null
    var changeFixedClickListener: OnClickListener? = null
    var changeTimeClickListener: OnClickListener? = null
    var deleteClickListener: OnClickListener? = null

    /**
     * The getters below return views from the current binding.
     */
    val layoutMoveTouch: Button get() = binding.layoutMoveTouch

    val btnPagerDeleteControl: Button get() = binding.btnPagerDeleteControl

    val imgDeleteClue: ImageView get() = binding.imgDeleteClue

    val layoutNextDayDateBase: FrameLayout get() = binding.layoutNextDayDateBase

    val textSpotName: TextView get() = binding.textSpotName

    val textSpotNumber: TextView get() = binding.textSpotNumber

    constructor(context: Context?, attr: AttributeSet?) : super(context, attr) {
        binding = ViewSpotListSpotBinding.inflate(LayoutInflater.from(this.context), this, true)
    }

    constructor(context: Context?) : super(context) {
        binding = ViewSpotListSpotBinding.inflate(LayoutInflater.from(this.context), this, true)
    }

    fun initTimeLine() {
        val adapter = this
        // Any touch event on the handle starts a drag with no clip data and the base layout as
        // local state, and returning true consumes the event.
        binding.layoutMoveTouch.setOnTouchListener { _, _ ->
            val layout = binding.layoutMoveSpotBase
            val shadow = InvisibleDragShadow(layout)
            layout.startDragAndDrop(null, shadow, layout, 0)
            // Walks up the parent chain from this row and stops at the first view whose parent is
            // a SpotListLayout. If there is no such ancestor, dragView is not set, but the drag
            // has already started.
            var target = adapter as ViewParent?
            while (target != null) {
                if (target.parent is SpotListLayout) {
                    (target.parent as SpotListLayout).dragView = binding.layoutMoveSpotBase
                    break
                }
                target = target.parent
            }
            true
        }
        binding.btnPinSwitch.setOnClickListener {
            if (binding.layoutMoveTouch.visibility == View.VISIBLE) {
                (context as? MainActivity)?.tapPrevention();
                (context as? MainActivity)?.trackEvent(TrackingEvent.DRIVE_PLAN_SPOTLIST_SPOT_EDIT_CHANGE_PIN)

                // Binds the first pager page again each time, to reach its two date texts.
                val pageOneBinding =
                    LayoutSpotNormalBinding.bind(
                        (binding.pagerDelete.adapter as SpotDeletePagerAdapter)
                            .getItem(0)
                    )

                // Toggles the pin. A visible pin is hidden and the dates turn to the sub colour.
                // Otherwise the pin is shown and the dates use the accent colour. The listener
                // gets imgPin, so it can read the new visibility.
                if (binding.imgPin.visibility == VISIBLE) {
                    binding.imgPin.visibility = GONE
                    pageOneBinding.textTopDate.setTextColor(ResUtil.getColor(R.color.color_text_sub))
                    pageOneBinding.textBottomDate.setTextColor(ResUtil.getColor(R.color.color_text_sub))
                } else {
                    binding.imgPin.visibility = VISIBLE
                    pageOneBinding.textTopDate.setTextColor(ResUtil.getColor(R.color.color_text_accent))
                    pageOneBinding.textBottomDate.setTextColor(ResUtil.getColor(R.color.color_text_accent))
                }
                changeFixedClickListener?.onClick(binding.imgPin)
            }
        }
        setAdapter()
    }

    private fun setAdapter() {
        val adapter = SpotDeletePagerAdapter(context)
        // Page order matters: items[0] and items[1] below expect the normal page first and the
        // delete page second.
        adapter.add(R.layout.layout_spot_normal)
        adapter.add(R.layout.layout_spot_delete)
        // With only two pages, a limit of 1 keeps both page views alive, so the bindings made here
        // stay attached to live views.
        binding.pagerDelete.offscreenPageLimit = 1
        binding.pagerDelete.adapter = adapter
        binding.textSpotName.setOnClickListener {
            if (binding.layoutMoveTouch.visibility == View.VISIBLE) {
                (context as? MainActivity)?.tapPrevention();
                addSpotClickListener?.onClick(it)
            }
        }
        val pageOneBinding = LayoutSpotNormalBinding.bind(adapter.items[0])
        pageOneBinding.btnSpotNormal.setOnClickListener {
            if (binding.layoutMoveTouch.visibility == View.VISIBLE) {
                (context as? MainActivity)?.tapPrevention();
                changeTimeClickListener?.onClick(it)
            }
        }
        binding.btnPagerDeleteControl.setOnClickListener {
            // Forwards to the same time listener as btnSpotNormal, but only while the delete clue
            // is hidden, which setDelete ties to delete mode being off.
            if (binding.layoutMoveTouch.visibility == View.VISIBLE && binding.imgDeleteClue.visibility != View.VISIBLE) {
                (context as? MainActivity)?.tapPrevention();
                changeTimeClickListener?.onClick(it)
            }
        }
        val pageTwoBinding = LayoutSpotDeleteBinding.bind(adapter.items[1])
        pageTwoBinding.btnSpotDelete.setOnClickListener {
            if (binding.layoutMoveTouch.visibility == View.VISIBLE) {
                (context as? MainActivity)?.tapPrevention();
                (context as? MainActivity)?.trackEvent(TrackingEvent.DRIVE_PLAN_SPOTLIST_SPOT_EDIT_REMOVE_SPOT)
                deleteClickListener?.onClick(it)
            }
        }
    }

    /**
     * Enabled mode shows the delete clue and hides the control button. Disabled mode does the
     * opposite and snaps the pager back to the first page without animation. Either way the flag
     * is also stored on the adapter.
     */
    fun setDelete(isEnabled: Boolean) {
        binding.imgDeleteClue.visibility = if (isEnabled) View.VISIBLE else View.GONE
        binding.btnPagerDeleteControl.visibility = if (isEnabled) View.GONE else View.VISIBLE
        if (!isEnabled) {
            binding.pagerDelete.setCurrentItem(0, false)
        }
        (binding.pagerDelete.adapter as SpotDeletePagerAdapter)
            .isDeleteEnabled = isEnabled
    }

    fun setSpotInfo(planPoint: PlanPoint) {
        // A null name leaves whatever text the row already shows.
        planPoint.name?.let {
            binding.textSpotName.text = it
        }
        val adapter = binding.pagerDelete.adapter as SpotDeletePagerAdapter
        val pageOneBinding = LayoutSpotNormalBinding.bind(adapter.getItem(0))
        // Only the value 1 counts as a fixed start; any other value shows the row as unpinned.
        if (planPoint.startTimeIsFixed == 1) {
            binding.imgPin.visibility = View.VISIBLE
            pageOneBinding.textTopDate.setTextColor(ResUtil.getColor(R.color.color_text_accent))
            pageOneBinding.textBottomDate.setTextColor(ResUtil.getColor(R.color.color_text_accent))
        } else {
            binding.imgPin.visibility = View.GONE
            pageOneBinding.textTopDate.setTextColor(ResUtil.getColor(R.color.color_text_sub))
            pageOneBinding.textBottomDate.setTextColor(ResUtil.getColor(R.color.color_text_sub))
        }
        val calendar = Calendar.getInstance()
        calendar.time = TextUtil.parse(TextUtil.PATTERN_TRAVEL_PLAN_START, planPoint.startTime)
        pageOneBinding.textTopDate.visibility = View.VISIBLE
        pageOneBinding.textTopDate.text =
            TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_TIME_LINE, calendar.time)

        // The end time is the start plus stayMinutes. For example, a 10:00 start with 90 minutes
        // gives an end of 11:30. Past midnight, the Calendar moves on into the next day.
        calendar.add(Calendar.MINUTE, planPoint.stayMinutes)
        pageOneBinding.textBottomDate.visibility = View.VISIBLE
        pageOneBinding.textBottomDate.text =
            TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_TIME_LINE, calendar.time)

        // Both date texts were just made visible, so this check always hides imgSpotTime.
        pageOneBinding.imgSpotTime.visibility =
            if (pageOneBinding.textTopDate.visibility == View.VISIBLE
                || pageOneBinding.textBottomDate.visibility == View.VISIBLE
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    /**
     * Passed to startDragAndDrop. It keeps the base class shadow metrics, which are sized from the
     * given view, but paints no image.
     */
    private class InvisibleDragShadow(view: View) : DragShadowBuilder(view) {
        override fun onDrawShadow(canvas: Canvas) {
            // Draws nothing so the drag shadow stays invisible
        }
    }
}
