/*
 * Tests the page builder Html and its dialog parts. The first test checks that a full page puts
 * the head assets, the dialog markup, one script block and the body in order, all with the context
 * prefix. The second checks that libraries follow the ones they need with no repeats, and checks
 * formatted output. The third checks each dialog's markup and the JavaScript functions it
 * contributes.
 */
package com.hh.wframe.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.view.abs.AbsJsGroup;
import com.hh.wframe.view.js.JsFun;
import com.hh.wframe.wlib.LibType;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class HtmlTest {

  /**
   * Passes when the parts occur in the given order. Each search starts after the previous match
   * ends, so "a","b" in "ba" fails: a is found at 1 and no b follows index 2.
   */
  static void assertInOrder(String text, String... parts) {
    int at = 0;
    for (String part : parts) {
      int i = text.indexOf(part, at);
      assertTrue(part + " missing or out of order", i >= 0);
      at = i + part.length();
    }
  }

  /**
   * Collects the function names a dialog contributes, in the order it lists them.
   */
  static List<String> names(AbsJsGroup group) {
    return group.getJsFuns().stream().map(JsFun::getFunName).collect(Collectors.toList());
  }

  @Test
  public void pageHoldsAssetsBoxesFunctionsAndBody() {
    // HHWebUtil.context, productName and iconPath are static and affect every page built
    // afterwards, which is why the next test sets context back to null.
    HHWebUtil.context = "/app";
    HHWebUtil.productName = "Demo";
    HHWebUtil.iconPath = "fav.ico";
    Html html = new Html("r1");
    html.addLib(LibType.BOOTSTRAP);
    html.addExtCss("/css/a.css");
    html.addExtJs("/js/a.js");
    html.setTitle("Users");
    html.setHasHHModal(true);
    html.setHasPopBox(true);
    html.setHasConfirmBox(true);
    html.addJsFun(new JsFun("mine"));
    html.addBodyHtml("<p>last</p>");
    // The title joins the product name and the page title with " -- ", and every site path gets
    // the /app prefix.
    String page = html.getHtml();
    assertInOrder(page, "<!--reqId:r1-->", "href=\"/app/fav.ico\"", "<title>Demo -- Users</title>",
        "href=\"/app/wlib/bootstrap/dist/css/bootstrap.min.css\"", "href=\"/app/css/a.css\"",
        "src=\"/app/wlib/jquery/dist/jquery.min.js\"", "src=\"/app/wlib/bootstrap/dist/js/bootstrap.bundle.min.js\"",
        "src=\"/app/js/a.js\"", "</head>", "id=\"__modal_box_id\"", "id=\"__info_id\"", "id=\"__confirm_id\"",
        "<script>\nfunction mine(){}function bindJs2HHModal(", "function pop(", "function showConfirm(", "</script>",
        "<p>last</p></body>");
    // Only bare <script> tags count, not the library tags with src, so all inline functions, the
    // page's own and the dialogs', sit in one block.
    assertEquals(1, page.split("<script>").length - 1);
  }

  @Test
  public void libsComeAfterWhatTheyNeedEachOnceAndPagesFormat() {
    HHWebUtil.context = null;
    Html html = new Html("r2");
    // The libraries are added out of dependency order and with repeats, yet JQUERY, BOOTSTRAP and
    // BOOTSTRAP_TABLE each appear once, each after what it needs.
    html.addLib(LibType.BOOTSTRAP_TABLE, LibType.JQUERY, LibType.BOOTSTRAP);
    assertEquals("<script src=\"/wlib/jquery/dist/jquery.min.js\"></script>\n"
        + "<script src=\"/wlib/bootstrap/dist/js/bootstrap.bundle.min.js\"></script>\n"
        + "<script src=\"/wlib/bootstrap-table/dist/bootstrap-table.min.js\"></script>\n"
        + "<script src=\"/wlib/bootstrap-table/dist/locale/bootstrap-table-zh-CN.min.js\"></script>\n", html.getJs());
    assertTrue(html.getCss().contains("<link rel=\"stylesheet\" href=\"/wlib/@fortawesome/fontawesome-free/css/all.min.css\">"));
    Html single = new Html("r3");
    // addSingleLib adds only the given library, not what it needs, and a second call adds nothing.
    single.addSingleLib(LibType.BOOTSTRAP);
    single.addSingleLib(LibType.BOOTSTRAP);
    assertEquals("<link rel=\"stylesheet\" href=\"/wlib/bootstrap/dist/css/bootstrap.min.css\">\n", single.getCss());
    assertEquals("<script src=\"/wlib/bootstrap/dist/js/bootstrap.bundle.min.js\"></script>\n", single.getJs());

    single.setFormat(true);
    // With format on, nested tags are indented one space per level. With no title set, no <title>
    // tag is written.
    assertTrue(single.getHtml().startsWith("<html>\n <head>\n  <meta charset=\"utf-8\">"));
    assertFalse(single.getHtml().contains("<title>"));
  }

  @Test
  public void dialogsHaveTheirMarkupAndFunctions() {
    ModalBox modal = new ModalBox();
    modal.setSizeClass(ModalBox.MODAL_LG);
    String html = modal.getHtml();
    assertTrue(html.contains("<div id=\"__modal_size_id\" class=\"modal-dialog modal-dialog-centered modal-lg\">"));
    assertTrue(html.contains("<button id=\"__modal_ok_id\" class=\"btn btn-primary\" style=\"display:none;\">确定</button>"));
    assertEquals(List.of("bindJs2HHModal", "openHHModal", "closeHHModal", "showHHModal", "setHHModalSmall",
        "setHHModalNormal", "setHHModalLarge", "setHHModalXLarge", "showHHModalOkBtn", "hideHHModalOkBtn"), names(modal));
    ModalBox withOk = new ModalBox();
    withOk.setEnableOkBtn(true);
    // Enabling the OK button removes its display:none.
    assertFalse(withOk.getHtml().contains("display:none"));

    PopBox pop = new PopBox();
    assertInOrder(pop.getHtml(), "id=\"__info_id\"", "信息", "id=\"__err_id\"", "错误");
    assertEquals(List.of("pop", "reload", "msg", "error"), names(pop));

    ConfirmBox confirm = new ConfirmBox();
    assertInOrder(confirm.getHtml(), "<div id=\"__confirm_id\" class=\"modal fade\">", "id=\"__confirm_txt_id\"",
        "id=\"__confirm_ok_id\"", "取消");
    assertEquals(List.of("showConfirm", "bindJs2Confirm", "closeConfirm"), names(confirm));
    // bindJs2Confirm unbinds any earlier click handler before binding the new one, so only the
    // latest callback runs on OK.
    assertEquals("function bindJs2Confirm(__confirm_bind_var){$('#__confirm_ok_id').unbind('click');"
        + "$('#__confirm_ok_id').bind('click',__confirm_bind_var);}", confirm.getJsFuns().get(1).getHtml());
  }
}
