/*
 * Runs the support library's paged-list adapter, bottom sheet and waiting dialog under
 * Robolectric, inside real Android framework classes. The pages helper builds a LiveData of paged
 * lists whose data source answers each request through a dynamic proxy of Retrofit's Call, which
 * posts a successful response to the main looper. The helper observes that LiveData forever with
 * an empty observer, so it is active and builds its first list without a lifecycle owner. Each
 * test then drives one component, either by calling its observers directly or by showing and
 * clicking views, and calls idle before asserting.
 */
package remi.lib.support

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.paging.LivePagedListBuilder
import androidx.recyclerview.widget.RecyclerView
import java.lang.reflect.Proxy
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.velnovik.sinarai.mana.BackendTest
import org.velnovik.sinarai.mana.await
import org.velnovik.sinarai.mana.idle
import remi.lib.support.adapters.ConvenientPagedListAdapter
import remi.lib.support.adapters.DataSourceFactory
import remi.lib.support.adapters.MainThreadExecutor
import remi.lib.support.adapters.RetrofitPagedDataSource
import remi.lib.support.bottomsheet.BottomSheetLayout
import remi.lib.support.common.DataSourceStatus
import remi.lib.support.dialog.WaitingDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The support library's paged lists, bottom sheet and waiting dialog. */
@RunWith(RobolectricTestRunner::class)
class SupportListsTest : BackendTest() {

    /** Paged lists of one page of [items], answered on the main thread as Retrofit does there. */
    private fun pages(fetch: Executor, vararg items: String) = LivePagedListBuilder(object : DataSourceFactory() {
        // The data source ignores page and pageSize, so every page request, first or later, gets
        // the same items.
        override fun createDataSource() = object : RetrofitPagedDataSource<MutableList<String>, String>() {
            // The casts of the proxy to Call and of the enqueue argument to Callback cannot be
            // checked at run time because generic types are erased.
            @Suppress("UNCHECKED_CAST")
            override fun generateRetrofitCall(page: Int, pageSize: Int) =
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Call::class.java)) { call, method, args ->
                    if (method.name == "enqueue") Handler(Looper.getMainLooper()).post {
                        (args[0] as Callback<MutableList<String>>).onResponse(call as Call<MutableList<String>>, Response.success(items.toMutableList()))
                    }
                    // The proxy returns null from every method, enqueue included. A Call method
                    // with a primitive result, such as isCanceled, would throw
                    // NullPointerException when that null is unboxed, so only enqueue and methods
                    // that return objects work on this call.
                    null
                } as Call<MutableList<String>>
        }
    }, 10).setFetchExecutor(fetch).build().apply { observeForever {} }

    @Test
    fun firstPageLoadsOnABackgroundFetchExecutor() {
        // Items a and b give a first list of size 2. The fetch runs on a separate single thread,
        // while the response still arrives on the main looper.
        assertEquals(2, pages(Executors.newSingleThreadExecutor(), "a", "b").await { it.size == 2 }.size)
    }

    @Test
    fun footersStayAndTheLoadMoreRowIsNotifiedWhereItIs() {
        val adapter = ConvenientPagedListAdapter()
        // A footer added before the first source: that source sets it aside until its page comes.
        adapter.addFooter("footer")
        // The data source observer is told of a change, with no value, before any list is
        // submitted.
        adapter.dataSourceObserver.onChanged(null)
        // With MainThreadExecutor as the fetch executor, the load is both started and answered on
        // the main thread.
        adapter.submitList(pages(MainThreadExecutor.INSTANCE, "a", "b").await { it.size == 2 })
        idle()
        // Items a and b fill positions 0 and 1, so the footer must be last, at position 2 of 3.
        assertEquals("footer", adapter.getItem(adapter.itemCount - 1))

        // The load-more row goes before the footer, at position 2.
        val notified = mutableListOf<String>()
        // Only changes and removals are recorded, so insertions and moves go unseen by the
        // assertion.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(start: Int, count: Int, payload: Any?) { notified += "changed $start" }
            override fun onItemRangeRemoved(start: Int, count: Int) { notified += "removed $start" }
        })
        val status = DataSourceStatus(DataSourceStatus.STATE_LOADING_MORE).apply { setHasMore(true) }
        // The same loading-more status, with more pages, is sent twice in a row before the
        // loaded-more status.
        adapter.dataSourceStatusObserver.onChanged(status)
        adapter.dataSourceStatusObserver.onChanged(status)
        adapter.dataSourceStatusObserver.onChanged(DataSourceStatus(DataSourceStatus.STATE_LOADED_MORE))
        // One change and then one removal, both at position 2, between the two items and the
        // footer.
        assertEquals(listOf("changed 2", "removed 2"), notified)
    }

    @Test
    fun aSheetCallbackMayUnregisterItselfOnAStateChange() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = BottomSheetLayout(activity)
        activity.setContentView(sheet)
        idle()
        val states = mutableListOf<Int>()
        sheet.registerBottomSheetCallback(object : BottomSheetLayout.BottomSheetCallback {
            override fun onStateChanged(state: Int) {
                states += state
                // The callback removes itself while the sheet is delivering a state to it. The
                // sheet must survive that and deliver nothing more to it, so exactly one state is
                // recorded after show.
                sheet.unregisterBottomSheetCallback(this)
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        sheet.show()
        idle()
        assertEquals(1, states.size)
    }

    @Test
    fun theWaitingDialogsCancelButtonCancels() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var cancelled = false
        val dialog = WaitingDialog(activity, true) { cancelled = true }
        dialog.show()
        // The flag is set only by the lambda passed to the constructor, so the assertion holds
        // only if the click on cancel_button reaches that lambda.
        dialog.findViewById<View>(R.id.cancel_button).performClick()
        idle()
        assertTrue(cancelled)
    }
}
