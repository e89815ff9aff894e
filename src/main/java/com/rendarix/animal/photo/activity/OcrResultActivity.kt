/*
 * Shows recognized text for an image and lets the user view the image, edit the text, copy it or
 * export it as a text file. start() passes the image path and the text as extras; initViews reads
 * them, fills the edit field and wires the buttons. mContent is reread from the edit field on each
 * copy and export, so edits are what get copied or saved. Export checks for empty text, asks for
 * storage permission, writes the file on a worker thread and returns to the UI thread to hide the
 * loading indicator and show the result dialog.
 */
package com.rendarix.animal.photo.activity

import android.Manifest
import android.content.Context
import android.os.Environment
import android.view.View
import com.bumptech.glide.Glide
import com.rendarix.animal.photo.App
import com.identification.everything.photo.R
import com.rendarix.animal.photo.ad.AdActivity
import com.rendarix.animal.photo.data.FileUtil
import com.rendarix.animal.photo.data.PermissionHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import android.widget.EditText
import android.widget.ImageView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class OcrResultActivity : AdActivity() {

    private lateinit var mPath: String
    private lateinit var mContent: String
    private val mTopBar by lazy { findViewById<QMUITopBarLayout>(R.id.mTopBar)!! }
    private val etContent by lazy { findViewById<EditText>(R.id.etContent)!! }
    private val mExport by lazy { findViewById<View>(R.id.mExport)!! }
    private val mCopy by lazy { findViewById<View>(R.id.mCopy)!! }
    private val mImage by lazy { findViewById<ImageView>(R.id.mImage)!! }
    private val ivProofread by lazy { findViewById<View>(R.id.ivProofread)!! }
    private val viewImage by lazy { findViewById<View>(R.id.viewImage)!! }

    companion object {
        fun start(context: Context, path: String, content: String) {
            context.startActivity<OcrResultActivity>(
                "path" to path,
                "content" to content
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_txt_result

    override fun initViews() {
        mTopBar.setTitle("识别结果")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }

        // Missing extras become empty strings, so both lateinit fields are always set once
        // initViews has run.
        mPath = intent.getStringExtra("path") ?: ""
        mContent = intent.getStringExtra("content") ?: ""
        etContent.setText(mContent)

        mExport.setOnClickListener { readAndExport() }

        mCopy.setOnClickListener {
            // Reads the edit field, so user edits are copied rather than the text first passed in.
            mContent = etContent.text.toString()
            if (mContent.isEmpty()) {
                showFailTip(mTopBar, "无可复制内容")
            } else {
                App.getInstance().copyToClipboard(mContent)
            }
        }

        Glide.with(activity)
            .load(mPath)
            .into(mImage)

        ivProofread.setOnClickListener {
            // Toggles the selected state: selecting makes the field focusable, focuses it and
            // shows viewImage, while deselecting only hides viewImage and leaves the focus flags
            // set.
            ivProofread.isSelected = !ivProofread.isSelected
            if (ivProofread.isSelected) {
                etContent.isFocusableInTouchMode = true
                etContent.isFocusable = true
                etContent.requestFocus()
                viewImage.visibility = View.VISIBLE
            } else {
                viewImage.visibility = View.GONE
            }
        }
    }

    private fun readAndExport() {
        // Same refresh as the copy button, so the export holds the edited text.
        mContent = etContent.text.toString()
        if (mContent.isEmpty()) {
            showFailTip(mTopBar, "无可导出内容")
            return
        }

        exportToDocuments(mContent)
    }

    private fun exportToDocuments(content: String) {
        // Hidden again in the UI-thread block after the file is written.
        showLoading("正在导出...")

        PermissionHelper.requestPermissions(this, object : PermissionHelper.PermissionCallback {
            override fun onGranted() {
                // The file write runs off the main thread; the dialog is built back on the UI
                // thread because views may only be changed there.
                thread {
                    // File name is the fixed prefix, an underscore and FileUtil.getTimeStamp(),
                    // with a .txt extension, under documentsPath.
                    val file =
                        App.getInstance().documentsPath + "/证件文字识别_${FileUtil.getTimeStamp()}.txt"
                    // The returned flag chooses between the saved-path message and the failure
                    // message.
                    val saved = FileUtil.saveText(file, content)

                    runOnUiThread {
                        hideLoading()
                        val message: String = if (saved) {
                            "文档保存路径：\n${Environment.DIRECTORY_DOCUMENTS}/${getString(R.string.app_name)}${
                                file.substring(
                                    file.lastIndexOf("/")
                                )
                            }"
                        } else {
                            "保存失败！"
                        }

                        QMUIDialog.MessageDialogBuilder(activity).apply {
                            setMessage(message)
                            addAction("确定", OcrResultDismissListener)
                            show()
                        }
                    }
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
