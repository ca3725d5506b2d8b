/*
 * Lists the front-end libraries served under /wlib/, each with the stylesheets and scripts it adds
 * to a page and the libraries that must load before it. A constant can only name constants
 * declared above it, so the needs form chains such as BOOTSTRAP_TABLE to BOOTSTRAP to JQUERY.
 */
package com.hh.wframe.wlib;

/**
 * Front-end libraries under /wlib/, laid out as their npm packages are, with the types each needs.
 */
public enum LibType {
  JQUERY(new LibType[0], new String[0], new String[] {"/wlib/jquery/dist/jquery.min.js"}),
  BOOTSTRAP(new LibType[] {JQUERY}, new String[] {"/wlib/bootstrap/dist/css/bootstrap.min.css"},
      new String[] {"/wlib/bootstrap/dist/js/bootstrap.bundle.min.js"}),
  BOOTSTRAP_TABLE(new LibType[] {BOOTSTRAP}, new String[] {"/wlib/@fortawesome/fontawesome-free/css/all.min.css",
      "/wlib/bootstrap-table/dist/bootstrap-table.min.css"},
      new String[] {"/wlib/bootstrap-table/dist/bootstrap-table.min.js",
          "/wlib/bootstrap-table/dist/locale/bootstrap-table-zh-CN.min.js"});

  /**
   * Libraries whose files must come before this one's files. JQUERY's array is empty.
   */
  final LibType[] needs;
  final String[] css;
  final String[] js;

  LibType(LibType[] needs, String[] css, String[] js) {
    this.needs = needs;
    this.css = css;
    this.js = js;
  }
}
