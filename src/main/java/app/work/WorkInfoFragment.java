package app.work;

import androidx.fragment.app.v_2;

/**
 * Declares nothing of its own; all behavior is inherited.
 */
public class WorkInfoFragment extends v_2 {
}
