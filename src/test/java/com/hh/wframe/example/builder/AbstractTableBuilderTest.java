/*
 * Exercises AbstractTableBuilder through a small subclass that supplies one form row, one extra
 * toolbar button, one row button and two columns. The first test parses the toolbar, the table and
 * the generated script with Jsoup and checks how they refer to each other. The second builds the
 * add-or-update form for a request with an id parameter and for one without.
 */
package com.hh.wframe.example.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hh.wframe.view.bstab.AbsTh;
import com.hh.wframe.view.bstab.CheckTh;
import com.hh.wframe.view.bstab.Th;
import com.hh.wframe.view.button.AbsButton;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.form.TxtInput;
import com.hh.wframe.view.js.AbsJsFun;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class AbstractTableBuilderTest {

  /**
   * Lists rows from ?__hh=list. The add, update and batch-delete handlers requested here are what
   * put the 新增 and 删除 buttons, the operate column and the save and delete functions into the
   * output checked below.
   */
  static class UsrBuilder extends AbstractTableBuilder {
    UsrBuilder() throws Exception {
      super("?__hh=list");
      buildTableHandler(TableHandleEnum.ADD, TableHandleEnum.UPDATE, TableHandleEnum.BATCH_DEL);
    }

    /**
     * Gets the id from the request, or null for a new row. The name field then holds "u" plus the
     * id (u7 for id 7) or stays empty.
     */
    protected FormRow[] buildFormRows(Integer id) {
      TxtInput name = new TxtInput();
      name.setName("name");
      name.setValue(id == null ? "" : "u" + id);
      FormRow row = new FormRow();
      row.add(name);
      return new FormRow[] {row};
    }

    protected AbsButton[] buildTableToolBarButtons() {
      Button export = new Button();
      export.setValue("导出");
      return new AbsButton[] {export};
    }

    protected AbsButton[] buildOperateButtons() {
      Button show = new Button();
      show.setValue("查看");
      // The builder fills %s with the row id, which gives show('+row.id+') inside the formatter
      // script.
      show.setOnclick("show(%s)");
      return new AbsButton[] {show};
    }

    protected AbsTh[] buildTableThs() {
      return new AbsTh[] {new CheckTh("state"), new Th("name")};
    }
  }

  @Test
  public void tablePageHasToolBarColumnsAndFunctions() throws Exception {
    UsrBuilder builder = new UsrBuilder();
    // The builder's own buttons come first, and the subclass's export button follows them.
    Element bar = Jsoup.parseBodyFragment(builder.getTableToolBar().getHtml()).selectFirst(".btn-toolbar");
    assertEquals(List.of("新增", "删除", "导出"), bar.select(".btn-group button").eachText());

    Element table = Jsoup.parseBodyFragment(builder.getTable().getHtml()).selectFirst("table");
    // The table points at its toolbar through the generated id of that toolbar element.
    assertEquals("#" + bar.id(), table.attr("data-toolbar"));
    assertEquals("?__hh=list", table.attr("data-url"));
    Elements ths = table.select("th");
    // An operate column is appended after the subclass's columns and is drawn by
    // updateFormatter__.
    assertEquals(List.of("state", "name", "operate"), ths.eachAttr("data-field"));
    assertEquals("updateFormatter__", ths.get(2).attr("data-formatter"));

    // The functions are joined into one string, so each check only needs its fragment to appear
    // somewhere.
    String js = Arrays.stream(builder.getJsFuns()).map(AbsJsFun::getHtml).collect(Collectors.joining());
    assertTrue(js.contains("function save__(json){pop(json);closeHHModal();"));
    assertTrue(js.contains("function delConfirm__(){"));
    assertTrue(js.contains("bindJs2Confirm(del__);}"));
    assertTrue(js.contains("function del__(){closeConfirm();"));
    // Batch delete posts ids as a query parameter to the same page and reports the reply with pop.
    assertTrue(js.contains("$.post('?__hh=del&ids='+ids,function delCallback__(json){pop(json);"));
    assertTrue(js.contains("function updateFormatter__(value,row,index){"));
    // The update link sits inside a quoted JavaScript string of the formatter, which is why the
    // quotes are escaped and & is written as &amp;.
    assertTrue(js.contains("openHHModal(\\'?__hh=showAddOrUpdate&amp;id='+row.id+'\\',\\'修改数据\\')"));
    assertTrue(js.contains("onclick=\"show('+row.id+')\""));
  }

  @Test
  public void formHasIdRowOnlyWithIdParam() throws Exception {
    UsrBuilder builder = new UsrBuilder();
    MockHttpServletRequest request = new MockHttpServletRequest();
    request.setParameter("id", "7");
    builder.setRequest(request);
    // setRequest comes before the build, because the form reads the id parameter from the request
    // at build time. The arguments are the action URL, the callback name and the name of the id
    // parameter.
    Element form = Jsoup.parseBodyFragment(builder.buildAddOrUpdateForm("?__hh=save", "save__", "id").getHtml())
        .selectFirst("form[method=post]");
    assertEquals("?__hh=save", form.attr("action"));
    Elements rows = form.select("> div.form-group");
    // With an id the form has three groups: the hidden id, the subclass's row, then the save
    // button.
    assertEquals(3, rows.size());
    assertEquals("7", rows.get(0).selectFirst("input[type=hidden][name=id]").val());
    assertEquals("u7", rows.get(1).selectFirst("input[name=name]").val());
    Element save = rows.get(2).selectFirst("button");
    assertEquals("保存", save.text());
    // The save button posts the serialized form to its own action and passes the JSON reply to the
    // callback named in the build call.
    assertEquals("$.post($('#" + form.id() + "').attr('action'),$('#" + form.id() + "').serialize(),save__,'json')",
        save.attr("onclick"));

    // A fresh request with no id parameter gives a form with no hidden field, an empty name and
    // only two groups.
    builder.setRequest(new MockHttpServletRequest());
    form = Jsoup.parseBodyFragment(builder.buildAddOrUpdateForm("?__hh=save", "save__", "id").getHtml())
        .selectFirst("form");
    assertNull(form.selectFirst("input[type=hidden]"));
    assertEquals("", form.selectFirst("input[name=name]").val());
    assertEquals(2, form.select("> div.form-group").size());
  }
}
