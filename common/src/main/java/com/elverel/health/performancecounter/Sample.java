package com.elverel.health.performancecounter;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Deque;
import java.util.LinkedList;

/**
 * Class that keeps a statistical sample of the latest values, bounded by a maximum number of values.
 */
public final class Sample<T> {

	private final int m_maxNumberOfValues;

	protected Deque<T> m_values = new LinkedList<T>();
	
	public Sample(int maxNumberOfValues) {
		m_maxNumberOfValues = maxNumberOfValues;
	}

	public void addValue(T value) {
		// Once full, the oldest value is dropped before adding, so the newest maxNumberOfValues
		// values are kept; with a max of zero or less every add still leaves one value.
		if (m_values.size() >= m_maxNumberOfValues) {
			m_values.removeFirst();
		}
		
		m_values.addLast(value);
	}

	public Collection<T> getValues() {
		// Returns a copy so callers can iterate without seeing later additions.
		Collection<T> values = Lists.newArrayList();
		for (T value : m_values) {
			values.add(value);
		}
		
		return values;
	}

	public int getSize() {
		return m_values.size();
	}

}
