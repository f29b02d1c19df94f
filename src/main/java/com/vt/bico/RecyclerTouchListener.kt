/*
 * Watches a RecyclerView's touches without consuming them. Each intercepted event goes to a
 * GestureDetector; the lift that ends a tap over a row is reported as a click. The detector's own
 * timer reports a long press for the row under the finger.
 */
package com.vt.bico

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Turns a tap on a row into onItemClick and a long press into onItemLongPress, with the row's
 * adapter position.
 */
class RecyclerTouchListener(
    context: Context,
    recyclerView: RecyclerView,
    private val listener: OnAdapterItemClickListener
) : RecyclerView.OnItemTouchListener {

    interface OnAdapterItemClickListener {
        fun onItemClick(view: View, position: Int)
        fun onItemLongPress(view: View, position: Int)
    }

    private val gestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true makes the detector's onTouchEvent return true for the lift that ends
            // a tap. After a long press, the detector skips onSingleTapUp, so a long press never
            // also counts as a click.
            override fun onSingleTapUp(e: MotionEvent) = true

            override fun onLongPress(e: MotionEvent) {
                recyclerView.findChildViewUnder(e.x, e.y)?.let {
                    listener.onItemLongPress(it, recyclerView.getChildAdapterPosition(it))
                }
            }
        })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child))
        }
        // Returning false leaves every event to the list, so scrolling and the rows' own views
        // still receive them.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
