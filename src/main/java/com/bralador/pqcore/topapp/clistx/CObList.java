/*
 * A raw LinkedList, so it holds any objects and reads give back Object without type checks.
 */
package com.bralador.pqcore.topapp.clistx;

import java.util.LinkedList;

/**
 * A linked list of objects.
 */
public class CObList extends LinkedList {
	private static final long serialVersionUID = 1L;
}
