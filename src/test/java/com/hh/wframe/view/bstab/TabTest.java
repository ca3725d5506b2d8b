/*
 * Builds Tab tables, renders them with getHtml and checks the markup by parsing it with jsoup, so
 * attribute order and whitespace do not matter. The first test also compares the JavaScript
 * statements Tab builds for refreshing and reading selected rows. The second checks that added
 * rows fill a tbody and that CheckTh switches between radio and checkbox attributes.
 */
package com.hh.wframe.view.bstab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.junit.Test;

public class TabTest {

  @Test
  public void tableHasItsAttributesHeaderCellsAndStatements() {
    Tab tab = new Tab("t1");
    tab.setServerPagination(true);
    tab.setToolbarId("bar");
    tab.setDataUrl("?__hh=list");
    tab.setShowSearch(false);
    Th name = new Th("name");
    name.setValue("名称");
    name.setSortable(true);
    name.setAlign(AlighType.center);
    name.setFormatName("fmt");
    tab.addTh(new CheckTh("state"), name);

    // The table is found by the id "t1" given to the constructor.
    Element table = Jsoup.parseBodyFragment(tab.getHtml()).selectFirst("table#t1");
    assertEquals("table", table.attr("data-toggle"));
    assertEquals("server", table.attr("data-side-pagination"));
    assertEquals("true", table.attr("data-pagination"));
    assertEquals("#bar", table.attr("data-toolbar"));
    assertEquals("?__hh=list", table.attr("data-url"));
    // setShowSearch(false) must leave out the data-search attribute entirely, not write it as
    // "false".
    assertFalse(table.hasAttr("data-search"));
    // The th cells come in addTh argument order: index 0 is the CheckTh and index 1 the named
    // column.
    Elements ths = table.select("thead th");
    assertEquals("true", ths.get(0).attr("data-checkbox"));
    assertEquals("名称", ths.get(1).text());
    assertEquals("true", ths.get(1).attr("data-sortable"));
    assertEquals("center", ths.get(1).attr("data-align"));
    assertEquals("fmt", ths.get(1).attr("data-formatter"));
    // With only header cells added, no tbody is written.
    assertFalse(tab.getHtml().contains("<tbody>"));

    assertEquals("$('#t1').bootstrapTable('refresh', {url: '?__hh=list&m='+Math.random()})",
        tab.getRefreshJsStmt("?__hh=list"));
    assertEquals("var rows=$('#t1').bootstrapTable('getSelections')", tab.getSelectRowJsStmt("rows"));
    // Only the start and end of the id statement are fixed, so the jQuery loop between them can
    // change without breaking the test.
    assertTrue(tab.getSelectIdsStmt("ids").startsWith("var __idArray=new Array();$(\"#t1 input:checkbox[name='btSelectItem']:checked\")"));
    assertTrue(tab.getSelectIdsStmt("ids").endsWith(";var ids=__idArray.join(',')"));
  }

  @Test
  public void rowsPaginationAndSelectorColumn() {
    // No id is given, so the assertions below use endsWith and contains and never depend on the
    // rendered id.
    Tab tab = new Tab();
    tab.setServerPagination(true);
    // Setting client pagination after server pagination must leave no data-side-pagination
    // attribute, as asserted below.
    tab.setClientPagination(true);
    // The anonymous row gives a fixed tr; adding the same instance twice must give two identical
    // rows, so duplicates are kept.
    AbsTr tr = new AbsTr() {
      public String getHtml() {
        return "<tr><td>1</td></tr>";
      }
    };
    tab.addTr(tr, tr);
    assertTrue(tab.getHtml().endsWith("</tr></thead><tbody><tr><td>1</td></tr><tr><td>1</td></tr></tbody></table>"));
    assertFalse(tab.getHtml().contains("data-side-pagination"));

    CheckTh check = new CheckTh("state");
    check.setRadio(true);
    // The HTML parser drops a th start tag outside a table, so the cell is prefixed with an
    // opening table and tr before parsing.
    Element th = Jsoup.parseBodyFragment("<table><tr>" + check.getHtml()).selectFirst("th");
    assertEquals("true", th.attr("data-radio"));
    assertFalse(th.hasAttr("data-checkbox"));
    // Switching back checks that the radio flag is read on each getHtml call.
    check.setRadio(false);
    th = Jsoup.parseBodyFragment("<table><tr>" + check.getHtml()).selectFirst("th");
    assertEquals("true", th.attr("data-checkbox"));
    assertFalse(th.hasAttr("data-radio"));
  }
}
