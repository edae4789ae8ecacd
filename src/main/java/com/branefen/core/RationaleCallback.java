/*
 * Receives the user's choice, Allow or Deny, from a permission rationale dialog.
 */
package com.branefen.core;

public interface RationaleCallback {

	void onAllow();

	void onDeny();
}
