/*
 * Holds fixed tables of attribute resource ids, one int array per widget or theme group, each
 * mixing platform ids from android.R.attr with the app's own R.attr ids, together with a few
 * shared static instances. The same class also carries small unrelated callbacks: one scales a
 * number read from a JSON stream, one returns the current value of a shared flag holder, one
 * finishes a released object, and one builds a fixed list of scoped XML handlers. A static helper
 * writes an object's short class name and identity hash into a StringBuilder. The class has no
 * instance fields, so all its instances behave alike, and the only shared state is static and
 * final.
 */
package app.ui.styleable;

import values.ValueConverter;
import values.ValueReader;

import app.xml.DataHandler;
import app.xml.Finishable;
import app.xml.Constants;
import app.xml.ScopedHandler;
import app.xml.HeaderHandler;
import app.xml.ListRegistry;
import app.xml.Provider;
import app.xml.ScopeHandler;
import app.xml.SerialFactory;
import app.xml.TextHandler;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

import events.Listener;

import appcontext.FlagValueHolder;

import resources.ValueSupplier;
import resources.SharedResources;
import resources.ResourcesHolder;

/**
 * Every field is static, so each instance carries no state of its own. Any two instances act the
 * same through every interface; only a reference comparison can tell them apart. Static fields are
 * set in the textual order below when the class is first initialised.
 */
public class ThemeStyleables implements ValueConverter, ScopeHandler, Provider, Listener, ValueSupplier {

      /**
       * This instance is created before any array below is assigned. The implicit constructor
       * reads none of those fields, so this early construction does not see them as null.
       */
      public static final ThemeStyleables DEFAULT = new ThemeStyleables();
      /**
       * 29 ids, all from the app's R.attr. An entry's position is its index, so anything read by
       * position depends on this order: background is 0, height is 13, title is 27 and
       * titleTextStyle is 28. Inserting an id shifts every later index by one.
       */
      public static final int[] ActionBar = {
                elvizo.transfer.movetoios.clone.R.attr.background,
                elvizo.transfer.movetoios.clone.R.attr.backgroundSplit,
                elvizo.transfer.movetoios.clone.R.attr.backgroundStacked,
                elvizo.transfer.movetoios.clone.R.attr.contentInsetEnd,
                elvizo.transfer.movetoios.clone.R.attr.contentInsetEndWithActions,
                elvizo.transfer.movetoios.clone.R.attr.contentInsetLeft,
                elvizo.transfer.movetoios.clone.R.attr.contentInsetRight,
                elvizo.transfer.movetoios.clone.R.attr.contentInsetStart,
                elvizo.transfer.movetoios.clone.R.attr.contentInsetStartWithNavigation,
                elvizo.transfer.movetoios.clone.R.attr.customNavigationLayout,
                elvizo.transfer.movetoios.clone.R.attr.displayOptions,
                elvizo.transfer.movetoios.clone.R.attr.divider,
                elvizo.transfer.movetoios.clone.R.attr.elevation,
                elvizo.transfer.movetoios.clone.R.attr.height,
                elvizo.transfer.movetoios.clone.R.attr.hideOnContentScroll,
                elvizo.transfer.movetoios.clone.R.attr.homeAsUpIndicator,
                elvizo.transfer.movetoios.clone.R.attr.homeLayout,
                elvizo.transfer.movetoios.clone.R.attr.icon,
                elvizo.transfer.movetoios.clone.R.attr.indeterminateProgressStyle,
                elvizo.transfer.movetoios.clone.R.attr.itemPadding,
                elvizo.transfer.movetoios.clone.R.attr.logo,
                elvizo.transfer.movetoios.clone.R.attr.navigationMode,
                elvizo.transfer.movetoios.clone.R.attr.popupTheme,
                elvizo.transfer.movetoios.clone.R.attr.progressBarPadding,
                elvizo.transfer.movetoios.clone.R.attr.progressBarStyle,
                elvizo.transfer.movetoios.clone.R.attr.subtitle,
                elvizo.transfer.movetoios.clone.R.attr.subtitleTextStyle,
                elvizo.transfer.movetoios.clone.R.attr.title,
                elvizo.transfer.movetoios.clone.R.attr.titleTextStyle
        };
      /**
       * A single-entry table, so the platform layout_gravity attribute can only sit at index 0.
       */
      public static final int[] LayoutGravity = {
                android.R.attr.layout_gravity
        };
      /**
       * A single-entry table holding only the platform minWidth id, at index 0.
       */
      public static final int[] MinWidth = {
                android.R.attr.minWidth
        };
      /**
       * Six app ids. Five of them also appear in ActionBar, but at other positions: height is
       * index 3 here and 13 there. An index taken from one table must not be used with the other.
       */
      public static final int[] ActionModeBar = {
                elvizo.transfer.movetoios.clone.R.attr.background,
                elvizo.transfer.movetoios.clone.R.attr.backgroundSplit,
                elvizo.transfer.movetoios.clone.R.attr.closeItemLayout,
                elvizo.transfer.movetoios.clone.R.attr.height,
                elvizo.transfer.movetoios.clone.R.attr.subtitleTextStyle,
                elvizo.transfer.movetoios.clone.R.attr.titleTextStyle
        };
      /**
       * Eight ids: the platform layout attribute at index 0, then seven app ids at 1 through 7.
       * This platform layout id is a different value from the app's R.attr.layout used in
       * SearchView.
       */
      public static final int[] AlertDialog = {
                android.R.attr.layout,
                elvizo.transfer.movetoios.clone.R.attr.buttonIconDimen,
                elvizo.transfer.movetoios.clone.R.attr.buttonPanelSideLayout,
                elvizo.transfer.movetoios.clone.R.attr.listItemLayout,
                elvizo.transfer.movetoios.clone.R.attr.listLayout,
                elvizo.transfer.movetoios.clone.R.attr.multiChoiceItemLayout,
                elvizo.transfer.movetoios.clone.R.attr.showTitle,
                elvizo.transfer.movetoios.clone.R.attr.singleChoiceItemLayout
        };
      /**
       * Pairs the platform src id (index 0) with the app's srcCompat (index 1), then tint (2) and
       * tintMode (3). The two source ids are distinct entries, so both can be looked up
       * separately.
       */
      public static final int[] ImageView = {
                android.R.attr.src,
                elvizo.transfer.movetoios.clone.R.attr.srcCompat,
                elvizo.transfer.movetoios.clone.R.attr.tint,
                elvizo.transfer.movetoios.clone.R.attr.tintMode
        };
      /**
       * The platform thumb id comes first at index 0, followed by three app tick-mark ids at 1
       * through 3.
       */
      public static final int[] SeekBar = {
                android.R.attr.thumb,
                elvizo.transfer.movetoios.clone.R.attr.tickMark,
                elvizo.transfer.movetoios.clone.R.attr.tickMarkTint,
                elvizo.transfer.movetoios.clone.R.attr.tickMarkTintMode
        };
      /**
       * Seven platform-only ids. textAppearance is at 0 and the drawables follow in the order top
       * (1), bottom (2), left (3), right (4), start (5), end (6), which is not alphabetical; a
       * position-based reader must keep that order.
       */
      public static final int[] TextViewDrawables = {
                android.R.attr.textAppearance,
                android.R.attr.drawableTop,
                android.R.attr.drawableBottom,
                android.R.attr.drawableLeft,
                android.R.attr.drawableRight,
                android.R.attr.drawableStart,
                android.R.attr.drawableEnd
        };
      /**
       * 22 ids: the platform textAppearance at 0, then 21 app ids. The compat drawables run from
       * index 6 (drawableBottomCompat) to 13 (drawableTopCompat), with drawableTint at 11 and
       * drawableTintMode at 12 between them. textLocale is last, at 21.
       */
      public static final int[] AppCompatTextView = {
                android.R.attr.textAppearance,
                elvizo.transfer.movetoios.clone.R.attr.autoSizeMaxTextSize,
                elvizo.transfer.movetoios.clone.R.attr.autoSizeMinTextSize,
                elvizo.transfer.movetoios.clone.R.attr.autoSizePresetSizes,
                elvizo.transfer.movetoios.clone.R.attr.autoSizeStepGranularity,
                elvizo.transfer.movetoios.clone.R.attr.autoSizeTextType,
                elvizo.transfer.movetoios.clone.R.attr.drawableBottomCompat,
                elvizo.transfer.movetoios.clone.R.attr.drawableEndCompat,
                elvizo.transfer.movetoios.clone.R.attr.drawableLeftCompat,
                elvizo.transfer.movetoios.clone.R.attr.drawableRightCompat,
                elvizo.transfer.movetoios.clone.R.attr.drawableStartCompat,
                elvizo.transfer.movetoios.clone.R.attr.drawableTint,
                elvizo.transfer.movetoios.clone.R.attr.drawableTintMode,
                elvizo.transfer.movetoios.clone.R.attr.drawableTopCompat,
                elvizo.transfer.movetoios.clone.R.attr.emojiCompatEnabled,
                elvizo.transfer.movetoios.clone.R.attr.firstBaselineToTopHeight,
                elvizo.transfer.movetoios.clone.R.attr.fontFamily,
                elvizo.transfer.movetoios.clone.R.attr.fontVariationSettings,
                elvizo.transfer.movetoios.clone.R.attr.lastBaselineToBottomHeight,
                elvizo.transfer.movetoios.clone.R.attr.lineHeight,
                elvizo.transfer.movetoios.clone.R.attr.textAllCaps,
                elvizo.transfer.movetoios.clone.R.attr.textLocale
        };
      /**
       * The largest table, with 127 ids. Two platform ids come first (windowIsFloating at 0,
       * windowAnimationStyle at 1), then app ids from 2 (actionBarDivider) to 126 (windowNoTitle).
       * homeAsUpIndicator also appears in ActionBar, at index 15 there. Adding an id in the middle
       * moves every later index.
       */
      public static final int[] AppCompatTheme = {
                android.R.attr.windowIsFloating,
                android.R.attr.windowAnimationStyle,
                elvizo.transfer.movetoios.clone.R.attr.actionBarDivider,
                elvizo.transfer.movetoios.clone.R.attr.actionBarItemBackground,
                elvizo.transfer.movetoios.clone.R.attr.actionBarPopupTheme,
                elvizo.transfer.movetoios.clone.R.attr.actionBarSize,
                elvizo.transfer.movetoios.clone.R.attr.actionBarSplitStyle,
                elvizo.transfer.movetoios.clone.R.attr.actionBarStyle,
                elvizo.transfer.movetoios.clone.R.attr.actionBarTabBarStyle,
                elvizo.transfer.movetoios.clone.R.attr.actionBarTabStyle,
                elvizo.transfer.movetoios.clone.R.attr.actionBarTabTextStyle,
                elvizo.transfer.movetoios.clone.R.attr.actionBarTheme,
                elvizo.transfer.movetoios.clone.R.attr.actionBarWidgetTheme,
                elvizo.transfer.movetoios.clone.R.attr.actionButtonStyle,
                elvizo.transfer.movetoios.clone.R.attr.actionDropDownStyle,
                elvizo.transfer.movetoios.clone.R.attr.actionMenuTextAppearance,
                elvizo.transfer.movetoios.clone.R.attr.actionMenuTextColor,
                elvizo.transfer.movetoios.clone.R.attr.actionModeBackground,
                elvizo.transfer.movetoios.clone.R.attr.actionModeCloseButtonStyle,
                elvizo.transfer.movetoios.clone.R.attr.actionModeCloseContentDescription,
                elvizo.transfer.movetoios.clone.R.attr.actionModeCloseDrawable,
                elvizo.transfer.movetoios.clone.R.attr.actionModeCopyDrawable,
                elvizo.transfer.movetoios.clone.R.attr.actionModeCutDrawable,
                elvizo.transfer.movetoios.clone.R.attr.actionModeFindDrawable,
                elvizo.transfer.movetoios.clone.R.attr.actionModePasteDrawable,
                elvizo.transfer.movetoios.clone.R.attr.actionModePopupWindowStyle,
                elvizo.transfer.movetoios.clone.R.attr.actionModeSelectAllDrawable,
                elvizo.transfer.movetoios.clone.R.attr.actionModeShareDrawable,
                elvizo.transfer.movetoios.clone.R.attr.actionModeSplitBackground,
                elvizo.transfer.movetoios.clone.R.attr.actionModeStyle,
                elvizo.transfer.movetoios.clone.R.attr.actionModeTheme,
                elvizo.transfer.movetoios.clone.R.attr.actionModeWebSearchDrawable,
                elvizo.transfer.movetoios.clone.R.attr.actionOverflowButtonStyle,
                elvizo.transfer.movetoios.clone.R.attr.actionOverflowMenuStyle,
                elvizo.transfer.movetoios.clone.R.attr.activityChooserViewStyle,
                elvizo.transfer.movetoios.clone.R.attr.alertDialogButtonGroupStyle,
                elvizo.transfer.movetoios.clone.R.attr.alertDialogCenterButtons,
                elvizo.transfer.movetoios.clone.R.attr.alertDialogStyle,
                elvizo.transfer.movetoios.clone.R.attr.alertDialogTheme,
                elvizo.transfer.movetoios.clone.R.attr.autoCompleteTextViewStyle,
                elvizo.transfer.movetoios.clone.R.attr.borderlessButtonStyle,
                elvizo.transfer.movetoios.clone.R.attr.buttonBarButtonStyle,
                elvizo.transfer.movetoios.clone.R.attr.buttonBarNegativeButtonStyle,
                elvizo.transfer.movetoios.clone.R.attr.buttonBarNeutralButtonStyle,
                elvizo.transfer.movetoios.clone.R.attr.buttonBarPositiveButtonStyle,
                elvizo.transfer.movetoios.clone.R.attr.buttonBarStyle,
                elvizo.transfer.movetoios.clone.R.attr.buttonStyle,
                elvizo.transfer.movetoios.clone.R.attr.buttonStyleSmall,
                elvizo.transfer.movetoios.clone.R.attr.checkboxStyle,
                elvizo.transfer.movetoios.clone.R.attr.checkedTextViewStyle,
                elvizo.transfer.movetoios.clone.R.attr.colorAccent,
                elvizo.transfer.movetoios.clone.R.attr.colorBackgroundFloating,
                elvizo.transfer.movetoios.clone.R.attr.colorButtonNormal,
                elvizo.transfer.movetoios.clone.R.attr.colorControlActivated,
                elvizo.transfer.movetoios.clone.R.attr.colorControlHighlight,
                elvizo.transfer.movetoios.clone.R.attr.colorControlNormal,
                elvizo.transfer.movetoios.clone.R.attr.colorError,
                elvizo.transfer.movetoios.clone.R.attr.colorPrimary,
                elvizo.transfer.movetoios.clone.R.attr.colorPrimaryDark,
                elvizo.transfer.movetoios.clone.R.attr.colorSwitchThumbNormal,
                elvizo.transfer.movetoios.clone.R.attr.controlBackground,
                elvizo.transfer.movetoios.clone.R.attr.dialogCornerRadius,
                elvizo.transfer.movetoios.clone.R.attr.dialogPreferredPadding,
                elvizo.transfer.movetoios.clone.R.attr.dialogTheme,
                elvizo.transfer.movetoios.clone.R.attr.dividerHorizontal,
                elvizo.transfer.movetoios.clone.R.attr.dividerVertical,
                elvizo.transfer.movetoios.clone.R.attr.dropDownListViewStyle,
                elvizo.transfer.movetoios.clone.R.attr.dropdownListPreferredItemHeight,
                elvizo.transfer.movetoios.clone.R.attr.editTextBackground,
                elvizo.transfer.movetoios.clone.R.attr.editTextColor,
                elvizo.transfer.movetoios.clone.R.attr.editTextStyle,
                elvizo.transfer.movetoios.clone.R.attr.homeAsUpIndicator,
                elvizo.transfer.movetoios.clone.R.attr.imageButtonStyle,
                elvizo.transfer.movetoios.clone.R.attr.listChoiceBackgroundIndicator,
                elvizo.transfer.movetoios.clone.R.attr.listChoiceIndicatorMultipleAnimated,
                elvizo.transfer.movetoios.clone.R.attr.listChoiceIndicatorSingleAnimated,
                elvizo.transfer.movetoios.clone.R.attr.listDividerAlertDialog,
                elvizo.transfer.movetoios.clone.R.attr.listMenuViewStyle,
                elvizo.transfer.movetoios.clone.R.attr.listPopupWindowStyle,
                elvizo.transfer.movetoios.clone.R.attr.listPreferredItemHeight,
                elvizo.transfer.movetoios.clone.R.attr.listPreferredItemHeightLarge,
                elvizo.transfer.movetoios.clone.R.attr.listPreferredItemHeightSmall,
                elvizo.transfer.movetoios.clone.R.attr.listPreferredItemPaddingEnd,
                elvizo.transfer.movetoios.clone.R.attr.listPreferredItemPaddingLeft,
                elvizo.transfer.movetoios.clone.R.attr.listPreferredItemPaddingRight,
                elvizo.transfer.movetoios.clone.R.attr.listPreferredItemPaddingStart,
                elvizo.transfer.movetoios.clone.R.attr.panelBackground,
                elvizo.transfer.movetoios.clone.R.attr.panelMenuListTheme,
                elvizo.transfer.movetoios.clone.R.attr.panelMenuListWidth,
                elvizo.transfer.movetoios.clone.R.attr.popupMenuStyle,
                elvizo.transfer.movetoios.clone.R.attr.popupWindowStyle,
                elvizo.transfer.movetoios.clone.R.attr.radioButtonStyle,
                elvizo.transfer.movetoios.clone.R.attr.ratingBarStyle,
                elvizo.transfer.movetoios.clone.R.attr.ratingBarStyleIndicator,
                elvizo.transfer.movetoios.clone.R.attr.ratingBarStyleSmall,
                elvizo.transfer.movetoios.clone.R.attr.searchViewStyle,
                elvizo.transfer.movetoios.clone.R.attr.seekBarStyle,
                elvizo.transfer.movetoios.clone.R.attr.selectableItemBackground,
                elvizo.transfer.movetoios.clone.R.attr.selectableItemBackgroundBorderless,
                elvizo.transfer.movetoios.clone.R.attr.spinnerDropDownItemStyle,
                elvizo.transfer.movetoios.clone.R.attr.spinnerStyle,
                elvizo.transfer.movetoios.clone.R.attr.switchStyle,
                elvizo.transfer.movetoios.clone.R.attr.textAppearanceLargePopupMenu,
                elvizo.transfer.movetoios.clone.R.attr.textAppearanceListItem,
                elvizo.transfer.movetoios.clone.R.attr.textAppearanceListItemSecondary,
                elvizo.transfer.movetoios.clone.R.attr.textAppearanceListItemSmall,
                elvizo.transfer.movetoios.clone.R.attr.textAppearancePopupMenuHeader,
                elvizo.transfer.movetoios.clone.R.attr.textAppearanceSearchResultSubtitle,
                elvizo.transfer.movetoios.clone.R.attr.textAppearanceSearchResultTitle,
                elvizo.transfer.movetoios.clone.R.attr.textAppearanceSmallPopupMenu,
                elvizo.transfer.movetoios.clone.R.attr.textColorAlertDialogListItem,
                elvizo.transfer.movetoios.clone.R.attr.textColorSearchUrl,
                elvizo.transfer.movetoios.clone.R.attr.toolbarNavigationButtonStyle,
                elvizo.transfer.movetoios.clone.R.attr.toolbarStyle,
                elvizo.transfer.movetoios.clone.R.attr.tooltipForegroundColor,
                elvizo.transfer.movetoios.clone.R.attr.tooltipFrameBackground,
                elvizo.transfer.movetoios.clone.R.attr.viewInflaterClass,
                elvizo.transfer.movetoios.clone.R.attr.windowActionBar,
                elvizo.transfer.movetoios.clone.R.attr.windowActionBarOverlay,
                elvizo.transfer.movetoios.clone.R.attr.windowActionModeOverlay,
                elvizo.transfer.movetoios.clone.R.attr.windowFixedHeightMajor,
                elvizo.transfer.movetoios.clone.R.attr.windowFixedHeightMinor,
                elvizo.transfer.movetoios.clone.R.attr.windowFixedWidthMajor,
                elvizo.transfer.movetoios.clone.R.attr.windowFixedWidthMinor,
                elvizo.transfer.movetoios.clone.R.attr.windowMinWidthMajor,
                elvizo.transfer.movetoios.clone.R.attr.windowMinWidthMinor,
                elvizo.transfer.movetoios.clone.R.attr.windowNoTitle
        };
      /**
       * A one-entry table whose only id is the app's allowStacking attribute, at index 0.
       */
      public static final int[] AllowStacking = {
                elvizo.transfer.movetoios.clone.R.attr.allowStacking
        };
      /**
       * Four ids: the platform checkMark at 0, then the app's checkMarkCompat, checkMarkTint and
       * checkMarkTintMode at 1 to 3.
       */
      public static final int[] CheckBox = {
                android.R.attr.checkMark,
                elvizo.transfer.movetoios.clone.R.attr.checkMarkCompat,
                elvizo.transfer.movetoios.clone.R.attr.checkMarkTint,
                elvizo.transfer.movetoios.clone.R.attr.checkMarkTintMode
        };
      /**
       * Same shape as the CheckBox and ImageView tables: platform drawable at 0, app compat
       * drawable at 1, tint at 2, tint mode at 3.
       */
      public static final int[] CompoundButton = {
                android.R.attr.button,
                elvizo.transfer.movetoios.clone.R.attr.buttonCompat,
                elvizo.transfer.movetoios.clone.R.attr.buttonTint,
                elvizo.transfer.movetoios.clone.R.attr.buttonTintMode
        };
      /**
       * Nine ids: five platform layout ids at 0 to 4, then four app ids starting with divider at
       * 5. The same divider id sits at index 11 in ActionBar.
       */
      public static final int[] LinearLayoutCompat = {
                android.R.attr.gravity,
                android.R.attr.orientation,
                android.R.attr.baselineAligned,
                android.R.attr.baselineAlignedChildIndex,
                android.R.attr.weightSum,
                elvizo.transfer.movetoios.clone.R.attr.divider,
                elvizo.transfer.movetoios.clone.R.attr.dividerPadding,
                elvizo.transfer.movetoios.clone.R.attr.measureWithLargestChild,
                elvizo.transfer.movetoios.clone.R.attr.showDividers
        };
      /**
       * Two platform ids only: the horizontal offset at 0 and the vertical offset at 1.
       */
      public static final int[] ListPopupWindow = {
                android.R.attr.dropDownHorizontalOffset,
                android.R.attr.dropDownVerticalOffset
        };
      /**
       * Six platform ids. The id attribute is at index 1 here, 2 in MenuItem and 0 in ViewStub, so
       * one attribute has a different index in each table.
       */
      public static final int[] MenuGroup = {
                android.R.attr.enabled,
                android.R.attr.id,
                android.R.attr.visible,
                android.R.attr.menuCategory,
                android.R.attr.orderInCategory,
                android.R.attr.checkableBehavior
        };
      /**
       * 23 ids: 13 platform ids at 0 to 12 (icon at 0, title at 7, onClick at 12), then 10 app ids
       * at 13 to 22 (actionLayout to tooltipText). The platform title id here is a different value
       * from the app title id in ActionBar and Toolbar.
       */
      public static final int[] MenuItem = {
                android.R.attr.icon,
                android.R.attr.enabled,
                android.R.attr.id,
                android.R.attr.checked,
                android.R.attr.visible,
                android.R.attr.menuCategory,
                android.R.attr.orderInCategory,
                android.R.attr.title,
                android.R.attr.titleCondensed,
                android.R.attr.alphabeticShortcut,
                android.R.attr.numericShortcut,
                android.R.attr.checkable,
                android.R.attr.onClick,
                elvizo.transfer.movetoios.clone.R.attr.actionLayout,
                elvizo.transfer.movetoios.clone.R.attr.actionProviderClass,
                elvizo.transfer.movetoios.clone.R.attr.actionViewClass,
                elvizo.transfer.movetoios.clone.R.attr.alphabeticModifiers,
                elvizo.transfer.movetoios.clone.R.attr.contentDescription,
                elvizo.transfer.movetoios.clone.R.attr.iconTint,
                elvizo.transfer.movetoios.clone.R.attr.iconTintMode,
                elvizo.transfer.movetoios.clone.R.attr.numericModifiers,
                elvizo.transfer.movetoios.clone.R.attr.showAsAction,
                elvizo.transfer.movetoios.clone.R.attr.tooltipText
        };
      /**
       * Nine ids, seven platform and then two app. windowAnimationStyle is index 0 here but index
       * 1 in AppCompatTheme.
       */
      public static final int[] MenuView = {
                android.R.attr.windowAnimationStyle,
                android.R.attr.itemTextAppearance,
                android.R.attr.horizontalDivider,
                android.R.attr.verticalDivider,
                android.R.attr.headerBackground,
                android.R.attr.itemBackground,
                android.R.attr.itemIconDisabledAlpha,
                elvizo.transfer.movetoios.clone.R.attr.preserveIconSpacing,
                elvizo.transfer.movetoios.clone.R.attr.subMenuArrow
        };
      /**
       * popupBackground is index 0 here but 1 in Spinner. The app's overlapAnchor follows the two
       * platform ids, at index 2.
       */
      public static final int[] PopupWindow = {
                android.R.attr.popupBackground,
                android.R.attr.popupAnimationStyle,
                elvizo.transfer.movetoios.clone.R.attr.overlapAnchor
        };
      /**
       * Two app-only padding ids, at indexes 0 and 1.
       */
      public static final int[] AlertDialogLayout = {
                elvizo.transfer.movetoios.clone.R.attr.paddingBottomNoButtons,
                elvizo.transfer.movetoios.clone.R.attr.paddingTopNoTitle
        };
      /**
       * 17 ids: four platform ids at 0 to 3 (focusable, maxWidth, inputType, imeOptions), then 13
       * app ids at 4 to 16. The app layout id is at 9 and voiceIcon is at 16.
       */
      public static final int[] SearchView = {
                android.R.attr.focusable,
                android.R.attr.maxWidth,
                android.R.attr.inputType,
                android.R.attr.imeOptions,
                elvizo.transfer.movetoios.clone.R.attr.closeIcon,
                elvizo.transfer.movetoios.clone.R.attr.commitIcon,
                elvizo.transfer.movetoios.clone.R.attr.defaultQueryHint,
                elvizo.transfer.movetoios.clone.R.attr.goIcon,
                elvizo.transfer.movetoios.clone.R.attr.iconifiedByDefault,
                elvizo.transfer.movetoios.clone.R.attr.layout,
                elvizo.transfer.movetoios.clone.R.attr.queryBackground,
                elvizo.transfer.movetoios.clone.R.attr.queryHint,
                elvizo.transfer.movetoios.clone.R.attr.searchHintIcon,
                elvizo.transfer.movetoios.clone.R.attr.searchIcon,
                elvizo.transfer.movetoios.clone.R.attr.submitBackground,
                elvizo.transfer.movetoios.clone.R.attr.suggestionRowLayout,
                elvizo.transfer.movetoios.clone.R.attr.voiceIcon
        };
      /**
       * Five ids: four platform ids at 0 to 3 and the app popupTheme at 4. popupTheme is index 22
       * in ActionBar and 17 in Toolbar.
       */
      public static final int[] Spinner = {
                android.R.attr.entries,
                android.R.attr.popupBackground,
                android.R.attr.prompt,
                android.R.attr.dropDownWidth,
                elvizo.transfer.movetoios.clone.R.attr.popupTheme
        };
      /**
       * 14 ids. Platform textOn, textOff and thumb sit at 0 to 2, so thumb is index 2 here but 0
       * in SeekBar. The app ids follow, from showText at 3 to trackTintMode at 13.
       */
      public static final int[] SwitchCompat = {
                android.R.attr.textOn,
                android.R.attr.textOff,
                android.R.attr.thumb,
                elvizo.transfer.movetoios.clone.R.attr.showText,
                elvizo.transfer.movetoios.clone.R.attr.splitTrack,
                elvizo.transfer.movetoios.clone.R.attr.switchMinWidth,
                elvizo.transfer.movetoios.clone.R.attr.switchPadding,
                elvizo.transfer.movetoios.clone.R.attr.switchTextAppearance,
                elvizo.transfer.movetoios.clone.R.attr.thumbTextPadding,
                elvizo.transfer.movetoios.clone.R.attr.thumbTint,
                elvizo.transfer.movetoios.clone.R.attr.thumbTintMode,
                elvizo.transfer.movetoios.clone.R.attr.track,
                elvizo.transfer.movetoios.clone.R.attr.trackTint,
                elvizo.transfer.movetoios.clone.R.attr.trackTintMode
        };
      /**
       * 16 ids: 12 platform ids at 0 to 11 (textSize 0, textColor 3, fontFamily 10, textFontWeight
       * 11), then four app ids at 12 to 15. Both the platform fontFamily (10) and the app
       * fontFamily (12) are present as separate entries.
       */
      public static final int[] TextAppearance = {
                android.R.attr.textSize,
                android.R.attr.typeface,
                android.R.attr.textStyle,
                android.R.attr.textColor,
                android.R.attr.textColorHint,
                android.R.attr.textColorLink,
                android.R.attr.shadowColor,
                android.R.attr.shadowDx,
                android.R.attr.shadowDy,
                android.R.attr.shadowRadius,
                android.R.attr.fontFamily,
                android.R.attr.textFontWeight,
                elvizo.transfer.movetoios.clone.R.attr.fontFamily,
                elvizo.transfer.movetoios.clone.R.attr.fontVariationSettings,
                elvizo.transfer.movetoios.clone.R.attr.textAllCaps,
                elvizo.transfer.movetoios.clone.R.attr.textLocale
        };
      /**
       * 30 ids: platform gravity (0) and minHeight (1), then 28 app ids. The contentInset ids are
       * shared with ActionBar but shifted: contentInsetEnd is 5 here and 3 there. titleTextColor
       * is last, at 29.
       */
      public static final int[] Toolbar = {
                android.R.attr.gravity,
                android.R.attr.minHeight,
                elvizo.transfer.movetoios.clone.R.attr.buttonGravity,
                elvizo.transfer.movetoios.clone.R.attr.collapseContentDescription,
                elvizo.transfer.movetoios.clone.R.attr.collapseIcon,
                elvizo.transfer.movetoios.clone.R.attr.contentInsetEnd,
                elvizo.transfer.movetoios.clone.R.attr.contentInsetEndWithActions,
                elvizo.transfer.movetoios.clone.R.attr.contentInsetLeft,
                elvizo.transfer.movetoios.clone.R.attr.contentInsetRight,
                elvizo.transfer.movetoios.clone.R.attr.contentInsetStart,
                elvizo.transfer.movetoios.clone.R.attr.contentInsetStartWithNavigation,
                elvizo.transfer.movetoios.clone.R.attr.logo,
                elvizo.transfer.movetoios.clone.R.attr.logoDescription,
                elvizo.transfer.movetoios.clone.R.attr.maxButtonHeight,
                elvizo.transfer.movetoios.clone.R.attr.menu,
                elvizo.transfer.movetoios.clone.R.attr.navigationContentDescription,
                elvizo.transfer.movetoios.clone.R.attr.navigationIcon,
                elvizo.transfer.movetoios.clone.R.attr.popupTheme,
                elvizo.transfer.movetoios.clone.R.attr.subtitle,
                elvizo.transfer.movetoios.clone.R.attr.subtitleTextAppearance,
                elvizo.transfer.movetoios.clone.R.attr.subtitleTextColor,
                elvizo.transfer.movetoios.clone.R.attr.title,
                elvizo.transfer.movetoios.clone.R.attr.titleMargin,
                elvizo.transfer.movetoios.clone.R.attr.titleMarginBottom,
                elvizo.transfer.movetoios.clone.R.attr.titleMarginEnd,
                elvizo.transfer.movetoios.clone.R.attr.titleMarginStart,
                elvizo.transfer.movetoios.clone.R.attr.titleMarginTop,
                elvizo.transfer.movetoios.clone.R.attr.titleMargins,
                elvizo.transfer.movetoios.clone.R.attr.titleTextAppearance,
                elvizo.transfer.movetoios.clone.R.attr.titleTextColor
        };
      /**
       * Five ids. Both the platform theme (0) and the app theme (4) are listed, with focusable at
       * 1 and the app padding ids at 2 and 3.
       */
      public static final int[] ViewWithTheme = {
                android.R.attr.theme,
                android.R.attr.focusable,
                elvizo.transfer.movetoios.clone.R.attr.paddingEnd,
                elvizo.transfer.movetoios.clone.R.attr.paddingStart,
                elvizo.transfer.movetoios.clone.R.attr.theme
        };
      /**
       * Platform background at 0, then the app's backgroundTint (1) and backgroundTintMode (2).
       */
      public static final int[] ViewBackgroundHelper = {
                android.R.attr.background,
                elvizo.transfer.movetoios.clone.R.attr.backgroundTint,
                elvizo.transfer.movetoios.clone.R.attr.backgroundTintMode
        };
      /**
       * Three platform ids: id at 0, layout at 1, inflatedId at 2.
       */
      public static final int[] ViewStub = {
                android.R.attr.id,
                android.R.attr.layout,
                android.R.attr.inflatedId
        };
      /**
       * One shared factory built with argument 0 during class initialisation. It is final, so
       * every reader of this field gets the same object.
       */
      public static final SerialFactory DefaultSerialFactory = new SerialFactory(0);
      /**
       * FloatConverter, NullReleaser and ValueHandler are each a separate new instance of this
       * class. With no instance state, each one offers the same scale, get, release and
       * getHandlers behaviour as DEFAULT, whatever its name.
       */
      public static final ThemeStyleables FloatConverter = new ThemeStyleables();
      public static final ThemeStyleables NullReleaser = new ThemeStyleables();
      /**
       * One shared registry created once at class initialisation, and reached only through this
       * final field.
       */
      public static final ListRegistry DefaultListRegistry = new ListRegistry();
      public static final ThemeStyleables ValueHandler = new ThemeStyleables();

      /**
       * Reads one value from the reader, multiplies it by factor and rounds it to the nearest
       * whole number with Math.round, where halves round toward positive infinity. For example,
       * 2.5 × 3 = 7.5 gives 8, and -0.25 × 2 = -0.5 gives 0. The rounded number is returned boxed.
       * Any IOException from the read is passed on to the caller.
       */
      @Override
      public Object scale(JsonReader reader, float factor) throws IOException {
                return Math.round(ValueReader.readValue(reader) * factor);
      }

      /**
       * Returns whatever the shared flag value holder currently holds. The field read below
       * exists only to fix class-loading order before that lookup.
       */
      @Override
      public Object get() {
                // read only so that ResourcesHolder is loaded first
                SharedResources resources = ResourcesHolder.resources;
                // Two chained lookups. If the holder's get() returns null, the getValue() call
                // throws a NullPointerException.
                return FlagValueHolder.instance.get().getValue();
      }

      /**
       * Appends "null" for a null object. Otherwise it appends the class's simple name, then '{',
       * then the identity hash in hex, so an object of class Foo with identity hash 255 adds
       * "Foo{ff". No closing character is written here.
       */
      public static void appendObjectInfo(Object object, StringBuilder stringBuilder) {
                String hashText;
                // The null case writes only the text "null", with no name or brace.
                if (object == null) {
                          hashText = "null";
                } else {
                          String simpleName = object.getClass().getSimpleName();
                          // getSimpleName returns an empty string for anonymous classes. The full
                          // binary name is used instead, cut down below.
                          if (simpleName.length() <= 0) {
                                    simpleName = object.getClass().getName();
                                    int lastIndex = simpleName.lastIndexOf(46);
                                    // Requiring lastIndex > 0 means a name without character code
                                    // 46 (lastIndexOf gives -1), or with it only at position 0, is
                                    // kept whole. Otherwise only the text after its last
                                    // occurrence is kept.
                                    if (lastIndex > 0) {
                                              simpleName = simpleName.substring(lastIndex + 1);
                                    }
                          }
                          stringBuilder.append(simpleName);
                          stringBuilder.append('{');
                          // The identity hash ignores any overridden hashCode, so the output does
                          // not change when the object's fields change. Integer.toHexString prints
                          // it unsigned with no leading zeros: 255 gives "ff" and -1 gives
                          // "ffffffff".
                          hashText = Integer.toHexString(System.identityHashCode(object));
                }
                stringBuilder.append(hashText);
      }

      /**
       * Casts the object to Finishable and calls finish. Any other type throws ClassCastException,
       * and null passes the cast but then throws NullPointerException on the call.
       */
      @Override
      public void release(Object object) {
                ((Finishable) object).finish();
      }

      /**
       * Returns three handlers in a fixed order: the header handler first, then the data handler
       * and the text handler, each of the last two built with argument 0.
       */
      @Override
      public ScopedHandler[] getHandlers() {
                // read only so that Constants is loaded first
                int i = Constants.VALUE;
                // A new array and new handler objects are made on every call, so changes a caller
                // makes to the result do not reach other callers or later calls.
                return new ScopedHandler[]{
                          new HeaderHandler(),
                          new DataHandler(0),
                          new TextHandler(0)
                };
      }
}
