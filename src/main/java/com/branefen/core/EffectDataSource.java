package com.branefen.core;

/**
 * The source of the effects shown in the adjust panel. The panel only keeps a field of this type.
 */
public class EffectDataSource {
}
