/*
 * Runs a live Firestore query for users whose username equals the trimmed text after every edit.
 * Each edit first removes the previous registration and clears the list, so an answer for older
 * text never appears. The single registration field is removed again in onDestroy. Every snapshot
 * rebuilds the list from scratch.
 */
package zenvotra.ml.androidapp

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import zenvotra.ml.androidapp.userprofile.Savingdataclass

/**
 * Looks users up by exact username as it is typed. No match gives one empty row, which
 * AdapterForSearch shows as "no result".
 */
class SearchActivity : AppCompatActivity() {
    /**
     * One adapter for the life of the screen; searchUser and the snapshot callback both clear and
     * refill it.
     */
    val adapter = GroupAdapter<GroupieViewHolder>()
    /**
     * The only live query; stays null until the first non-empty text.
     */
    var registration: ListenerRegistration? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        val recyclerView = findViewById<RecyclerView>(R.id.searchrecycler)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        findViewById<EditText>(R.id.searchtext)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Trimming makes text of spaces alone count as empty.
                searchUser(s.toString().trim())
            }
        })
    }

    private fun searchUser(text: String) {
        // Only the answer for the latest text is shown.
        registration?.remove()
        adapter.clear()
        // Empty text leaves the list cleared and no query registered.
        if (text.isEmpty()) return
        registration = FirebaseFirestore.getInstance().collection("users").whereEqualTo("username", text)
            .addSnapshotListener { value, error ->
                if (value == null || error != null) return@addSnapshotListener
                // A snapshot listener fires again on every change to matching documents, so each
                // call clears first to avoid duplicate rows.
                adapter.clear()
                val users = value.toObjects(Savingdataclass::class.java)
                // Example: a name with no document gives one row built from a default
                // Savingdataclass. Two users with that name give two rows and no placeholder.
                if (users.isEmpty()) adapter.add(AdapterForSearch(Savingdataclass()))
                users.forEach {
                    adapter.add(AdapterForSearch(it))
                }
            }
    }

    override fun onDestroy() {
        registration?.remove()
        super.onDestroy()
    }
}
