/*
 * Shows every language known to MultiLanguageUtil as a list with one row marked as current, after
 * first giving the Vietnamese entry its own display name. loadData copies the option names in list
 * order into a LanguageAdapter, so an adapter position is also an index into MultiLanguageUtil's
 * languages list. The marked row comes from getLanguagePosition, which tries the saved selection,
 * then the context's language, then the first row. Taps on a row go to a per-row
 * LanguageSelectListener, and the back image goes to a BackClickListener.
 */
package elvizo.transfer.movetoios.clone.home.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.LoggingFragment;

import elvizo.transfer.movetoios.clone.R;

import app.language.LanguageOption;
import app.language.MultiLanguageUtil;

import app.fragment.listeners.BackClickListener;

import java.util.ArrayList;
import java.util.List;

public class LanguageFragment extends LoggingFragment {

    public static final int defaultPosition = 0;
    public RecyclerView languageRecycler;
    public View backImg;

    public LanguageFragment() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_language_layout;
    }

    @Override
    public void setupViews() {
        languageRecycler = (RecyclerView) getViewById(R.id.language_recycler);
        backImg = getViewById(R.id.back_img);
    }

    @Override
    public void loadData() {
        languageRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Show Vietnamese under its own name
        LanguageOption vietnamese = null;
        // The first option matching "vi" is the one renamed, and later matches are left alone.
        for (LanguageOption option : MultiLanguageUtil.getInstance().languages) {
            if (option.matches("vi")) {
                vietnamese = option;
                break;
            }
        }
        if (vietnamese == null) {
            Log.e("MultiLanguageUtil",
                    "renameLanguage \u672a\u627e\u5230\u9700\u8981rename\u7684\u8bed\u8a00\uff0ccode\uff1a" + "vi");
        } else {
            // This changes the option object held in the singleton's list, so the new name stays
            // for every later reader of that list, not just this screen.
            vietnamese.name = "Ti\u1ebfng Vi\u1ec7t";
        }
        // Names are copied in the same order as the options, which keeps row positions aligned
        // with option indices for getLanguagePosition and the row listeners.
        List<LanguageOption> options = MultiLanguageUtil.getInstance().languages;
        List<String> languageList = new ArrayList<>(options.size());
        for (LanguageOption option : options) {
            languageList.add(option.name);
        }
        final LanguageAdapter languageAdapter = new LanguageAdapter(languageList,
                getLanguagePosition(getContext()));
        languageRecycler.setAdapter(languageAdapter);
        backImg.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Finds the row to mark as selected. With languages [en, vi, fr] and a saved key of "fr", the
     * first loop stops at index 2 and returns it. If the saved key matches nothing, the loop
     * leaves -1, the range check fails, and the context's current language is matched the same
     * way. If that also misses, row 0 is returned.
     */
    private int getLanguagePosition(Context context) {
        String configLanguageCode = MultiLanguageUtil.getInstance().getSelectedKey();
        int currentLanguagePosition = -1;
        int index = 0;
        for (LanguageOption option : MultiLanguageUtil.getInstance().languages) {
            if (option.matches(configLanguageCode)) {
                currentLanguagePosition = index;
                break;
            }
            index++;
        }
        if (currentLanguagePosition >= 0 && currentLanguagePosition <= MultiLanguageUtil.getInstance().languages.size() - 1) {
            return currentLanguagePosition;
        }

        // Fall back to the language of the context, or the first entry
        LanguageOption languageInfo = MultiLanguageUtil.getCurrentLanguage(context);
        index = 0;
        for (LanguageOption option : MultiLanguageUtil.getInstance().languages) {
            if (option.matches(languageInfo.key)) {
                return index;
            }
            index++;
        }
        return 0;
    }

    @Override
    public String getLogContent() {
        return "language";
    }

    /**
     * Holds the names shown and the index of the marked row, and compares each bound position
     * against that index to set the row's selected state.
     */
    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

        public final List<String> languages;
        public int selectedIndex;
        public final LanguageFragment fragment = LanguageFragment.this;

        public LanguageAdapter(List<String> languages, int selectedIndex) {
            this.languages = languages;
            this.selectedIndex = selectedIndex;
        }


        @NonNull
        @Override
        public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_language_layout, parent, false);
            return new LanguageViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
            String label = languages.get(position);
            holder.nameText.setText(TextUtils.isEmpty(label) ? "" : label);
            holder.nameText.setSelected(selectedIndex == position);
            holder.statusImg.setSelected(selectedIndex == position);
            // Only the last row shows its bottom spacer; with three names, position 2 gets VISIBLE
            // and positions 0 and 1 get GONE.
            int spaceVisibility = position == getItemCount() - 1 ? View.VISIBLE : View.GONE;
            holder.bottomSpace.setVisibility(spaceVisibility);
            // A new listener is made on each bind, so it always carries the position this holder
            // is bound to now.
            holder.itemView.setOnClickListener(
                new LanguageSelectListener(this, position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the list then shows no rows.
            return languages != null ? languages.size() : 0;
        }

        public class LanguageViewHolder extends RecyclerView.ViewHolder {

            public final TextView nameText;
            public final ImageView statusImg;
            public final View bottomSpace;

            public LanguageViewHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.name_tv);
                statusImg = itemView.findViewById(R.id.status_img);
                bottomSpace = itemView.findViewById(R.id.bottom_space);
            }

        }

    }

}
