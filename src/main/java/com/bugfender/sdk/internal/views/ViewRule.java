package com.bugfender.sdk.internal.views;

import bootstrap.StringDecoder;

/**
 * A rule to describe how to match a set of views by a property
 *
 */
public class ViewRule<T> {
	public static final ViewRule<String> classNameRule = new ViewRule<>(ViewRuleType.CLASS_NAME, StringDecoder.decode(""));
	public static final ViewRule<String> idNameRule = new ViewRule<>(ViewRuleType.CLASS_NAME, StringDecoder.decode(""));

	public ViewRuleType type;
	public T value;

	public ViewRule(final ViewRuleType type, final T value) {
		this.type = type;
		this.value = value;
	}

	public ViewRuleType getType() {
		return type;
	}

	public T getValue() {
		return value;
	}
}
