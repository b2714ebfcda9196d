/*
 * Bounded last-in-first-out store over a linked list: push appends at the tail and trims from the
 * head, and pop takes from the tail.
 */
package com.bralador.pqandroid.fragment.base;

import java.util.LinkedList;

/**
 * Stack that keeps only its newest entries: a push past the limit drops the oldest one.
 */
public class LimitedSizeStack<T> {

	private final int m_nMaxSize;
	private final LinkedList<T> m_list = new LinkedList<T>();

	public LimitedSizeStack(int nMaxSize) {
		m_nMaxSize = nMaxSize;
	}

	public void push(T item) {
		m_list.addLast(item);
		// With a limit of 0 or below, every push leaves the stack empty, since trimming runs until
		// the size is at most the limit.
		while (m_list.size() > m_nMaxSize) {
			m_list.removeFirst();
		}
	}

	/** Returns null when the stack is empty. */
	public T pop() {
		return m_list.isEmpty() ? null : m_list.removeLast();
	}

	public boolean isEmpty() {
		return m_list.isEmpty();
	}
}
