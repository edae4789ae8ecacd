/*
 * Subclasses ResourceItem without adding any fields or methods.
 */
package com.branefen.core;

public class DefaultMagazineResource extends ResourceItem {
}
