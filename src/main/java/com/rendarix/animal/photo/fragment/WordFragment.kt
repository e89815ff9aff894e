/*
 * Shows the files of one category in a list, lets the user tick one, and converts the ticked file
 * into bitmaps saved in the requested format. Both the file query and the conversion run on
 * background threads. Each thread posts its result back to the UI thread, where the loading
 * indicator is hidden. A file can only be converted after loadFiles has filled the adapter and a
 * row has been ticked.
 */
package com.rendarix.animal.photo.fragment

import android.graphics.Bitmap
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendarix.animal.photo.App
import com.identification.everything.photo.R
import com.rendarix.animal.photo.ad.AdFragment
import com.rendarix.animal.photo.adapter.WordSelectAdapter
import com.rendarix.animal.photo.data.FileUtil
import com.rendarix.animal.photo.data.MediaQuery
import com.rendarix.animal.photo.entity.FileBean
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import java.io.File
import kotlin.concurrent.thread

/**
 * The category and the image format live in the arguments, so the system can re-create the page.
 */
class WordFragment() : AdFragment() {

    /**
     * Both values must be stored before categoryId or type is read, because their getters call
     * requireArguments, which throws when no arguments were set.
     */
    constructor(categoryId: Int, type: String) : this() {
        arguments = Bundle().apply {
            putInt("categoryId", categoryId)
            putString("type", type)
        }
    }

    private val categoryId: Int get() = requireArguments().getInt("categoryId")
    val type: String get() = requireArguments().getString("type", "")

    /**
     * The worker thread in loadFiles replaces this list as a whole, and the UI thread then hands
     * it to the adapter.
     */
    var fileList = arrayListOf<FileBean>()
    val adapter = WordSelectAdapter(arrayListOf())
    /**
     * This stays null until a row's check view is tapped; the convert button checks it before
     * starting any work.
     */
    private var selectedFile: FileBean? = null

    override fun getLayoutId(): Int {
        return com.identification.everything.photo.R.layout.fragment_word
    }

    override fun initViews() {
        val rv = requireView().findViewById<RecyclerView>(R.id.rv)!!
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = adapter


        loadFiles()

        // Only taps on a row's check view change the selection; taps elsewhere on the row are
        // ignored.
        adapter.addChildClickViewIds(com.identification.everything.photo.R.id.check)
        adapter.setOnItemChildClickListener { _, _, position ->
            selectedFile = adapter.getItem(position)
            adapter.selectPosition(position)
        }


        val convertButton = requireView().findViewById<QMUIAlphaTextView>(R.id.tv_convert)!!
        convertButton.setOnClickListener {
            if (selectedFile != null) {
                showLoading("正在转化")
                thread {
                    // The chosen file is read into a list of bitmaps, which are saved in the
                    // format given by type, all off the main thread.
                    val list: ArrayList<Bitmap> = FileUtil.fileToBitmaps(File(selectedFile!!.path))
                    FileUtil.saveBitmaps(App.getInstance(), list, type)
                    // The screen may have been left meanwhile: then there is nothing to update.
                    activity?.runOnUiThread {
                        hideLoading()
                        showToast("转化图片完成")
                    }
                }
            } else {
                // With nothing selected, no thread is started and only a toast appears.
                showToast("请选择文件")
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The query runs on a worker thread, and only the hand-off to the adapter and the hiding of
     * the indicator run on the UI thread.
     */
    private fun loadFiles() {
        showLoading("加载中")
        thread {
            // A category of 0 loads every file
            if (categoryId != 0) {
                fileList = MediaQuery.getInstance(App.getInstance())
                    .queryFilteredFiles(categoryId) as ArrayList<FileBean>;
            } else {
                fileList =
                    MediaQuery.getInstance(App.getInstance()).queryFilesByType(0) as ArrayList<FileBean>
            }
            // The screen may have been left meanwhile: then there is nothing to update.
            activity?.runOnUiThread(java.lang.Runnable {
                adapter.setList(fileList)
                // The empty layout is set together with the list, so a query returning no files
                // shows it instead of a blank list.
                adapter.setEmptyView(com.identification.everything.photo.R.layout.empty_view)
                hideLoading()
            })
        }
    }
}
