/*
 * Empty Fragment subclass that adds nothing to Fragment's own behavior.
 */
package app.work;

import androidx.fragment.app.Fragment;

public class WorkInfoFragment extends Fragment {
}
