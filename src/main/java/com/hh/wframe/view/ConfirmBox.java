/*
 * Builds a single confirmation modal and the three JS functions that drive it. showConfirm(msg)
 * puts the message into the body paragraph and opens the modal. bindJs2Confirm(fn) makes fn the OK
 * button's click handler, and closeConfirm hides the modal. The functions and getHtml reach the
 * same elements through fixed ids, so the page can hold only one such box. The markup must be on
 * the page before the functions are called.
 */
package com.hh.wframe.view;

import com.hh.wframe.view.abs.AbsJsGroup;
import com.hh.wframe.view.div.ModalDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.js.JsFun;

/**
 * 确认框
 */
public class ConfirmBox extends AbsJsGroup {
	public static final String FUN_SHOW = "showConfirm";
	public static final String FUN_BIND = "bindJs2Confirm";
	public static final String FUN_CLOSE = "closeConfirm";

	/**
	 * These ids are fixed rather than generated, so the JS functions and the markup always agree
	 * on them.
	 */
	private static final String CONFIRM_ID = "__confirm_id";
	private static final String CONFIRM_TXT_ID = "__confirm_txt_id";
	private static final String BTN_OK_ID = "__confirm_ok_id";
	private static final String MSG_VAR = "__confirm_msg_var";
	private static final String BIND_VAR = "__confirm_bind_var";

	public ConfirmBox() {
		JsFun show = new JsFun(FUN_SHOW, MSG_VAR);
		// .html is used rather than .text, so the message is inserted as markup, and tags in it
		// are rendered.
		show.addStmt(String.format("$('#%s').html(%s)", CONFIRM_TXT_ID, MSG_VAR));
		show.addStmt(String.format("$('#%s').modal('show')", CONFIRM_ID));

		JsFun bind = new JsFun(FUN_BIND, BIND_VAR);
		// As in ModalBox, the OK button runs only the most recently bound function.
		bind.addStmt(String.format("$('#%s').unbind('click')", BTN_OK_ID));
		bind.addStmt(String.format("$('#%s').bind('click',%s)", BTN_OK_ID, BIND_VAR));

		JsFun close = new JsFun(FUN_CLOSE);
		close.addStmt(String.format("$('#%s').modal('hide')", CONFIRM_ID));

		addJsFun(show, bind, close);
	}

	@Override
	public String getHtml() {
		// The modal gets CONFIRM_ID, the element that showConfirm and closeConfirm open and close.
		ModalDiv d = new ModalDiv(CONFIRM_ID);

		Button closeBtn = new Button(null);
		closeBtn.setValue("<span aria-hidden=\"true\">&times;</span>");
		closeBtn.setClazz("close");
		closeBtn.addProp("data-dismiss", "modal");
		closeBtn.addProp("aria-label", "Close");

		d.setHeaderHtml("<h5>确认</h5>" + closeBtn.getHtml());
		// The empty paragraph is the target that showConfirm fills with the message.
		d.setBodyHtml("<p" + PageUtil.toIdTag(CONFIRM_TXT_ID) + "></p>");

		// The OK button has no data-dismiss, so the modal stays open until the bound function
		// calls closeConfirm. The cancel and close buttons dismiss it through Bootstrap.
		Button okBtn = new Button(BTN_OK_ID);
		// Removing form-control keeps the footer buttons at their natural width instead of full
		// width.
		okBtn.removeClass("form-control");
		okBtn.setValue("确定");

		Button cancleBtn = new Button(null);
		cancleBtn.removeClass("form-control");
		cancleBtn.removeClass("btn-primary");
		cancleBtn.addClass("btn-secondary");
		cancleBtn.addProp("data-dismiss", "modal");
		cancleBtn.setValue("取消");

		d.setFooterHtml(okBtn.getHtml() + cancleBtn.getHtml());
		return d.getHtml();
	}

}
