/*
 * Builds one Bootstrap-style modal dialog whose body is loaded from a URL, along with the
 * JavaScript functions that drive it in the browser. The constructor registers the functions, and
 * getHtml renders the dialog with fixed element ids. Those ids are the only link between the
 * markup and the functions, so both sides must use the same constants. The OK button starts hidden
 * unless it is enabled before rendering, and page code attaches its click handler through the bind
 * function.
 */
package com.hh.wframe.view;

import com.hh.wframe.view.abs.AbsJsGroup;
import com.hh.wframe.view.div.ModalDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.js.JsFun;

public class ModalBox extends AbsJsGroup {
	/**
	 * Names of the generated browser functions; pages call these directly or through getOpenFun.
	 */
	public static final String OPEN = "openHHModal";
	public static final String CLOSE = "closeHHModal";
	public static final String SHOW = "showHHModal";
	public static final String BIND = "bindJs2HHModal";

	public static final String CHANGE_SAMLL_JS_NAME = "setHHModalSmall";
	public static final String CHANGE_NORMAL_JS_NAME = "setHHModalNormal";
	public static final String CHANGE_LARGE_JS_NAME = "setHHModalLarge";
	public static final String CHANGE_X_LARGE_JS_NAME = "setHHModalXLarge";

	public static final String HIDE_OK_BTN_NAME = "hideHHModalOkBtn";
	public static final String SHOW_OK_BTN_NAME = "showHHModalOkBtn";

	/**
	 * Bootstrap size classes toggled on the element with MODAL_SIZE_ID.
	 */
	public static final String MODAL_LG = "modal-lg";
	public static final String MODAL_SM = "modal-sm";
	public static final String MODAL_XL = "modal-xl";

	/**
	 * Private ids and parameter names shared by the generated statements and by getHtml; changing
	 * one side alone breaks the link.
	 */
	private static final String BIND_JS_NAME = "__modal_bind_var";
	private static final String MODAL_ID = "__modal_box_id";
	private static final String MODAL_BODY_ID = "__modal_body_id";
	private static final String MODAL_TITLE_ID = "__modal_title_id";
	private static final String MODAL_SIZE_ID = "__modal_size_id";
	private static final String BTN_OK_ID = "__modal_ok_id";
	private static final String MODAL_URL_VAR = "__url_var";
	private static final String MODAL_TITLE_VAR = "__title_var";

	private ModalDiv d;
	private boolean enableOkBtn;

	public ModalBox() {
		this.d = new ModalDiv(MODAL_ID);
		this.enableOkBtn = false;
		// open(url, title) loads the URL's response into the body div, writes the title as HTML,
		// then shows the dialog. jQuery load is asynchronous, so the dialog can appear before its
		// content.
		JsFun open = new JsFun(OPEN, MODAL_URL_VAR, MODAL_TITLE_VAR);
		open.addStmt(String.format("$('#%s').load(%s)", MODAL_BODY_ID, MODAL_URL_VAR));
		open.addStmt(String.format("$('#%s').html(%s)", MODAL_TITLE_ID, MODAL_TITLE_VAR));
		open.addStmt(String.format("$('#%s').modal()", MODAL_ID));

		JsFun close = new JsFun(CLOSE);
		close.addStmt(String.format("$('#%s').modal('hide')", MODAL_ID));

		JsFun show = new JsFun(SHOW);
		show.addStmt(String.format("$('#%s').modal('show')", MODAL_ID));

		JsFun bind = new JsFun(BIND, BIND_JS_NAME);
		// Unbinding first makes repeated bind calls replace the OK handler instead of stacking
		// several.
		bind.addStmt(String.format("$('#%s').unbind('click')", BTN_OK_ID));
		bind.addStmt(String.format("$('#%s').bind('click',%s)", BTN_OK_ID, BIND_JS_NAME));

		// Each size function clears the other two classes before adding its own, so at most one
		// size class remains; normal removes all three and leaves the default width.
		JsFun small = new JsFun(CHANGE_SAMLL_JS_NAME);
		small.addStmt("$('#" + MODAL_SIZE_ID + "').removeClass('" + MODAL_LG + "')");
		small.addStmt("$('#" + MODAL_SIZE_ID + "').removeClass('" + MODAL_XL + "')");
		small.addStmt("$('#" + MODAL_SIZE_ID + "').addClass('" + MODAL_SM + "')");

		JsFun normal = new JsFun(CHANGE_NORMAL_JS_NAME);
		normal.addStmt("$('#" + MODAL_SIZE_ID + "').removeClass('" + MODAL_LG + "')");
		normal.addStmt("$('#" + MODAL_SIZE_ID + "').removeClass('" + MODAL_XL + "')");
		normal.addStmt("$('#" + MODAL_SIZE_ID + "').removeClass('" + MODAL_SM + "')");

		JsFun large = new JsFun(CHANGE_LARGE_JS_NAME);
		large.addStmt("$('#" + MODAL_SIZE_ID + "').removeClass('" + MODAL_SM + "')");
		large.addStmt("$('#" + MODAL_SIZE_ID + "').removeClass('" + MODAL_XL + "')");
		large.addStmt("$('#" + MODAL_SIZE_ID + "').addClass('" + MODAL_LG + "')");

		JsFun xlarge = new JsFun(CHANGE_X_LARGE_JS_NAME);
		xlarge.addStmt("$('#" + MODAL_SIZE_ID + "').removeClass('" + MODAL_SM + "')");
		xlarge.addStmt("$('#" + MODAL_SIZE_ID + "').removeClass('" + MODAL_LG + "')");
		xlarge.addStmt("$('#" + MODAL_SIZE_ID + "').addClass('" + MODAL_XL + "')");

		JsFun showBtn = new JsFun(SHOW_OK_BTN_NAME);
		showBtn.addStmt("$('#" + BTN_OK_ID + "').show()");

		// showBtn and hideBtn toggle the OK button at run time, overriding the display chosen at
		// render time by enableOkBtn.
		JsFun hideBtn = new JsFun(HIDE_OK_BTN_NAME);
		hideBtn.addStmt("$('#" + BTN_OK_ID + "').hide()");

		addJsFun(bind, open, close, show, small, normal, large, xlarge, showBtn, hideBtn);
	}

	/**
	 * url and title are inserted verbatim as JS expressions, so string literals need their own
	 * quotes. For example, getOpenFun("'/a'", "'Edit'") gives openHHModal('/a','Edit').
	 */
	public static String getOpenFun(String url, String title) {
		return String.format("%s(%s,%s)", OPEN, url, title);
	}

	public void setSizeClass(String sizeClass) {
		d.setSizeClass(sizeClass);
	}

	/**
	 * Read only in getHtml, so it must be set before rendering.
	 */
	public void setEnableOkBtn(boolean enableOkBtn) {
		this.enableOkBtn = enableOkBtn;
	}

	@Override
	public String getHtml() {
		Button closeBtn = new Button(null);
		closeBtn.setValue("<span aria-hidden=\"true\">&times;</span>");
		closeBtn.setClazz("close");
		closeBtn.addProp("data-dismiss", "modal");
		closeBtn.addProp("aria-label", "Close");

		// header
		d.setModalSizeDivId(MODAL_SIZE_ID);
		// The empty h5 is where open writes the title.
		d.setHeaderHtml("<h5 id='" + MODAL_TITLE_ID + "'></h5>" + closeBtn.getHtml());

		// body
		d.setBodyHtml("<div id='" + MODAL_BODY_ID + "'></div>");

		// footer
		Button cancleBtn = new Button(null);
		// Those two classes are dropped so the cancel button looks secondary; data-dismiss lets
		// Bootstrap close the dialog without any generated function.
		cancleBtn.removeClass("form-control");
		cancleBtn.removeClass("btn-primary");
		cancleBtn.addClass("btn-secondary");
		cancleBtn.addProp("data-dismiss", "modal");
		cancleBtn.setValue("关闭");

		// The OK button comes first, then cancel; each render overwrites the header, body and
		// footer on the same ModalDiv.
		d.setFooterHtml(getOkBtn() + cancleBtn.getHtml());

		return d.getHtml();
	}

	/**
	 * Carries the fixed BTN_OK_ID so that bind, showBtn and hideBtn can find it. When disabled it
	 * is hidden by an inline style, which jQuery show() later clears.
	 */
	private String getOkBtn() {
		StringBuilder sb = new StringBuilder();
		sb.append("<button");
		sb.append(PageUtil.toIdTag(BTN_OK_ID));
		sb.append(PageUtil.toClassTag("btn btn-primary"));
		if (!enableOkBtn)
			sb.append(PageUtil.toTag("style", "display:none;"));
		sb.append(">");
		sb.append("确定");
		sb.append("</button>");
		return sb.toString();
	}

}
