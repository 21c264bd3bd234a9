/*
 * A feedback screen where the user picks reasons, types a description and attaches photos from the
 * camera or gallery, then submits through a configurable adapter and a static hook. Intent extras
 * supply the adapter class, the dark flag and the reason list. imageUris holds the attached
 * photos, and every change to it is followed by updateSubmitButtons, which asks the adapter which
 * submit button to show. Photo picking goes through showImageSourceDialog, the dialog callbacks
 * and requestCameraAndCapture to onActivityResult, where a background check accepts or rejects
 * each image. feedbackHook must be set before launch, because attachBaseContext and onCreate read
 * it; a successful submit sets pendingResult so that onStop closes the page with result 602.
 */
package androidx.appcompat.widget.alpha.activity

import app.feedback3.FeedbackPageConfigAdapter
import app.feedback3.PhotoAdapter
import app.feedback3.ReasonAdapter
import app.feedback3.ReasonType
import app.feedback3.FeedbackHook
import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.alpha.utils.FbFileProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import elvizo.transfer.movetoios.clone.R
import dialog.BrowserClickListener
import dialog.CancelClickListener
import dialog.CaptureClickListener
import dialog.DeleteClickListener
import dialog.SelectDialog
import feedback.ImageCheckTask
import feedback.PhotoItemDecoration
import feedback.ReasonLayoutTask
import feedback.ReasonTextWatcher
import feedback.SelectDialogCallback
import app.base.DebouncedClickListener
import java.io.File
import java.util.ArrayList
import java.util.Locale
import kotlin.concurrent.thread

class FeedbackActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun removeImage(feedbackActivity: FeedbackActivity, index: Int) {
            if (index in feedbackActivity.imageUris.indices) {
                feedbackActivity.imageUris.removeAt(index)
                feedbackActivity.photoListAdapter.notifyDataSetChanged()
                feedbackActivity.updateSubmitButtons()
            }
        }

        @JvmStatic
        fun showImageSourceDialog(activity: FeedbackActivity, showDelete: Boolean, index: Int) {
            val reasonInput = activity.inputReason
            try {
                val service = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
                val imm = service as InputMethodManager
                imm.hideSoftInputFromWindow(reasonInput?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The callback receives index, so an action chosen in the dialog can target that
            // photo; -1 or any other out-of-range value is treated as adding a new photo when the
            // capture path runs.
            val selectDialog = SelectDialog(activity, SelectDialogCallback(activity, index))
            val dialogView =
                LayoutInflater.from(selectDialog.context).inflate(R.layout.fb_dialog_select, null)
            (dialogView.findViewById<TextView>(R.id.tv_capture))?.setOnClickListener(CaptureClickListener(selectDialog))
            (dialogView.findViewById<TextView>(R.id.tv_browser))?.setOnClickListener(BrowserClickListener(selectDialog))
            (dialogView.findViewById<TextView>(R.id.tv_cancel))?.setOnClickListener(CancelClickListener(selectDialog))
            val deleteRow = dialogView.findViewById<TextView>(R.id.tv_delete)
            // Without delete, both the row and its separator line are hidden, so no empty divider
            // remains.
            deleteRow.visibility = if (showDelete) View.VISIBLE else View.GONE
            if (showDelete) {
                deleteRow.setOnClickListener(DeleteClickListener(selectDialog))
            } else {
                (dialogView.findViewById<View>(R.id.delete_line))?.visibility = View.GONE
            }
            selectDialog.setView(dialogView)
            selectDialog.show()
        }

        @JvmField
        var feedbackHook: FeedbackHook? = null

        @JvmField
        var themeResId: Int = R.style.fb_BottomDialogLight
    }

    /**
     * The "adapter" extra must be a Class with a public no-argument constructor. If construction
     * throws, or the instance is not a FeedbackPageConfigAdapter, the default adapter is used. A
     * missing or non-Class extra throws at the cast, which is outside the try.
     */
    val configAdapter: FeedbackPageConfigAdapter by lazy {
        val serializableExtra = intent.getSerializableExtra("adapter")
        val cls = serializableExtra as Class<*>
        var config: FeedbackPageConfigAdapter? = null
        try {
            val newInstance = cls.getConstructor().newInstance()
            if (newInstance is FeedbackPageConfigAdapter) config = newInstance
        } catch (e: Exception) {
            e.printStackTrace()
        }
        config ?: FeedbackPageConfigAdapter()
    }

    val isDark: Boolean by lazy {
        intent.getBooleanExtra("isDark", false)
    }

    val inputReason: EditText by lazy {
        findViewById<EditText>(R.id.input_reason)
    }

    val submit: TextView by lazy {
        findViewById<TextView>(R.id.bt_ok)
    }

    val btOkNoclick: TextView by lazy {
        findViewById<TextView>(R.id.bt_ok_noclick)
    }

    val reasonRV: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.rv_reason)
    }

    val reasonAdapter: ReasonAdapter by lazy {
        val rtl = needsRtlLayout()
        // The "reasonList" extra is cast to ArrayList<ReasonType> without a check, so a missing
        // extra fails when the adapter is first used.
        val serializableExtra = intent.getSerializableExtra("reasonList")
        ReasonAdapter(
            rtl,
            serializableExtra as ArrayList<ReasonType>,
            SelectionChangedAction(this)
        )
    }

    val photoRecyclerview: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.photo_recyclerview)
    }

    val photoListAdapter: PhotoAdapter by lazy {
        PhotoAdapter(
            this,
            isDark,
            needsRtlLayout(),
            imageUris,
            6,
            configAdapter,
            PhotoActionHandler(this)
        )
    }

    /**
     * The camera writes to this URI and returns no data, so onActivityResult reads it back for
     * requests 1001 and 1003; it is also saved and restored across recreation.
     */
    var takePhotoUri: Uri? = null

    /**
     * Set by the submit callback and consumed once by onStop.
     */
    var pendingResult = false

    var imageUris = ArrayList<Uri>()
    /**
     * Position of the photo being replaced, or -1 when a new photo is added; only selectIndex
     * assigns a new value to it.
     */
    var editIndex = -1

    /**
     * Result 602 is set only on request. feedbackHook is cleared on every exit.
     */
    fun exitPage(result602: Boolean) {
        if (result602) {
            setResult(602)
        }
        feedbackHook = null
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val uri = when (requestCode) {
                1002, 1004 -> data?.data
                1001, 1003 -> this.takePhotoUri
                else -> null
            }

            // Requests 1003 and 1004 are edits. An edit only counts as a replacement while
            // editIndex still points into imageUris.
            val isEdit = requestCode == 1003 || requestCode == 1004
            val isReplace = isEdit &&
                    (editIndex in imageUris.indices)
            uri?.let { photoUri ->
                val oldList =
                    if (isReplace) ArrayList<Uri>(imageUris) else imageUris
                // A copy without the replaced photo is checked, so the old image is not counted
                // against the new one, while imageUris stays unchanged until the check accepts.
                // Example: with three photos and editIndex 1, the check sees two; on acceptance
                // imageUris[1] is overwritten.
                if (isReplace) oldList.removeAt(editIndex)
                // 在子线程中检查图片，结果通过回调返回
                thread(block = ImageCheckTask(this, oldList, photoUri) { accepted: Boolean ->
                    if (accepted) {
                        if (isReplace) {
                            // editIndex is checked again because the list can change before the
                            // callback runs; if it is now out of range, the photo is appended
                            // instead.
                            if (editIndex in imageUris.indices) {
                                imageUris[editIndex] = photoUri
                            } else {
                                imageUris.add(photoUri)
                            }
                        } else {
                            imageUris.add(photoUri)
                        }
                        photoListAdapter.notifyDataSetChanged()
                        updateSubmitButtons()
                    } else {
                        Toast.makeText(
                            this,
                            getString(R.string.fb_exceed_x_limit, "20"),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                })
            }

        } else {
            // A cancelled or failed pick clears editIndex through selectIndex(-1).
            selectIndex(-1)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // Reading the lazy adapter first makes a bad "adapter" extra fail before the theme and
        // layout are applied.
        val configAdapter = this.configAdapter
        val themeId = if (isDark) R.style.fb_DarkTheme
        else R.style.fb_LightTheme
        // The theme must be set before super.onCreate so that the window and layout pick it up.
        setTheme(themeId)
        super.onCreate(bundle)
        setContentView(
            if (needsRtlLayout()) R.layout.fb_activity_feedback_rtl
            else R.layout.fb_activity_feedback
        )
        try {
            val attributes = obtainStyledAttributes(
                themeId,
                intArrayOf(
                    R.attr.fb_isStatusTextBlack,
                    R.attr.fb_navigationBarColor,
                    R.attr.fb_pagebgcolor
                )
            )
            // Indexes follow the attribute array: 0 is black status text, 1 the navigation bar
            // color, 2 the page background, which also colors the status bar. Any failure leaves
            // the system bars unchanged.
            val color = attributes.getColor(2, 0)
            val blackText = attributes.getBoolean(0, false)
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
            window.decorView.systemUiVisibility = if (blackText) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.navigationBarColor = attributes.getColor(1, 0)
            attributes.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Clears any pending submit so a fresh page never closes itself on its first stop.
        pendingResult = false
        inputReason.hint = configAdapter.getHintText(this)
        inputReason.addTextChangedListener(ReasonTextWatcher(this))
        reasonRV.apply {
            this.layoutManager = FlexboxLayoutManager(this@FeedbackActivity).apply {
                flexDirection = FlexDirection.ROW
                val rtlFlag = if (needsRtlLayout()) JustifyContent.FLEX_END else JustifyContent.FLEX_START
                // justifyContent is changed only when it differs from the RTL flag (FLEX_END for the
                // RTL layout, FLEX_START otherwise), followed by a new layout pass.
                if (justifyContent != rtlFlag) {
                    justifyContent = rtlFlag
                    requestLayout()
                }
            }
            this.adapter = reasonAdapter
            // Posted to the view's queue, so the task runs later on the UI thread, after this
            // setup finishes.
            this.post(ReasonLayoutTask(this@FeedbackActivity))
        }
        val photoRecyclerview = photoRecyclerview
        // Photos are laid out in a three-column vertical grid.
        photoRecyclerview.layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        val itemDecoration = PhotoItemDecoration(this)
        photoRecyclerview.addItemDecoration(itemDecoration)
        photoRecyclerview.adapter = photoListAdapter
        // The initial button state is set even when the page is about to close for lack of a hook.
        updateSubmitButtons()
        // Without feedbackHook the page closes at once. exitPage clears it, so every later launch
        // needs it set again.
        if (feedbackHook == null) {
            exitPage(false)
        } else {
            submit.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    // Once the e-mail app is opened, onStop closes the page with result 602.
                    val hook = feedbackHook ?: return
                    configAdapter.submitFeedback(this@FeedbackActivity, reasonAdapter.reasons, imageUris, inputReason, hook) {
                        pendingResult = true
                    }
                }
            })
            findViewById<TextView>(R.id.feedback_desc)
                .text = configAdapter.getTitleText(this)
            findViewById<ImageView>(R.id.back_iv)
                .setOnClickListener { exitPage(false) }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only code 40, used by requestCameraAndCapture, is handled. An empty grant array, as when
        // the request is cancelled, does nothing.
        if (requestCode != 40) {
            return
        }
        if (grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After a grant, capture restarts with index -1, so a replacement that waited for
                // the permission becomes an added photo (request 1001).
                requestCameraAndCapture(-1)
            } else {
                // A denial where the system no longer shows the rationale (for example after
                // "don't ask again") opens this app's settings page in a new task.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    val intent = Intent()
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    intent.data = Uri.fromParts("package", this.packageName, null)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onRestoreInstanceState(bundle: Bundle) {
        super.onRestoreInstanceState(bundle)
        // Keys match onSaveInstanceState. Cast failures are only printed, leaving the lists as
        // they were.
        val savedReasons = bundle.getSerializable("reasonStateList")
        if (savedReasons != null) {
            try {
                reasonAdapter.reasons = ArrayList(savedReasons as ArrayList<ReasonType>)
                reasonAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        val savedUris = bundle.getSerializable("uriList")
        if (savedUris != null) {
            try {
                val uriList = savedUris as ArrayList<Uri>
                photoListAdapter.photos.clear()
                photoListAdapter.photos.addAll(uriList)
                photoListAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Restored so that a camera result arriving after recreation can still find the photo
        // file.
        bundle.getParcelable<Uri>("takePhotoUri")?.let {
            takePhotoUri = it
        }
        // Buttons are recomputed from the restored reasons and photos.
        updateSubmitButtons()

    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // imageUris is saved under "uriList"; on restore, those URIs are put into the adapter's
        // photos list.
        bundle.putSerializable("reasonStateList", reasonAdapter.reasons)
        bundle.putSerializable("uriList", imageUris)
        takePhotoUri?.let {
            bundle.putParcelable("takePhotoUri", it)
        }
    }

    //系统语言为RTL且应用未声明支持RTL时使用RTL布局
    fun needsRtlLayout(): Boolean {
        return isRtl && !isSupportRTL
    }

    val isRtl: Boolean by lazy {
        try {
            // Compares the language code with four right-to-left languages; "iw" is the legacy
            // code that Java's Locale returns for Hebrew. Any failure yields false.
            resources.configuration.locale.language.lowercase(Locale.getDefault()).let {
                it == "ar" || it == "iw" || it == "fa" || it == "ur"
            }
        } catch (th: Throwable) {
            th.printStackTrace()
            false
        }
    }

    val isSupportRTL: Boolean by lazy {
        (applicationInfo.flags and ApplicationInfo.FLAG_SUPPORTS_RTL) ==
                ApplicationInfo.FLAG_SUPPORTS_RTL
    }

    //申请相机权限并拍照
    fun requestCameraAndCapture(index: Int) {
        // The runtime request is made only when the manifest lists CAMERA; without that entry,
        // capture starts directly.
        var hasPermissionDeclare = false
        //检查manifest里有没有加权限
        try {
            val requestedPermissions = packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_PERMISSIONS
            ).requestedPermissions
            if (requestedPermissions != null && requestedPermissions.contains(Manifest.permission.CAMERA)) {
                Log.d("feedback", "has declare CAMERA permission in AndroidManifest.")
                hasPermissionDeclare = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!hasPermissionDeclare) {
            Log.d("feedback", "no CAMERA permission in AndroidManifest.")
        }
        if (hasPermissionDeclare) {
            // When the permission is missing, the method returns after asking, and
            // onRequestPermissionsResult calls it again with index -1.
            var awaitingGrant = true
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                try {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 40)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                awaitingGrant = false
            }
            if (awaitingGrant) return
        }
        // The authority must match the app's declared FileProvider with the ".fb.fileprovider"
        // suffix.
        val authority = "${applicationInfo.packageName}.fb.fileprovider"
        var photoUri: Uri? = null
        try {
            //创建拍照存储的图片文件
            val takeIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val context = FbFileProvider.getProtectedContext(this)
            val dir = context.filesDir.absolutePath + "/fb_image_cache/"
            val imageDir = File(dir)
            if (!imageDir.exists()) {
                imageDir.mkdirs()
                if (!imageDir.isDirectory) {
                    imageDir.mkdirs()
                }
            }
            val imageDirPath = imageDir.absolutePath
            // Each photo gets its own file named after the current time in milliseconds, so a
            // later capture does not overwrite an earlier one.
            val file = File(imageDirPath, System.currentTimeMillis().toString() + ".jpg")
            photoUri = FileProvider.getUriForFile(context, authority, file)
            takeIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            //将拍照结果保存至该Uri中
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, authority, file))
            try {
                // selectIndex also sets editIndex: a valid index gives 1003, a replacement; any
                // other value gives 1001, an append.
                val requestCode = if (selectIndex(index)) 1003 else 1001
                startActivityForResult(takeIntent, requestCode)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Assigned after the try, so it is null when the file or URI could not be created, and
        // onActivityResult then ignores a 1001 or 1003 result.
        takePhotoUri = photoUri
    }

    //提交按钮UI切换
    fun updateSubmitButtons() {
        // getSubmitState returns an int. Results outside 1 to 3 match no branch and leave both
        // buttons as they were; for example, 3 makes bt_ok visible.
        val submitState = configAdapter.getSubmitState(
                this,
                reasonAdapter.reasons,
                imageUris,
                inputReason
        )
        // The branch is submitState - 1, an int: 0 hides both buttons, 1 shows only
        // bt_ok_noclick, and 2 shows only bt_ok.
        when (submitState - 1) {
            0 -> {
                btOkNoclick.visibility = View.GONE
                submit.visibility = View.GONE
            }
            1 -> {
                btOkNoclick.visibility = View.VISIBLE
                submit.visibility = View.GONE
            }
            2 -> {
                btOkNoclick.visibility = View.GONE
                submit.visibility = View.VISIBLE
            }
        }
    }

    override fun attachBaseContext(context: Context) {
        // feedbackHook may substitute the base context. A null result keeps the context the
        // system supplied.
        feedbackHook?.let {
            // attachBaseContext runs before onCreate, so only a hook set before launch can wrap
            // the context.
            val wrapped = it.wrapBaseContext(context)
            if (wrapped != null) {
                super.attachBaseContext(wrapped)
                return
            }
        }
        super.attachBaseContext(context)
    }

    fun selectIndex(index: Int): Boolean {
        // Example: with two photos, selectIndex(1) sets editIndex to 1 and returns true;
        // selectIndex(5) or selectIndex(-1) sets it to -1 and returns false.
        val selectsPhoto = index in imageUris.indices
        editIndex = if (selectsPhoto) index else -1
        return selectsPhoto
    }

    override fun onKeyDown(keyCode: Int, keyEvent: KeyEvent?): Boolean {
        // Back closes without result 602 and reports the key as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage(false)
            return false
        }
        return super.onKeyDown(keyCode, keyEvent)
    }

    override fun onStop() {
        super.onStop()
        // The flag is cleared before exiting, so the first stop after a successful submit finishes
        // the page with result 602 exactly once.
        if (pendingResult) {
            pendingResult = false
            exitPage(true)
        }
    }
}
