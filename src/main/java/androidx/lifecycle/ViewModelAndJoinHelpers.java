/*
 * Two unrelated helpers. createViewModel hands a model class to a ViewModelProvider.Factory.
 * joinOrdinals returns EnumOrdinals.values(3). toPaintJoin maps a join ordinal to an
 * android.graphics.Paint.Join.
 */
package androidx.lifecycle;

import android.graphics.Paint;

import util.EnumOrdinals;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class ViewModelAndJoinHelpers {
	public static ViewModel createViewModel(
			ViewModelProvider.Factory factory,
			Class modelClass,
			CreationExtras extras) {
		// The creation extras are ignored; only the model class reaches the factory.
		return factory.create(modelClass);
	}
	
	public static int[] joinOrdinals() {
		return EnumOrdinals.values(3);
	}
	
	// value is a 1-based ordinal, 0 stands for null
	public static Paint.Join toPaintJoin(int value) {
		if (value == 0) {
			// throw null raises a NullPointerException, so passing 0 never returns a value.
			throw null;
		}
		// Shifts to 0-based, so 1 gives MITER, 2 ROUND, 3 BEVEL; other nonzero values return null.
		switch (value - 1) {
			case 0:
				return Paint.Join.MITER;
			case 1:
				return Paint.Join.ROUND;
			case 2:
				return Paint.Join.BEVEL;
		}
		return null;
	}
}
