/*
 * Keeps, on each row view under the rowlisteners tag, a list of undo actions that is created on
 * first access. holdListener adds one undo per Firestore registration or Realtime Database query
 * listener and returns its argument, so it can wrap the registration inline. releaseRowListeners
 * runs each undo and then empties the list.
 */
package zenvotra.ml.androidapp

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.ListenerRegistration

/**
 * The listeners that a row view's bind adds for the item it shows stay with the view; the next bind of the
 * recycled view removes them first, so no listener of an earlier item writes into the row or acts for it.
 */
@Suppress("UNCHECKED_CAST")
private val View.rowListeners: MutableList<() -> Unit>
    get() = getTag(R.id.rowlisteners) as MutableList<() -> Unit>?
        ?: mutableListOf<() -> Unit>().also { setTag(R.id.rowlisteners, it) }

/**
 * Because the list is cleared after running, a second release without new holds does nothing.
 */
fun View.releaseRowListeners() = rowListeners.run { forEach { it() }; clear() }

/** Releases the listeners of the rows on screen, when the screen that shows them closes. */
fun RecyclerView.releaseRowListeners() = (0 until childCount).forEach { getChildAt(it).releaseRowListeners() }

fun View.holdListener(registration: ListenerRegistration) = registration.also { rowListeners += it::remove }

fun View.holdListener(query: Query, listener: ValueEventListener) = listener.also { rowListeners += { query.removeEventListener(it) } }
