package com.telrotro.korean.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix: Robolectric's own TabHost and TabSpec shadows keep tab specs in a list and never puts their indicators
 * into the TabWidget, so the tab bar stays empty. These shadows replace them and lets the real TabHost run.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
	/** Its tab specs likewise keep their indicator and content for the real TabHost. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
