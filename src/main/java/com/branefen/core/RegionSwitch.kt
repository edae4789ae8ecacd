/*
 * Chooses between Chinese-region and overseas values based on whether AppConfig reports region
 * type 2.
 */
package com.branefen.core

object RegionSwitch {

  @JvmStatic
  fun isInZh(): Boolean {
    return AppConfig.getRegionType() == 2
  }

  @JvmStatic
  fun pick(overseasResId: Int, zhResId: Int): Int {
    return if (isInZh()) {
      zhResId
    } else {
      overseasResId
    }
  }
}
