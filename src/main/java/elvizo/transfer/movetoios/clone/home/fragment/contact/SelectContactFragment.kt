/*
 * Shows contacts as a list of letter headers and contact rows, and lets the user pick which
 * contacts to select. loadData sends an empty event to the ContactViewModel, passes this fragment
 * to the listener classes, and collects uiState. Loading states show or hide a Lottie animation,
 * and loaded lists replace the adapter's rows. After each change in the adapter, the fragment
 * recomputes the select-all state and the title and done counts, then dispatches the selection
 * type to the view model. Views are looked up lazily, so each is first read only once the
 * fragment's view exists.
 */
package elvizo.transfer.movetoios.clone.home.fragment.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.AdsAndEventHelpers
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide

import elvizo.transfer.movetoios.clone.R
import elvizo.transfer.movetoios.clone.common.view.WaveSideBarView
import elvizo.transfer.movetoios.clone.home.view.RoundImageView

import app.base.LoggingFragment
import app.transfer.stats.ContactEntry
import contact.BackClickListener
import contact.ContactClickListener
import contact.select.ContactViewModel
import contact.DoneClickListener
import contact.select.InitListenerCollector
import contact.select.LetterScrollListener
import contact.SelectAllClickListener

import kotlinx.coroutines.launch

class SelectContactFragment : LoggingFragment() {

    /**
     * Each view is found once, on first access, and then cached. If that first access comes before
     * the view exists, findView returns null and the cast throws.
     */
    private val backImgView by lazy { findView(R.id.back_img) as View }
    private val selectAllView by lazy { findView(R.id.select_contact_select_all_img) as View }
    private val recyclerView by lazy { findView(R.id.select_contact_recycler_view) as RecyclerView }
    private val sideBarView by lazy { findView(R.id.select_contact_side_view) as WaveSideBarView }
    private val doneTextView by lazy { findView(R.id.select_content_done_tv) as TextView }
    private val titleTextView by lazy { findView(R.id.select_contact_title_tv) as TextView }
    val loadingAnimView by lazy { findView(R.id.loading_anim) as LottieAnimationView }

    /**
     * Scoped to this fragment, so the view model survives view recreation and the whole fragment
     * lifetime.
     */
    val viewModel by viewModels<ContactViewModel>()
    /**
     * The callback order matters: notifySelectChanged reads selectAllView.isSelected, which
     * updateSelectAllState sets first.
     */
    private val adapter by lazy {
        ContactAdapter(
            callback = {
                updateSelectAllState()
                updateTitleAndDone()
                notifySelectChanged()
            }
        )
    }

    // Accessors for the letter listener, the load collector and the contact listeners (Java
    // callers use the JVM names).
    @JvmName("contactAdapter")
    fun getAdapter(): ContactAdapter = adapter

    @JvmName("contactRecyclerView")
    fun getRecyclerView(): RecyclerView = recyclerView

    fun selectAllImageView(): View = selectAllView

    // Looks up a view in the fragment's layout; null while the fragment has no view
    private fun findView(id: Int): View? {
        return view?.findViewById(id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, so it logs once per fragment instance, not once per view.
        AdsAndEventHelpers.logEvent(requireContext(), "contactsselect_show", "")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_contact_layout
    }

    override fun setupViews() {
    }

    override fun loadData() {
        // Launched in the view's lifecycle scope, so the coroutine is cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.dispatch(SelectEvent.EmptyEvent)
        }
        // Each listener gets the fragment itself, so it can use the public accessors and the view
        // model.
        sideBarView.setOnTouchLetterChangeListener(LetterScrollListener(this))
        backImgView.setOnClickListener(BackClickListener(this))
        selectAllView.setOnClickListener(SelectAllClickListener(this))
        doneTextView.setOnClickListener(DoneClickListener(this))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        val itemAnimation = recyclerView.itemAnimator
        // With change animations off, rebinding a row after a selection toggle redraws it in place
        // instead of cross-fading it.
        if (itemAnimation is SimpleItemAnimator) {
            itemAnimation.supportsChangeAnimations = false
        }

        // Collection pauses while the view is below STARTED and resumes when it is started
        // again; it ends with the view.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // The when has no else branch; it covers both UiState subclasses.
            viewModel.uiState.collect { state ->
                when (state) {
                    is UiState.loadSuccess -> {
                        changeData(state.datas)
                    }
                    is UiState.ShowLoading -> {
                        showLoadingView(state.showLoading)
                    }
                }
            }
        }
    }

    private fun showLoadingView(loading: Boolean) {
        if (loading) {

            loadingAnimView.visibility = View.VISIBLE

        } else {

            loadingAnimView.visibility = View.GONE

        }
    }

    /**
     * Replaces every row and refreshes the whole list. Example: rows [title A, contact, contact,
     * title B, contact] give totalCount 3. No selection type is dispatched here.
     */
    private fun changeData(datas: ArrayList<ContactShowBean>) {

        adapter.datas.clear()
        adapter.datas.addAll(datas)
        // totalCount counts the contact rows only, not the letter titles, and it is only set when
        // data loads.
        adapter.totalCount = adapter.datas.count { it.showType == ContactAdapter.TYPE_CONTENT }
        adapter.notifyDataSetChanged()
        updateSelectAllState()

        updateTitleAndDone()

    }

    fun updateSelectAllState() {

        // Header rows are ignored. all() is true on an empty list, so with no contacts the
        // select-all view shows as selected.
        selectAllView.isSelected = adapter.datas.all { it.showType != ContactAdapter.TYPE_CONTENT || it.selected }

    }

    // Select type: 1 = all contacts, 2 = only the selected ones, 0 = none
    fun notifySelectChanged() {

        // If select-all is checked, the event has type 1 and a null list. Otherwise it has the
        // selected rows that carry a contactBean. Example: 2 of 5 selected gives type 2 with 2
        // entries. With none selected, the type is 0 and the list is empty, not null.
        val selectedDatas = ArrayList<ContactEntry>()
        var selectType = 0
        if (selectAllView.isSelected) {
            selectType = 1
        } else {
            adapter.datas.forEach {
                if (it.selected && it.contactBean != null) {
                    selectedDatas.add(it.contactBean)
                }
            }
            if (selectedDatas.size > 0) {
                selectType = 2
            }
        }
        viewModel.dispatch(
            SelectEvent.updateContactSelectType(selectType, if (selectType == 1) null else selectedDatas)
        )
    }

    fun updateTitleAndDone() {

        // Example: 2 of 5 selected gives "(2/5)" in the title and "(2)" on the done button.
        titleTextView.text = "${getString(R.string.ios_contacts)} (${adapter.getSelectedCount()}/${adapter.totalCount})"
        val selectedCount = adapter.getSelectedCount()
        // The done button is hidden while nothing is selected.
        doneTextView.visibility = if (selectedCount > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        doneTextView.text = "${getString(R.string.done)} ($selectedCount)"

    }

    override fun getLogContent(): String {
        return "SelectContact"
    }

    /**
     * Adapter rows come from datas, which the fragment fills and clears directly. A showType of
     * TYPE_CONTENT gives a contact row, and any other value gives a letter header.
     */
    class ContactAdapter(val callback: () -> Unit) : RecyclerView.Adapter<ContactAdapter.BaseViewHolder>() {

        companion object {

            const val TYPE_CONTENT = 1

        }

        var totalCount = 0
        val datas = arrayListOf<ContactShowBean>()

        override fun getItemViewType(position: Int): Int {

            // The row's showType is used as the view type itself.
            return datas[position].showType
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return if (viewType == TYPE_CONTENT) {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_select_contact_content_layout, parent, false)
                ContactViewHolder(view)
            } else {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_select_contact_title_layout, parent, false)
                TitleViewHolder(view)
            }
        }


        override fun getItemCount(): Int {
            return datas.size
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

            val data = datas[position]
            if (holder is ContactViewHolder) {

                holder.nameText.text = data?.name ?: ""

                // showBgType values 0 to 3 show exactly one of the four backgrounds. Any other
                // value hides all four.
                holder.lineView.visibility = if (data?.showBottomLine == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                holder.bgView.visibility = if (data?.showBgType == 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                holder.topBgView.visibility = if (data?.showBgType == 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                holder.bottomBgView.visibility = if (data?.showBgType == 2) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                holder.topBottomBgView.visibility = if (data?.showBgType == 3) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // The status image's selected state mirrors the row's selected flag.
                holder.statusImg.isSelected = data?.selected == true

                // A new listener is set on each bind and keeps the position from that bind.
                holder.itemView.setOnClickListener(
                    ContactClickListener(
                        holder,
                        data,
                        this,
                        position
                    )
                )

                // Rows are recycled, so both branches set the radius and scaleType. A non-empty
                // contactBean photoUri is loaded by Glide with rounded corners, and any other row
                // shows the default icon square.
                data.let { item ->
                    holder.headImage?.let { headImg ->
                        if (item?.contactBean?.photoUri.isNullOrEmpty().not()) {
                            headImg.setRadius(headImg.context.resources.getDimensionPixelSize(R.dimen.dp_20).toFloat())
                            headImg.scaleType = ImageView.ScaleType.CENTER_CROP
                            Glide.with(headImg.context).load(item.contactBean?.photoUri)
                                .into(headImg)
                        } else {
                            headImg.scaleType = ImageView.ScaleType.FIT_CENTER
                            headImg.setRadius(0f)
                            holder.headImage.setImageResource(R.drawable.ic_contact_default)
                        }

                    }
                }
            } else if (holder is TitleViewHolder) {
                // Headers only show their title; no click listener is set on them.
                holder.titleText.text = data?.title ?: ""
            }
        }

        fun getSelectedCount(): Int {
            // Counts every row whose selected flag is true, headers included if any are set.
            return datas.count { it.selected }
        }

        open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
        class TitleViewHolder(view: View) : BaseViewHolder(view) {

            /**
             * Row views are looked up once per holder and reused when the holder is rebound.
             */
            val titleText by lazy { view.findViewById<TextView>(R.id.item_select_contact_title_tv) }

        }

        class ContactViewHolder(view: View) : BaseViewHolder(view) {

            val statusImg by lazy {
                view.findViewById<ImageView>(R.id.select_contact_content_status_img)
            }
            val nameText by lazy {
                view.findViewById<TextView>(R.id.select_contact_name_tv)
            }
            val bgView by lazy { view.findViewById<View>(R.id.select_contact_bg) }
            val topBgView by lazy { view.findViewById<View>(R.id.select_contact_top_bg) }
            val bottomBgView by lazy { view.findViewById<View>(R.id.select_contact_bottom_bg) }
            val topBottomBgView by lazy {
                view.findViewById<View>(R.id.select_contact_top_bottom_bg)
            }
            val lineView by lazy { view.findViewById<View>(R.id.select_contact_line) }
            val headImage by lazy { view.findViewById<RoundImageView>(R.id.select_contact_head_bg) }

        }
    }

    /**
     * One list row: a letter header or a contact. showBgType, showBottomLine and selected are
     * mutable, so the adapter and listeners can change a row in place.
     */
    data class ContactShowBean(
        val showType: Int,
        val name: String? = "",
        val title: String? = "",
        var showBgType: Int = 0,
        var showBottomLine: Boolean = false,
        val contactBean: ContactEntry? = null,
        var selected: Boolean = false
    )

    /**
     * State sent by the view model: a loading flag, or a finished list of rows.
     */
    sealed class UiState {
        data class ShowLoading(val showLoading: Boolean) : UiState()
        data class loadSuccess(val datas: ArrayList<ContactShowBean>) : UiState()
    }

    /**
     * Events sent to the view model. updateContactSelectType carries 0 (none selected), 1 (all
     * selected, null list) or 2 (only the selected contacts listed).
     */
    sealed class SelectEvent {
        object EmptyEvent : SelectEvent()
        data class updateContactSelectType(val selectType: Int, val selectedDatas: ArrayList<ContactEntry>?) : SelectEvent()
    }

    companion object {
        const val DEFAULT_VALUE = 0

    }
}
