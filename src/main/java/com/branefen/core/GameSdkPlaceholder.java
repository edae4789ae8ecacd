package com.branefen.core;

/**
 * Has no members; only the type itself is provided.
 */
public class GameSdkPlaceholder
{

}
