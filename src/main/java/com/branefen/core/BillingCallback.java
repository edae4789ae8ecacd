/*
 * No-op billing callbacks; subclasses override just the events they handle.
 */
package com.branefen.core;

public class BillingCallback {

  public void onCancel() { }
  public void onResult(BillingResult r) { }
  public void onSuccess() { }
  public void onError(int code, String message) { }

}
