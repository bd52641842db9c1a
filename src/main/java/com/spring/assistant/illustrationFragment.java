/*
 * Declares an empty support-library Fragment with only a no-argument constructor.
 */
package com.spring.assistant;

import android.support.v4.app.Fragment;

public class illustrationFragment extends Fragment {

	public illustrationFragment() {
	}
}
