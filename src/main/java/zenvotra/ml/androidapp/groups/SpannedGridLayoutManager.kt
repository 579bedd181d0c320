/*
 * Lays out a RecyclerView as a fixed-column grid of blocks of varying size. Every layout pass
 * recomputes all placements from scratch. A first loop fills an occupancy table of rows by columns
 * and records each item's cell rectangle. A second loop binds, measures and positions every item
 * at exact pixel sizes. Scrolling only shifts the attached children, with scrollOffset tracked
 * against the contentHeight that the layout pass sets.
 */
package zenvotra.ml.androidapp.groups

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * Grid of `columns` cells per row, each cell cellWidth / cellAspectRatio high. Every item takes its
 * SpanInfo block of cells at the first free place, scanning rows top to bottom and columns left to
 * right. All items are laid out; the grid scrolls vertically.
 */
class SpannedGridLayoutManager(
    private val spanLookup: GridSpanLookup,
    private val columns: Int,
    private val cellAspectRatio: Float
) : RecyclerView.LayoutManager() {

    interface GridSpanLookup {
        fun getSpanInfo(position: Int): SpanInfo
    }

    /**
     * Sizes are counted in cells. A column span wider than the grid is cut to the column count at
     * layout; the row span is used as given.
     */
    class SpanInfo(val columnSpan: Int, val rowSpan: Int)

    /**
     * Pixels scrolled down from the top, kept between 0 and contentHeight minus the view height.
     */
    private var scrollOffset = 0
    /**
     * Total grid height plus vertical padding, set only by onLayoutChildren and used to bound
     * scrolling.
     */
    private var contentHeight = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun canScrollVertically(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        // Integer division drops leftover pixels at the right edge. Example: 1000 usable pixels
        // over 3 columns gives 333-pixel cells, and a ratio of 1.5 makes them 222 high.
        val cellWidth = (width - paddingLeft - paddingRight) / columns
        val cellHeight = (cellWidth / cellAspectRatio).toInt()
        val taken = ArrayList<BooleanArray>()
        // row, column, column span, row span of each item
        val places = ArrayList<IntArray>()
        for (position in 0 until state.itemCount) {
            val span = spanLookup.getSpanInfo(position)
            val colSpan = minOf(span.columnSpan, columns)
            var row = 0
            var col = 0
            // The scan runs across each row before moving down. Example with 3 columns and spans
            // 2x2, 1x1, 1x1: the items go to row 0 column 0, row 0 column 2 and row 1 column 2.
            while (!fits(taken, row, col, colSpan, span.rowSpan)) {
                col++
                if (col + colSpan > columns) {
                    col = 0
                    row++
                }
            }
            // The table grows only to the block's last row; rows past its end count as free in
            // fits.
            while (taken.size < row + span.rowSpan) taken.add(BooleanArray(columns))
            for (r in row until row + span.rowSpan) for (c in col until col + colSpan) taken[r][c] = true
            places.add(intArrayOf(row, col, colSpan, span.rowSpan))
        }
        // Example: 4 occupied rows of 222 pixels with 10 padding above and below give 908.
        contentHeight = taken.size * cellHeight + paddingTop + paddingBottom
        // Re-clamping keeps the offset valid when the content has shrunk since the last pass.
        scrollOffset = scrollOffset.coerceIn(0, maxOf(0, contentHeight - height))
        for (position in 0 until state.itemCount) {
            val (row, col, colSpan, rowSpan) = places[position]
            val view = recycler.getViewForPosition(position)
            addView(view)
            view.measure(
                View.MeasureSpec.makeMeasureSpec(colSpan * cellWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rowSpan * cellHeight, View.MeasureSpec.EXACTLY)
            )
            val left = paddingLeft + col * cellWidth
            // Subtracting scrollOffset keeps the current scroll position across relayouts.
            val top = paddingTop + row * cellHeight - scrollOffset
            layoutDecorated(view, left, top, left + colSpan * cellWidth, top + rowSpan * cellHeight)
        }
    }

    private fun fits(taken: List<BooleanArray>, row: Int, col: Int, colSpan: Int, rowSpan: Int): Boolean {
        for (r in row until row + rowSpan) {
            // A row missing from the table is empty, and since rows are checked in order, every
            // later row is empty too.
            if (r >= taken.size) return true
            for (c in col until col + colSpan) if (taken[r][c]) return false
        }
        return true
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Example: offset 100, content 1000, height 600. A dy of 500 is cut to 300 and a dy of
        // -200 to -100. The return value tells RecyclerView how much scroll was used.
        val delta = dy.coerceIn(-scrollOffset, maxOf(0, contentHeight - height) - scrollOffset)
        scrollOffset += delta
        offsetChildrenVertical(-delta)
        return delta
    }
}
