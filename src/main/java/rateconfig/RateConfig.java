/*
 * Plain mutable options for the rate dialog; every flag defaults to false and tipText to null
 * until the caller sets them.
 */
package rateconfig;

/**
 * Options of the rate dialog.
 */
public class RateConfig {
    /** The UI language is written right to left. */
    public boolean isRtl;
    /** The system mirrors the layout itself, so the normal layout is used in RTL too. */
    public boolean mirrorRtl;
    /** Choosing 5 stars opens the store at once, without the button. */
    public boolean autoOpenMarket;
    /**
     * Whether touching outside the dialog cancels it.
     */
    public boolean cancelOnTouchOutside;
    public boolean darkTheme;
    /** Prompt shown above the stars before a rating is chosen. */
    public CharSequence tipText;
}
