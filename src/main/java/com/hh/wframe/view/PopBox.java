/*
 * Provides two message dialogs, one for information and one for errors, plus the browser functions
 * that open them. pop and reload take an object with code and msg, where a code of 0 means
 * success. getHtml renders both dialogs with the fixed ids those functions look up, so the
 * functions work only on a page that includes this markup.
 */
package com.hh.wframe.view;

import com.hh.wframe.view.abs.AbsJsGroup;
import com.hh.wframe.view.div.ModalDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.js.JsFun;

/** 
 * 弹窗
 */

public class PopBox extends AbsJsGroup {
	public static String FUN_POP = "pop";
	public static String FUN_RELOAD = "reload";
	public static String FUN_MSG = "msg";
	public static String FUN_ERROR = "error";

	private static final String INFO_ID = "__info_id";
	private static final String INFO_TXT_ID = "__info_txt_id";
	private static final String ERR_TXT_ID = "__err_txt_id";
	private static final String ERR_ID = "__err_id";
	private static String varName = "__pop_var";

	public PopBox() {
		JsFun pop = new JsFun(FUN_POP, varName);
		// pop routes by code: {code:0,msg:'Saved'} shows Saved in the info dialog, and any other
		// code sends msg to the error dialog.
		pop.addStmt(String.format("if(%s.code==0)msg(%s.msg)", varName, varName));
		pop.addStmt(String.format("else %s(%s.msg)", FUN_ERROR, varName));

		JsFun reload = new JsFun(FUN_RELOAD, varName);
		// On success reload navigates to msg as a URL; on failure msg is shown in the info dialog,
		// not the error one.
		reload.addStmt(String.format("if(%s.code==0)location.href=%s.msg", varName, varName));
		reload.addStmt(String.format("else msg(%s.msg)", varName));

		JsFun msg = new JsFun(FUN_MSG, varName);
		// msg and error insert the text with jQuery html, so it is read as markup.
		msg.addStmt(String.format("$('#%s').modal()", INFO_ID));
		msg.addStmt(String.format("$('#%s').html(%s)", INFO_TXT_ID, varName));

		JsFun err = new JsFun(FUN_ERROR, varName);
		err.addStmt(String.format("$('#%s').modal()", ERR_ID));
		err.addStmt(String.format("$('#%s').html(%s)", ERR_TXT_ID, varName));

		addJsFun(pop, reload, msg, err);
	}

	@Override
	public String getHtml() {
		StringBuilder sb = new StringBuilder();
		sb.append(getModal(true).getHtml());
		sb.append(getModal(false).getHtml());
		return sb.toString();
	}

	/**
	 * Starts with the info settings and swaps id, text id, title and colour class for the error
	 * dialog; each call builds a fresh ModalDiv.
	 */
	private ModalDiv getModal(boolean isInfo) {
		ModalDiv d = null;
		String bodyClass = "text-secondary";
		String title = "信息";
		String txtId = INFO_TXT_ID;
		if (isInfo) {
			d = new ModalDiv(INFO_ID);
		} else {
			d = new ModalDiv(ERR_ID);
			txtId = ERR_TXT_ID;
			title = "错误";
			bodyClass = "text-danger";
		}

		Button closeBtn = new Button(null);
		closeBtn.setValue("<span aria-hidden=\"true\">&times;</span>");
		closeBtn.setClazz("close");
		closeBtn.addProp("data-dismiss", "modal");
		closeBtn.addProp("aria-label", "Close");

		d.setHeaderHtml("<h5" + PageUtil.toClassTag(bodyClass) + ">" + title + "</h5>" + closeBtn.getHtml());
		d.setBodyHtml("<p" + PageUtil.toClassTag(bodyClass) + PageUtil.toIdTag(txtId) + "></p>");

		// OK only dismisses the dialog; no callback is attached.
		Button okBtn = new Button(null);
		okBtn.addClass("btn-primary");
		okBtn.addProp("data-dismiss", "modal");
		okBtn.setValue("确定");
		d.setFooterHtml(okBtn.getHtml());
		return d;
	}

}
