/*
 * Decides whether a view matches one or more rules. A match is possible only for a CLASS_NAME
 * rule, which compares the view's fully qualified runtime class name with the rule value, ignoring
 * case; ID rules, any other type and a null view never match.
 */
package com.bugfender.sdk.internal.views;

import android.view.View;

import java.util.List;

/**
 * A class for matching views using some well known properties
 *
 */
public class ViewMatcher {
	public static <T> boolean matchesRule(final View target, final ViewRule<T> rule) {
		boolean matches = false;

		if (target != null && rule.getType() != ViewRuleType.ID) {
			if (rule.getType() == ViewRuleType.CLASS_NAME) {
				final String fullTargetClassName = target.getClass().getName();
				final String expectedClassNameStr = String.valueOf(rule.getValue());

				matches = fullTargetClassName.equalsIgnoreCase(expectedClassNameStr);
			}
		}

		return matches;
	}

	public static <T> boolean matchesAnyRule(final View target, final List<ViewRule<T>> rules) {
		boolean matches = false;

		for (final ViewRule<T> rule : rules) {
			// matchesRule is called before the || so every rule is evaluated; an empty list
			// returns false.
			matches = matchesRule(target, rule) || matches;
		}

		return matches;
	}
}
