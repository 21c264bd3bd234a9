/*
 * Helpers for views and theming: fixed attribute-id arrays for navigation XML elements, theme
 * attribute lookups through MaterialAttributes, a luminance test and an alpha blend on ARGB ints,
 * tagging a view with its saved-state registry owner, and comparing a build-time resource with the
 * clock. The only state the methods share is the per-thread buffer isLightColor takes from
 * ColorHelper. The singleton acts as a ValueSupplier returning a value from AppContainer.
 */
package app.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import elvizo.transfer.movetoios.clone.R;

import androidx.savedstate.SavedStateRegistryOwner;

import config.AppContainer;

import com.google.android.material.resources.MaterialAttributes;

import androidx.core.graphics.ColorUtils;

import color.ColorHelper;

import supply.ValueSupplier;
import supply.SharedResources;
import supply.ResourcesHolder;

public class NavHelper implements ValueSupplier {
  public static final NavHelper INSTANCE = new NavHelper();
  /**
   * Each array's order fixes the index its attributes get in a TypedArray obtained with it, so
   * reordering entries shifts those indices.
   */
  public static final int[] destinationAttrs = {
      android.R.attr.id,
      R.attr.destination,
      R.attr.enterAnim,
      R.attr.exitAnim,
      R.attr.launchSingleTop,
      R.attr.popEnterAnim,
      R.attr.popExitAnim,
      R.attr.popUpTo,
      R.attr.popUpToInclusive,
      R.attr.popUpToSaveState,
      R.attr.restoreState
  };
  public static final int[] argumentAttrs = {
      android.R.attr.name,
      android.R.attr.defaultValue,
      R.attr.argType,
      R.attr.nullable
  };
  public static final int[] deepLinkAttrs = {
      android.R.attr.autoVerify, R.attr.action, R.attr.mimeType,
      R.attr.uri
  };
  public static final int[] navGraphAttrs = {
      R.attr.startDestination
  };
  public static final int[] navigatorAttrs = {
      android.R.attr.label,
      android.R.attr.id,
      R.attr.route
  };

  /**
   * Resolves attr against the view's context and throws when the theme lacks it; the view's
   * canonical class name is passed as the component name reported in that failure.
   */
  public static int resolveAttrValue(View view, int attr) {
    return MaterialAttributes.resolveOrThrow(view.getContext(), attr,
        view.getClass().getCanonicalName());
  }


  /**
   * Returns true when relative luminance Y exceeds 0.5; alpha plays no part, and only the int 0
   * short-circuits to false. White linearizes to 1.0 per channel, giving Y = 0.2126 + 0.7152 +
   * 0.0722 = 1.0, so true; mid grey 128 linearizes to about 0.216, so false.
   */
  public static boolean isLightColor(int color) {
    if (color == 0) {
      return false;
    }
    // Relative luminance (Y of CIE XYZ) from linearized sRGB components.
    ThreadLocal<double[]> tempArray = ColorHelper.TEMP_ARRAY;
    // The buffer is per thread, so callers on different threads never share it; it is created on
    // first use.
    double[] outXyz = tempArray.get();
    if (outXyz == null) {
      outXyz = new double[3];
      tempArray.set(outXyz);
    }
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    if (outXyz.length != 3) {
      throw new IllegalArgumentException("outXyz must have a length of 3.");
    }

    // Values below 0.04045 take the linear segment of the sRGB curve, larger ones the 2.4-power
    // segment.
    double redScaled = red / 255.0D;
    double redLinear;
    if (redScaled < 0.04045D) {
      redLinear = redScaled / 12.92D;
    } else {
      redLinear = Math.pow((redScaled + 0.055D) / 1.055D, 2.4D);
    }

    double greenScaled = green / 255.0D;
    double greenLinear;
    if (greenScaled < 0.04045D) {
      greenLinear = greenScaled / 12.92D;
    } else {
      greenLinear = Math.pow((greenScaled + 0.055D) / 1.055D, 2.4D);
    }

    double blueScaled = blue / 255.0D;
    double blueLinear;
    if (blueScaled < 0.04045D) {
      blueLinear = blueScaled / 12.92D;
    } else {
      blueLinear = Math.pow((blueScaled + 0.055D) / 1.055D, 2.4D);
    }

    outXyz[0] = (0.1805D * blueLinear + (0.3576D * greenLinear + 0.4124D * redLinear)) * 100.0D;
    outXyz[1] = (0.0722D * blueLinear + (0.7152D * greenLinear + 0.2126D * redLinear)) * 100.0D;
    outXyz[2] = (blueLinear * 0.9505D + (greenLinear * 0.1192D + redLinear * 0.0193D)) * 100.0D;
    return outXyz[1] / 100.0D > 0.5D;
  }

  /**
   * Scales the overlay's own alpha by alphaFraction and composites it over background; an overlay
   * alpha of 200 with fraction 0.5 becomes 100.
   */
  public static int blendOver(int background, int overlay, float alphaFraction) {
    return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * alphaFraction)), background);
  }

  /**
   * Returns the resolved TypedValue's raw data field as it is, whatever its type, or defaultValue
   * when the theme does not define the attribute.
   */
  public static int resolveIntAttr(Context context, int attr, int defaultValue) {
    TypedValue value = MaterialAttributes.resolve(context, attr);
    if (value != null) {
      defaultValue = value.data;
    }

    return defaultValue;
  }

  @Override
  public Object get() {
      SharedResources resources = ResourcesHolder.resources;
      return AppContainer.instance.get().getValue();
  }

  /**
   * The identity check is needed because Throwable.addSuppressed throws IllegalArgumentException
   * when a throwable would suppress itself.
   */
  public static final void addSuppressedException(Throwable error, Throwable exception) {
    if (error != exception) {
      error.addSuppressed(exception);
    }
  }

  /**
   * Stored as a view tag under a fixed id, so code reading that same tag on this view finds the
   * owner.
   */
  public static void setViewTreeSavedStateRegistryOwner(View view, SavedStateRegistryOwner owner) {
    view.setTag(R.id.view_tree_saved_state_registry_owner, owner);
  }

  /**
   * If the resource is missing or unreadable, buildTime stays 0 and the result is false; otherwise
   * the scaled value is compared with the current wall-clock time.
   */
  public static boolean isBuildExpired(Context context) {
    long buildTime = 0L;
    try {
      // build_time is stored in units of 10000 ms
      buildTime = (long) context.getResources().getInteger(R.integer.build_time) * 10000L;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return buildTime > System.currentTimeMillis();

  }
}
