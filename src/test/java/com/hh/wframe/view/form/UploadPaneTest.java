/*
 * Renders FileInput and UploadPane with getHtml, parses the result with jsoup and checks the
 * labels, the file input's attributes and the settings written into the pane's inline script. The
 * first test sets every option and expects each one in the markup or the script. The second uses
 * the defaults and expects a multiple input with no accept list, one progress bar and empty
 * strings for the unset callbacks.
 */
package com.hh.wframe.view.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hh.wframe.view.form.FileInput.AcceptType;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;

public class UploadPaneTest {

  @Test
  public void fileInputAndPaneCarryTheirSettings() {
    FileInput input = new FileInput("f1");
    input.setLabel("附件");
    input.addAcceptType(AcceptType.pdf);
    input.addAcceptType(AcceptType.image);
    Element body = Jsoup.parseBodyFragment(input.getHtml()).body();
    assertEquals("附件", body.selectFirst("label[for=f1]").text());
    // The name attribute is "__file", not the id passed to the constructor.
    Element file = body.selectFirst("input#f1[type=file][name=__file]");
    // Accept types appear in the order added, each as a MIME type or a wildcard, joined by commas
    // with no spaces.
    assertEquals("application/pdf,image/*", file.attr("accept"));

    UploadPane pane = new UploadPane("up", "?__hh=upload");
    pane.setLabel("合同");
    pane.setMaxFileSize(5);
    pane.setMultiple(false);
    pane.setMaxSimFile(2);
    pane.addAcceptType(AcceptType.zip, AcceptType.pdf);
    pane.setDeleteAction("?__hh=delFile");
    pane.setProgress(false);
    pane.setSuccessCallbackFun("onOk");
    pane.setErrorCallbackFun("onErr");
    pane.setDelCallbackFun("onDel");
    pane.setFileOnClickFun("onClick");
    pane.setCheckFileFun("onCheck");
    pane.setRepeat(true);
    String html = pane.getHtml();
    body = Jsoup.parseBodyFragment(html).body();
    // The pane's file input id is the pane id plus "_file", and the label points at it.
    assertEquals("合同", body.selectFirst("div#up label[for=up_file]").text());
    file = body.selectFirst("div#up input#up_file[type=file]");
    assertFalse(file.hasAttr("multiple"));
    assertEquals("application/zip,application/pdf", file.attr("accept"));
    // setProgress(false) leaves no .progress element at all.
    assertTrue(body.select(".progress").isEmpty());
    // data() is used because jsoup keeps script content as data rather than text.
    String js = body.selectFirst("script").data();
    // Each fragment is matched as a substring, so the order of settings in the script is not
    // fixed; the fragment is the failure message.
    for (String s : new String[] {"uploadUrl='?__hh=upload'", "delUrl='?__hh=delFile'", "maxMb=5", "maxSim=2",
        "repeat=true", "checkFile=onCheck", "onSuccess=onOk", "onError=onErr", "onDel=onDel", "onClick=onClick"}) {
      assertTrue(s, js.contains(s));
    }
  }

  @Test
  public void paneDefaults() {
    // The one-argument constructor takes only the upload url, so the selectors here do not depend
    // on an id.
    Element body = Jsoup.parseBodyFragment(new UploadPane("?__hh=upload").getHtml()).body();
    Element file = body.selectFirst("input[type=file]");
    assertTrue(file.hasAttr("multiple"));
    assertFalse(file.hasAttr("accept"));
    assertEquals(1, body.select(".progress .progress-bar").size());
    String js = body.selectFirst("script").data();
    // With no delete action, delUrl is an empty single-quoted string, while the unset callbacks
    // below default to "" in one comma-separated declaration.
    assertTrue(js.contains("delUrl=''"));
    assertTrue(js.contains("checkFile=\"\", onSuccess=\"\", onError=\"\", onDel=\"\", onClick=\"\";"));
    // A FileInput with no label writes no label element.
    assertFalse(new FileInput().getHtml().contains("<label"));
  }
}
