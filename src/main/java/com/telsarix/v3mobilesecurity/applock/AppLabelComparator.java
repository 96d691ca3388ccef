/*
 * Sorts launcher entries by the label the user sees, using a Collator for the device's current
 * locale so the order follows that locale's rules rather than raw character codes. The loader
 * supplies the context for the locale and the package manager used to load each label.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.content.pm.ResolveInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class AppLabelComparator implements Comparator {
	final AppListLoader loader;
	Collator collator;

	AppLabelComparator(AppListLoader loader) {
		this.loader = loader;
		Locale currentLocale = loader.context.getResources().getConfiguration().locale;

		collator = Collator.getInstance(currentLocale);
	}

	public int compareLabels(ResolveInfo lhs, ResolveInfo rhs) {
		String label1 = String.valueOf(lhs.loadLabel(loader.packageManager));
		String label2 = String.valueOf(rhs.loadLabel(loader.packageManager));

		return collator.compare(label1, label2);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return this.compareLabels((ResolveInfo) o1, (ResolveInfo) o2);
	}
}
