/*
 * Shows a screen where the user types an http or https stream address, plays it at once and keeps
 * a saved list of streams they have opened. On creation the views are found, listeners are bound,
 * and the list is loaded from RadioStreamStore into a StreamAdapter. Opening a typed URL, or
 * tapping play on a saved row, both go through addStream. addStream queues one track on
 * PlaybackService and appends the URL to the list only if it is new. Removing a row rewrites the
 * store. A row can also be turned into a saved preset through PubPresetFuc.
 */
package com.galsaza.view.pagesmsccontent

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.skin.SkinResourcesUtils
import com.galsaza.VitOSLite.R
import com.galsaza.adapter.StreamAdapter
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.model.OpenNetWorkStream
import com.galsaza.model.PresetModeItem
import com.galsaza.service.PlaybackService
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc
import com.galsaza.view.pagesmsccontent.radionet.storage.RadioStreamStore
import config.AppConfig
import config.ThemeColors
import java.util.ArrayList
import java.util.HashMap
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

/**
 * The fragment's fields are assigned in initViews and read by the listeners, so initViews must run
 * before bindListeners.
 */
class FragOpenNetWorkStream : Fragment() {

    private var rootView: View? = null

    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null

    private var streamUrlLabel: TextView? = null
    private var descriptionLabel: TextView? = null
    private var myStreamsLabel: TextView? = null
    private var editButton: TextView? = null

    private var listView: RecyclerView? = null
    private var urlEditText: EditText? = null
    private var openButton: TextView? = null
    private var emptyLayout: RelativeLayout? = null

    private var adapter: StreamAdapter? = null
    private var streamList: ArrayList<OpenNetWorkStream>? = null

    /**
     * Only emptied in clearCache; nothing shown here fills it.
     */
    private var cacheMap: HashMap<Any?, Any?>? = null

    /**
     * Private accessors that let the anonymous listener objects reach the fragment's fields by
     * passing the fragment in explicitly.
     */
    companion object {
        private fun getAdapter(stream: FragOpenNetWorkStream): StreamAdapter? = stream.adapter

        private fun getStreamList(stream: FragOpenNetWorkStream): ArrayList<OpenNetWorkStream>? = stream.streamList

        private fun getUrlEditText(stream: FragOpenNetWorkStream): EditText? = stream.urlEditText

        private fun getEmptyLayout(stream: FragOpenNetWorkStream): RelativeLayout? = stream.emptyLayout

        private fun getRecyclerView(stream: FragOpenNetWorkStream): RecyclerView? = stream.listView

        private fun getEditButton(stream: FragOpenNetWorkStream): TextView? = stream.editButton
    }

    /**
     * Attaches the back, open, edit and row-action handlers. The views and adapter must already
     * exist, because every call here uses ?. and silently does nothing on a null target.
     */
    fun bindListeners() {
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Inside the pager activity, navigation goes back one page, plus an optional
                // notification. Any other host activity is simply closed.
                if (activity is MusicContentPagersActivity) {
                    val pagersActivity = activity as MusicContentPagersActivity?
                    pagersActivity!!.goBack(true)
                    if (AppConfig.backNotifyEnabled) {
                        FragmentSwitcher.notifyBack(activity)
                    }
                } else {
                    activity?.finish()
                }
            }
        })

        openButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The field text is passed as is. An empty field reaches addStream's failure toast
                // rather than being checked here.
                addStream(getUrlEditText(this@FragOpenNetWorkStream)?.text.toString())
            }
        })

        editButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val streamAdapter = getAdapter(this@FragOpenNetWorkStream)
                // Toggles between mode 1, where the label reads Done, and mode 0, where it reads
                // Edit. If the adapter is null the else branch still sets the label to Done, but
                // setMode does nothing.
                if (streamAdapter != null && streamAdapter.getMode() == 1) {
                    getEditButton(this@FragOpenNetWorkStream)?.setText(SkinResourcesUtils.getString("mymusic_Edit"))
                    getAdapter(this@FragOpenNetWorkStream)?.setMode(0)
                } else {
                    getEditButton(this@FragOpenNetWorkStream)?.setText(SkinResourcesUtils.getString("alarm_Done"))
                    getAdapter(this@FragOpenNetWorkStream)?.setMode(1)
                }
            }
        })

        adapter?.setListener(object : StreamAdapter.ItemActionListener {
            // The list is saved and re-pushed to the adapter even when stream is null, so the
            // store always matches the in-memory list after a remove.
            override fun onRemove(stream: OpenNetWorkStream?) {
                if (stream != null) {
                    getStreamList(this@FragOpenNetWorkStream)?.remove(stream)
                }
                RadioStreamStore.save(activity, getStreamList(this@FragOpenNetWorkStream))
                getAdapter(this@FragOpenNetWorkStream)?.setItems(getStreamList(this@FragOpenNetWorkStream))
                val count = getStreamList(this@FragOpenNetWorkStream)?.size
                // Once the last entry is removed, both the list and the layout are hidden,
                // matching the empty case in refreshList.
                if (count!! < 1) {
                    getEmptyLayout(this@FragOpenNetWorkStream)?.setVisibility(View.GONE)
                    getRecyclerView(this@FragOpenNetWorkStream)?.setVisibility(View.GONE)
                }
            }

            // Replays a saved stream through addStream. Its URL is already in the list, so the
            // duplicate check there stops it from being added again.
            override fun onPlay(stream: OpenNetWorkStream?) {
                if (stream != null) {
                    val url = stream.url
                    if (url != null) {
                        this@FragOpenNetWorkStream.addStream(url)
                    }
                }
            }

            override fun onAddPreset(stream: OpenNetWorkStream?) {
                if (stream != null) {
                    val url = stream.url
                    if (url != null) {
                        this@FragOpenNetWorkStream.addPresetFromUrl(url)
                    }
                }
            }
        })
    }

    /**
     * Reads the saved list from RadioStreamStore, calling load twice. If load returns null,
     * streamList keeps the empty list set in initViews and the adapter is left as it was.
     */
    fun refreshList() {
        applyTheme()
        if (RadioStreamStore.load(activity) != null) {
            streamList = RadioStreamStore.load(activity)
            if (streamList!!.size > 0) {
                // 有保存的网络流，显示列表
                emptyLayout?.setVisibility(View.VISIBLE)
                listView?.setVisibility(View.VISIBLE)
            } else {
                emptyLayout?.setVisibility(View.GONE)
                listView?.setVisibility(View.GONE)
            }
            adapter?.setItems(streamList)
        }
    }

    @SuppressLint("WrongConstant")
    fun initViews() {
        // A fresh empty list is made on every view creation, so the list only holds saved entries
        // after refreshList runs.
        streamList = ArrayList<OpenNetWorkStream>()

        headerView = rootView?.findViewById(R.id.vheader)
        backButton = headerView?.findViewById(R.id.vback)
        titleView = headerView?.findViewById(R.id.vtitle)
        titleView?.setText(SkinResourcesUtils.getString("newadddevice_open_network_stream"))

        emptyLayout = rootView?.findViewById<RelativeLayout>(R.id.vlayout)

        streamUrlLabel = rootView?.findViewById(R.id.vtv1)
        streamUrlLabel?.setText(SkinResourcesUtils.getString("newadddevice_Stream_URL"))

        descriptionLabel = rootView?.findViewById(R.id.vtv2)
        descriptionLabel?.setText(SkinResourcesUtils.getString("newadddevice_Share_any_http_or_https"))

        myStreamsLabel = rootView?.findViewById(R.id.vtv3)
        myStreamsLabel?.setText(SkinResourcesUtils.getString("newadddevice_My_Network_Streams"))

        editButton = rootView?.findViewById(R.id.vtv4)
        editButton?.setText(SkinResourcesUtils.getString("mymusic_Edit"))

        listView = rootView?.findViewById(R.id.vrv)
        urlEditText = rootView?.findViewById(R.id.ved1)
        openButton = rootView?.findViewById(R.id.vbtn1)
        openButton?.setText(SkinResourcesUtils.getString("newadddevice_open_stream"))

        // A new adapter is created each time, which is why bindListeners must run after this to
        // attach the row listener to it.
        adapter = StreamAdapter()
        val manager = LinearLayoutManager(activity)
        manager.setOrientation(LinearLayoutManager.VERTICAL)
        listView?.setLayoutManager(manager)
        listView?.setAdapter(adapter)
    }

    fun applyTheme() {
        headerView?.setBackgroundColor(ThemeColors.headerBackgroundColor)
        titleView?.setTextColor(ThemeColors.headerTitleColor)
        editButton?.setTextColor(ThemeColors.highlightTextColor)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept across view recreation, but initViews, bindListeners and
        // refreshList still run each time to rebuild state on it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_open_network_stream, null)
        }
        initViews()
        bindListeners()
        refreshList()
        return rootView
    }

    /**
     * Builds a one-track radio preset from a URL and hands it to PubPresetFuc to save. Nothing is
     * played or added to the stream list.
     */
    fun addPresetFromUrl(url: String) {
        // Title is the last path segment of the URL
        val title = if (!TextUtils.isEmpty(url) && url.contains("/")) {
            url.substring(url.lastIndexOf("/") + 1)
        } else {
            "Custom Radio"
        }

        if (!TextUtils.isEmpty(url)) {
            val info = AlbumInfo()
            info.title = title
            info.album = title
            info.playUri = url
            info.sourceType = "CustomRadio"

            // The track is converted into a metadata string, which is stored on the preset next to
            // its play URL.
            val metadata = org.teleal.cling.c.a.a.z.TrackMetadata.toDidlLite(info, true)
            val item = PresetModeItem()

            item.activity = activity
            item.parent = rootView
            item.search_id = 0L
            item.searchUrl = ""
            item.title = title
            item.search_page = 0
            item.page_count = 0
            // albumArtURI is never set above, so this carries whatever default AlbumInfo has.
            item.strImgUrl = info.albumArtURI
            item.albumlist = null
            // The queue name is built from the title by QueueNames.withTime.
            item.queueName = org.teleal.cling.c.a.a.z.QueueNames.withTime(title)
            item.sourceType = "CustomRadio"
            item.Url = info.playUri
            item.Metadata = metadata
            item.isRadio = true

            PubPresetFuc().savePreset(item)
        } else {
            WAApplication.instance.showToast(activity, true, "fail")
        }
    }

    /**
     * Starts playback of the URL and records it in the saved list. An empty URL only shows a
     * "fail" toast and changes nothing.
     */
    fun addStream(playurl: String) {
        // Title is the last path segment of the URL
        val title = if (!TextUtils.isEmpty(playurl) && playurl.contains("/")) {
            playurl.substring(playurl.lastIndexOf("/") + 1)
        } else {
            "Custom Radio"
        }

        if (!TextUtils.isEmpty(playurl)) {
            val srcItem = SourceItemBase()
            // The current time in milliseconds is appended, so each play gets its own source name.
            srcItem.Name = "Custom Radio" + System.currentTimeMillis()
            srcItem.Source = "CustomRadio"
            srcItem.SearchUrl = ""
            srcItem.isRadio = true

            val albumlist: MutableList<AlbumInfo> = ArrayList<AlbumInfo>()

            val info = AlbumInfo()
            info.title = title
            info.album = title
            info.playUri = playurl
            info.sourceType = "CustomRadio"

            albumlist.add(info)

            // Plays a single-item queue starting at index 0, before the list is updated, so
            // playback starts whether or not the URL was already saved.
            PlaybackService.playQueue(srcItem, albumlist, 0)

            val stream = OpenNetWorkStream()
            stream.title = title
            stream.url = playurl

            if (streamList != null) {
                var exists = false
                // Duplicates are matched by exact URL string. A trailing slash or a different case
                // counts as a new stream.
                for (ns in streamList!!) {
                    if (ns.url.equals(playurl)) {
                        exists = true
                        break
                    }
                }
                if (!exists) {
                    streamList?.add(stream)
                    adapter?.setItems(streamList)
                    // The whole list is written back to the store on each new addition.
                    RadioStreamStore.save(activity, streamList)
                }

                // The list is made visible even when the URL already existed, so the list appears
                // after any successful open.
                emptyLayout?.setVisibility(View.VISIBLE)
                listView?.setVisibility(View.VISIBLE)
            }
        } else {
            WAApplication.instance.showToast(activity, true, "fail")
        }
    }

    fun clearCache() {
        cacheMap?.clear()
    }

    /**
     * Empties the cache when the view is destroyed. rootView itself is kept for the next
     * onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
