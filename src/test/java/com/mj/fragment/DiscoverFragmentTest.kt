/*
 * Tests the discover feed: a list of posts whose first row is a grid of women, likes on a post,
 * paging and refresh, the daily sign-in popup and an expired login. open() comes from the shared
 * test support and returns the main activity with the feed fragment. The tests compare the feed's
 * beans with what the server's DYNAMIC_LIST_NEW call returns, and they drive the refresh layout
 * and the throttle field directly. Where the test data lacks a state, bean fields are set by
 * reflection and then set back.
 */
package com.mj.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.torteren.secondmoveliveproject.activity.MainActivity
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleSearchActivity
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.Server
import testsupport.layOut
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class DiscoverFragmentTest {
    private val server = Server.use()

    private fun open() = testsupport.discoverFeed()

    @Test
    fun theFeedShowsPostsAndWomenAndTogglesALike() {
        Server.login("13800000002")
        val (main, feed) = open()
        val token = com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils.getString(main, "token", "")
        // The first page as the server returns it for the same token, so its length must match the
        // feed's beans.
        val posts = Server.call("DYNAMIC_LIST_NEW", "token" to token, "pageno" to "1").getJSONArray("data")
        assertEquals(posts.length(), feed.dynamicBeans.size)
        waitUntil("women") { feed.goddessAdapter.itemCount > 0 }
        layOut(feed.dynamicList)
        // Row 0 is the women grid, so post i sits at row i + 1.
        val women = feed.dynamicList.getChildAt(0)
        assertEquals(View.VISIBLE, women.findViewById<View>(R.id.container).visibility)
        val row = feed.dynamicList.getChildAt(1)
        assertEquals(feed.dynamicBeans[0].message, row.findViewById<TextView>(R.id.message_item).text.toString())
        // The row of a post without a frame, bound to a post with one, shows it.
        assertEquals(View.GONE, row.findViewById<View>(R.id.iv_headFram).visibility)
        val toushi = feed.dynamicBeans[0].javaClass.getDeclaredField("toushi").apply { isAccessible = true }
        toushi.set(feed.dynamicBeans[0], "frame.png")
        // Rebinds the existing holder at position 0 through the adapter's own bind path, so the
        // frame's visibility comes from the changed field.
        feed.dynamicAdapter.onBindViewHolder(feed.dynamicList.getChildViewHolder(row) as app.nearby.HotDynamicAdapter.DynamicViewHolder, 0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_headFram).visibility)
        // Set back so later binds see the post as the server sent it.
        toushi.set(feed.dynamicBeans[0], null)
        val likes = feed.dynamicBeans[0].givenum
        // A like sets dzstate to 1 and adds one to givenum; the unlike below sets 2 and takes the
        // one back, and the server must agree, leaving the data as it was.
        row.findViewById<View>(R.id.ll_dianZan).performClick()
        waitUntil("liked") { feed.dynamicBeans[0].dzstate == 1 }
        assertEquals(likes + 1, feed.dynamicBeans[0].givenum)
        feed.dynamicAdapter.actionListener.onLikeClick(0)
        waitUntil("unliked") { feed.dynamicBeans[0].dzstate == 2 }
        assertEquals(likes, feed.dynamicBeans[0].givenum)
        assertEquals(likes, Server.call("DYNAMIC_LIST_NEW", "token" to token).getJSONArray("data").getJSONObject(0).getInt("givenum"))

        // Drains every intent started so far, so the next one read is the avatar's.
        while (shadowOf(main).nextStartedActivity != null) continue
        row.findViewById<View>(R.id.image_heard).performClick()
        assertEquals(PersonalDetailsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.search_button).performClick()
        assertEquals(CircleSearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aShortPageEndsLoadingAndRefreshWorksWithoutTheWomenGrid() {
        Server.login("13800000003")
        // This user gets no women grid, so its adapter stays null and the post adapter counts
        // exactly the beans, with no extra row.
        val (_, feed) = open()
        assertEquals(null, feed.goddessAdapter)
        assertEquals(feed.dynamicBeans.size, feed.dynamicAdapter.itemCount)
        // The first page is short, so load-more ends at once and pageNo stays at 1.
        assertEquals(true, feed.refreshLayout.autoLoadMore(0))
        waitUntil("load-more ended") { feed.refreshLayout.state == com.scwang.smart.refresh.layout.constant.RefreshState.None }
        assertEquals(1, feed.pageNo)
        // Clears the 800 ms throttle so this refresh really sends a request.
        HotDynamicFragment.lastClickTime = 0
        // -1 marks the bean, so only a reload that replaces it can pass the wait below.
        feed.dynamicBeans[0].givenum = -1
        assertEquals(true, feed.refreshLayout.autoRefresh(0))
        waitUntil("refreshed") { feed.dynamicBeans[0].givenum >= 0 && !feed.refreshLayout.isRefreshing }
        // Within 800 ms of a load a refresh sends nothing but ends its spinner, and a load-more
        // gives its page back.
        HotDynamicFragment.lastClickTime = System.currentTimeMillis()
        assertEquals(true, feed.refreshLayout.autoRefresh(0))
        waitUntil("throttled refresh ended") { !feed.refreshLayout.isRefreshing }
        // With the throttle active, loadDynamicList takes the page back: 2 becomes 1.
        feed.pageNo = 2
        feed.loadDynamicList()
        assertEquals(1, feed.pageNo)
    }

    @Test
    fun theDailyPopupSignsIn() {
        // A new user has not signed in today, so opening the feed brings up the sign-in popup.
        Server.newUser("12600000001")
        open()
        waitUntil("popup") { ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }
        val popup = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Confirming signs in, and a reward dialog holding the diamond view follows.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("reward") { ShadowDialog.getShownDialogs().any { it.findViewById<TextView>(R.id.tv_diamond) != null } }
    }

    @Test
    fun anExpiredLoginShowsTheSignRecordsMessage() {
        Server.newUser("12600000005")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The token is replaced after the activity is up, so the feed's first request goes out
        // with an expired one.
        com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils.saveString(main, "token", "expired")
        main.findViewById<View>(R.id.tab_discover).performClick()
        waitUntil("message") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" }
    }
}
