package com.telrotro.korean.ui.microblog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telrotro.korean.host.AppHost;

/** Test steps shared by the dubbing show and explanation job tests. */
final class Screen {
	private Screen() {
	}

	/** Launches the activity of the given type among those an activity started, or returns null. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
			if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()))
				return AppHost.launch(type, i);
		return null;
	}

	/** The comment page of a dubbing show. */
	static DubbingShowDescriptionFragment comments(DubbingShowActivity a) {
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof DubbingShowDescriptionFragment) return (DubbingShowDescriptionFragment) f;
		return null;
	}

	/** The texts the user sees under a view, joined by "|". */
	static String texts(View v) {
		if (!v.isShown()) return "";
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** The first view of a type under a view, or null. */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) return t;
		}
		return null;
	}

	/** The row of a list whose texts contain the given text, scrolled into view, or null. */
	static View row(ListView list, String text) {
		for (int p = 0; p < list.getCount(); p++) {
			for (int i = 0; i < list.getChildCount(); i++)
				if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
			list.setSelection(p);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return null;
	}
}
