package com.hh.wframe.view.bstab;

import com.hh.wframe.view.abs.AbsHtml;

/**
 * A table row; the caller writes its markup.
 */
public abstract class AbsTr extends AbsHtml {

}
