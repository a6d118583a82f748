/*
 * Maps layout resource ids and view tags to binding classes for three layouts. getDataBinder turns
 * a layout id into a small case number through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's
 * tag, and constructs the matching binding implementation. getLayoutId and convertBrIdToString do
 * reverse lookups backed by the two nested static tables. collectDependencies returns one further
 * mapper for the caller to consult as well.
 */
package com.zaltevex.fawrypay;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zaltevex.fawrypay.databinding.ActivityAddAnonymousCardBindingImpl;
import com.zaltevex.fawrypay.databinding.ActivityChooseLocationBindingImpl;
import com.zaltevex.fawrypay.databinding.FragmentSettingsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
	/**
	 * Case numbers for the switch in getDataBinder; each must be positive, because 0 is what the
	 * lookup returns for an unknown layout.
	 */
	private static final int LAYOUT_ACTIVITYADDANONYMOUSCARD=1;
	private static final int LAYOUT_ACTIVITYCHOOSELOCATION=2;
	private static final int LAYOUT_FRAGMENTSETTINGS=6;
	/**
	 * Translates R.layout ids, which are large and not contiguous, into the small case
	 * numbers used by the switch. A missing key reads back as 0, which means "not ours".
	 */
	private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);
	static {
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_anonymous_card, LAYOUT_ACTIVITYADDANONYMOUSCARD);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_choose_location, LAYOUT_ACTIVITYCHOOSELOCATION);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
	}
	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
		// Example: a layoutId of R.layout.fragment_settings yields 6 and reaches the third case,
		// while any other unlisted id yields 0 and falls through to return null.
		int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
		if(localizedLayoutId > 0) {
			final Object tag = view.getTag();
			// A view of a known layout that has no tag is rejected with an exception rather than
			// producing null.
			if(tag == null) {
				throw new RuntimeException("view must have a tag");
			}
			switch(localizedLayoutId) {
				case  LAYOUT_ACTIVITYADDANONYMOUSCARD: {
					// The tag must match exactly; a view with the right layout id but another tag
					// fails with IllegalArgumentException instead of falling back to null.
					if ("layout/activity_add_anonymous_card_0".equals(tag)) {
						return new ActivityAddAnonymousCardBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_add_anonymous_card is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYCHOOSELOCATION: {
					if ("layout/activity_choose_location_0".equals(tag)) {
						return new ActivityChooseLocationBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_choose_location is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTSETTINGS: {
					if ("layout/fragment_settings_0".equals(tag)) {
						return new FragmentSettingsBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
				}
			}
		}
		return null;
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
		// An empty or null array yields null; otherwise only the first view's tag is checked, and
		// null is returned for every layout listed here.
		if(views == null || views.length == 0) {
			return null;
		}
		int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
		if(localizedLayoutId > 0) {
			final Object tag = views[0].getTag();
			if(tag == null) {
				throw new RuntimeException("view must have a tag");
			}
		}
		return null;
	}

	@Override
	public int getLayoutId(String tag) {
		if (tag == null) {
			return 0;
		}
		// Unknown tags map to 0, the same value that means "not ours" in the forward lookup.
		Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
		return tmpVal == null ? 0 : tmpVal;
	}

	@Override
	public String convertBrIdToString(int localId) {
		// Ids 0 to 2 resolve to the names in InnerBrLookup; any other id returns null.
		String tmpVal = InnerBrLookup.sKeys.get(localId);
		return tmpVal;
	}

	@Override
	public List<DataBinderMapper> collectDependencies() {
		// The list is sized for its single entry, the library's base adapters mapper.
		ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
		result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
		return result;
	}

	private static class InnerBrLookup {
		static final SparseArray<String> sKeys = new SparseArray<String>(3);

		static {
			sKeys.put(0, "_all");
			sKeys.put(1, "activity");
			sKeys.put(2, "viewModel");
		}
	}

	private static class InnerLayoutIdLookup {
		static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

		static {
			sKeys.put("layout/activity_add_anonymous_card_0", R.layout.activity_add_anonymous_card);
			sKeys.put("layout/activity_choose_location_0", R.layout.activity_choose_location);
			sKeys.put("layout/fragment_settings_0", R.layout.fragment_settings);
		}
	}
}
