/*
 * Alignment values. The constants are lowercase, so name() gives the literal text left, center or
 * right.
 */
package com.hh.wframe.view.bstab;

public enum AlighType {
  left, center, right
}
