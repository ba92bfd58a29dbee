/*
 * Opens the post list screen for the logged-in user's own id and checks that it holds one row per
 * post counted on the server, each with its more button visible. It then opens the same screen for
 * a second user's id and checks that tapping the chat button starts nothing.
 */
package com.torteren.secondmoveliveproject.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.activity.dongtai.MyDynamicListActivity
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.Server
import testsupport.layOut
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class MyDynamicListActivityTest {
    private val server = Server.use()

    @Test
    fun listsTheUsersOwnPostsWithTheirMoreButton() {
        Server.login("13800000001")
        val me = server.user("13800000001")
        // The screen reads the id as text, so the Long is turned into a String by concatenation.
        val intent = Intent(RuntimeEnvironment.getApplication(), MyDynamicListActivity::class.java).putExtra("userId", "" + me.id)
        val screen = Robolectric.buildActivity(MyDynamicListActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("posts") { list.adapter!!.itemCount > 0 }
        // posts on the server record is a count, so the loaded list must hold exactly that many
        // rows.
        assertEquals(me.posts, list.adapter!!.itemCount)
        layOut(list)
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.iv_more).visibility)
        // Another user's list opened by id alone shows the chat button, whose tap then does nothing.
        val other = Intent(RuntimeEnvironment.getApplication(), MyDynamicListActivity::class.java)
            .putExtra("userId", "" + server.user("13800000002").id)
        val theirs = Robolectric.buildActivity(MyDynamicListActivity::class.java, other).setup().get()
        // Drains every activity started during setup, so the null check below sees only what the
        // chat tap started.
        while (org.robolectric.Shadows.shadowOf(theirs).nextStartedActivity != null) continue
        theirs.findViewById<View>(R.id.chat_button).performClick()
        assertEquals(null, org.robolectric.Shadows.shadowOf(theirs).nextStartedActivity)
    }
}
