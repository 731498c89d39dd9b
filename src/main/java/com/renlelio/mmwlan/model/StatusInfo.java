/*
 * Publishes the inherited b() value as getCount.
 */
package com.renlelio.mmwlan.model;

/**
 * The device signer's answer: a() the signature text, getCount() its error count (0 = signed).
 */
public class StatusInfo extends c {

	public int getCount() {
		return b();
	}
}
