/*
 * Handles a tap on a language row. It records the chosen index on the owning adapter and saves it
 * through MultiLanguageUtil. When the host is MainActivity, it then restarts that activity: it
 * pops the current back entry, launches a fresh MainActivity and finishes the old one with no
 * transition animation.
 */
package elvizo.transfer.movetoios.clone.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import elvizo.transfer.movetoios.clone.home.MainActivity;

import app.language.MultiLanguageUtil;

import app.base.DebouncedClickListener;

public class LanguageSelectListener extends DebouncedClickListener {
    public final LanguageFragment.LanguageAdapter owner;
    public final int languageIndex;

    public LanguageSelectListener(LanguageFragment.LanguageAdapter languageAdapter,
                            int languageIndex) {
        this.owner = languageAdapter;
        this.languageIndex = languageIndex;
    }

    @Override
    public void onDebouncedClick(View view) {
        // The index is stored on the adapter before it is applied, and the code below then reads it
        // back from the adapter.
        this.owner.selectedIndex = this.languageIndex;
        LanguageFragment.LanguageAdapter adapter = this.owner;
        LanguageFragment fragment = adapter.fragment;
        int languageIndex = adapter.selectedIndex;
        Context context = fragment.getContext();
        MultiLanguageUtil.setSelectedLanguage(context, languageIndex);

        FragmentActivity activity = fragment.getActivity();
        // Outside MainActivity the language is still saved, but nothing is restarted.
        if (!(activity instanceof MainActivity)) {
            return;
        }

        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.onBackPressed();
        // The new instance is started before the old one finishes, so the task always keeps a
        // MainActivity on screen.
        Intent intent = new Intent(mainActivity, MainActivity.class);
        mainActivity.startActivity(intent);
        mainActivity.finish();
        mainActivity.overridePendingTransition(0, 0);
    }
}
