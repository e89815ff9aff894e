/*
 * Shows a list of image paths passed in through the intent, with a large preview of the selected
 * one and a button that downloads the selected image. start() packs the list and the starting
 * index into extras, and initViews reads them back, fills the adapter and routes each selection to
 * loadPreview. loadPreview loads a bitmap with Glide and processes it on a worker thread, and
 * previewUrl is the shared state that decides whether a finished result may still be shown. Saving
 * goes through a permission check, then saveImage, which skips files already present, then
 * downloadImage, which reports back through DownloadListener.
 */
package com.rendarix.animal.photo.activity

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.rendarix.animal.photo.App
import com.identification.everything.photo.R
import com.rendarix.animal.photo.ad.AdActivity
import com.rendarix.animal.photo.adapter.ImageDetailsAdapter
import com.rendarix.animal.photo.data.DownloadListener
import com.rendarix.animal.photo.data.FileOpener
import com.rendarix.animal.photo.data.ImageSaver
import com.rendarix.animal.photo.data.ImageUtil
import com.rendarix.animal.photo.data.PermissionHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.hjq.permissions.XXPermissions
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.startActivity
import java.io.File
import kotlin.concurrent.thread

class ImageDetailsActivity : AdActivity() {

    companion object {
        fun start(context: Context?, position: Int, data: ArrayList<String>) {
            // A null context makes this do nothing; the list and index travel as the "data" and
            // "position" extras read in initViews.
            context?.startActivity<ImageDetailsActivity>(
                "data" to data,
                "position" to position
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_image_details
    
    override fun isAdEnabled() = false

    private lateinit var adapter: ImageDetailsAdapter
    /** The image whose preview is wanted: the last one selected. */
    private var previewUrl = ""
    /**
     * Each view is looked up on first access, so it must not be read before the content view is
     * set; the !! throws if the layout lacks the id.
     */
    private val mImageClose by lazy { findViewById<View>(R.id.mImageClose)!! }
    private val mImagePreview by lazy { findViewById<ImageView>(R.id.mImagePreview)!! }
    private val mImageList by lazy { findViewById<RecyclerView>(R.id.mImageList)!! }
    private val mSave by lazy { findViewById<View>(R.id.mSave)!! }

    private fun saveImage() {
        // Path of the currently selected item.
        val path = adapter.getSelectedItem()

        // The downloaded copy keeps the file name of the source path
        val destPath = App.getInstance().downloadsPath + path.substring(path.lastIndexOf("/"))
        // An existing file means the image was saved before, so only a tip is shown and nothing is
        // downloaded again.
        if (File(destPath).exists()) {
            showSuccessTip(mImageClose, "已下载！")
            return
        }

        downloadImage(path, destPath)
    }

    private fun downloadImage(url: String, destPath: String) {
        // Both callbacks below hide this indicator before showing their tip.
        showLoading("正在下载...")

        ImageSaver.companion.downloadImage(this, url, object :
            DownloadListener {
            override fun onDownloaded(destAddr: String) {
                hideLoading()
                showSuccessTip(mImageClose, "下载成功~")
                // Opens the path built in saveImage; the destAddr given to the callback is not
                // used.
                FileOpener.openFile(activity, destPath)
            }

            override fun onFailed() {
                hideLoading()
                showFailTip(mImageClose, "下载失败！")
            }
        });
    }

    private fun loadPreview(url: String) {
        // Set before the load starts, so any earlier load still running sees a different value
        // when it finishes.
        previewUrl = url
        Glide.with(this)
            .asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap?>() {
                // Left empty: this target keeps no reference of its own to release.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    // ImageUtil.process runs off the main thread; the result goes back to the UI
                    // thread because views may only be changed there, and only while its image is
                    // still the selected one.
                    thread {
                        val res = ImageUtil.process(activity, resource)
                        runOnUiThread {
                            // Example: select A, then B; if A's processing ends after B was
                            // selected, previewUrl is B and A's bitmap is dropped.
                            if (previewUrl == url) mImagePreview.setImageBitmap(res)
                        }
                    }
                }
            })
    }

    override fun initViews() {
        mImageClose.setOnClickListener { finish() }

        // If the list is missing or empty, finish() runs and the return also skips attaching the
        // save listener, so the uninitialized adapter is never read.
        val data = intent.getStringArrayListExtra("data")
        // Defaults to 0 when the extra is absent.
        val position = intent.getIntExtra("position", 0)
        if (data.isNullOrEmpty()) {
            finish()
            return
        }

        adapter = ImageDetailsAdapter(this)
        mImageList.adapter = adapter
        adapter.setItems(data)

        adapter.setOnItemSelectListener(object :
            ImageDetailsAdapter.OnItemSelectListener {
            // Every selection reported by the adapter starts a new preview load.
            override fun onItemSelected(url: String) {
                loadPreview(url)
            }
        })
        // Only scrolls the list; the index is not handed to the adapter here.
        mImageList.scrollToPosition(position)

        mSave.setOnClickListener {
            // When XXPermissions.isGranted passes, saving starts at once; otherwise an explanation dialog comes first
            // and the request starts only from its "授权" action.
            if (XXPermissions.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveImage()
            } else {
                QMUIDialog.MessageDialogBuilder(activity).apply {
                    setTitle("授权提醒：使用该功能需要以下权限：")
                    setMessage("存储权限/照片权限说明:用于在保存壁纸场景中读取和写入相册和文件内容")
                    // The cancel action only closes the dialog through the shared dismiss
                    // listener.
                    addAction("取消", ImageDetailsDismissListener)
                    addAction(0, "授权", 2, object : com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener {
                        override fun onClick(dialog: QMUIDialog, index: Int) {
                            // Only onGranted is overridden, so saveImage runs only once the
                            // permission is granted.
                            PermissionHelper.requestPermissions(activity, object : PermissionHelper.PermissionCallback {
                                override fun onGranted() {
                                    saveImage()
                                }
                            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                            // The dialog closes right after the request starts, without waiting
                            // for the user's answer.
                            dialog.dismiss()
                        }
                    })
                    show()
                }
            }
        }
    }
}
