/*
 * Assembles a full HTML page as one string. The head holds meta tags, the request id, the icon,
 * the title, and the library plus extra CSS and JS links. The body holds any enabled modal, pop or
 * confirm box, then one script block of JS functions, then the caller's body fragments. Callers
 * fill the page through the add and set methods and then call getHtml or toString; nothing is
 * emitted before that, so everything must be added first. The box getters return null until the
 * matching setHas method is called with true.
 */
package com.hh.wframe.view;

import com.hh.frame.common.util.HtmlUtil;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.view.abs.AbsHtml;
import com.hh.wframe.view.js.AbsJsFun;
import com.hh.wframe.view.js.JsFun;
import com.hh.wframe.wlib.LibBean;
import com.hh.wframe.wlib.LibType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Html extends AbsHtml {
	/**
	 * Library CSS and JS come from this bean, built with the web context; getCss and getJs put its
	 * output before the extra links.
	 */
	private LibBean lib = new LibBean(HHWebUtil.context);
	private List<String> htmls = new ArrayList<String>();
	private List<String> extJs = new ArrayList<String>();
	private List<String> extCss = new ArrayList<String>();
	private List<AbsJsFun> jsFuns = new ArrayList<AbsJsFun>();

	private String title;
	private String reqId;

	private boolean hasPopBox = false;
	private boolean hasConfirmBox = false;
	private boolean hasHHModal = false;
	private ModalBox modalBox;
	private PopBox popBox;
	private ConfirmBox confirmBox;

	public Html(String reqId) {
		this.reqId = reqId;
	}

	@Override
	public String getHtml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		sb.append("<head>");
		sb.append(getHeader());
		sb.append("</head>");
		sb.append("<body>");
		sb.append(getBody());
		sb.append("</body>");
		sb.append("</html>");
		// format comes from AbsHtml; when it is set, the whole page goes through HtmlUtil.format
		// once, after assembly.
		if (format) {
			return HtmlUtil.format(sb.toString());
		} else {
			return sb.toString();
		}
	}

	public boolean isHasPopBox() {
		return hasPopBox;
	}

	public void setHasPopBox(boolean hasPopBox) {
		// Each true call builds a new PopBox and drops any earlier one; false keeps the old
		// instance, but getBody then skips it. The confirm and modal setters work the same way.
		if (hasPopBox) {
			popBox = new PopBox();
		}
		this.hasPopBox = hasPopBox;
	}

	public boolean isHasConfirmBox() {
		return hasConfirmBox;
	}

	public void setHasConfirmBox(boolean hasConfirmBox) {
		if (hasConfirmBox) {
			confirmBox = new ConfirmBox();
		}
		this.hasConfirmBox = hasConfirmBox;
	}

	public boolean isHasHHModal() {
		return hasHHModal;
	}

	public void setHasHHModal(boolean hasHHModal) {
		if (hasHHModal) {
			modalBox = new ModalBox();
		}
		this.hasHHModal = hasHHModal;
	}

	public String getReqId() {
		return reqId;
	}

	/**
	 * A null array is ignored here, as in addExtJs and addExtCss.
	 */
	public void addLib(LibType... types) {
		if (types == null) {
			return;
		}
		for (LibType type : types) {
			lib.addLib(type);
		}
	}

	public void addSingleLib(LibType type) {
		lib.addSingleLib(type);
	}

	public void addJsFun(AbsJsFun... jsFuns) {
		Collections.addAll(this.jsFuns, jsFuns);
	}

	public void addBodyHtml(String html) {
		htmls.add(html);
	}

	/**
	 * Entries are stored as given; the context is prepended only at render time.
	 */
	public void addExtJs(String... js) {
		if (js == null) {
			return;
		}
		for (String s : js) {
			extJs.add(s);
		}
	}

	public void addExtCss(String... css) {
		if (css == null) {
			return;
		}
		for (String s : css) {
			extCss.add(s);
		}
	}

	public String getContext() {
		return HHWebUtil.context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Without a title no title element is written. With one, the product name comes first: "Users"
	 * gives "<title>productName -- Users</title>".
	 */
	public String getTitle() {
		if (title != null) {
			return "<title>" + HHWebUtil.productName + " -- " + title + "</title>\n";
		} else {
			return "";
		}
	}

	public String getProductName() {
		return HHWebUtil.productName;
	}

	public String getIcon() {
		return String.format("<link href=\"%s/%s\" type=\"image/x-icon\" rel=\"shortcut icon\">", HHWebUtil.context,
				HHWebUtil.iconPath);
	}

	public String getHeader() {
		StringBuilder sb = new StringBuilder();
		sb.append(getMeta());
		sb.append(getIcon());
		sb.append(getTitle());
		sb.append(getCss());
		sb.append(getJs());
		return sb.toString();
	}

	public String getMeta() {
		StringBuilder sb = new StringBuilder();
		sb.append("<meta charset=\"utf-8\">\n");
		sb.append("<meta http-equiv='X-UA-Compatible' content ='IE=edge,chrome=1'> \n");
		sb.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, shrink-to-fit=no\">\n");
		// The request id goes into an HTML comment, so it is in the page source but not displayed.
		sb.append("<!--reqId:" + reqId + "-->");
		return sb.toString();
	}

	public String getCss() {
		if (extCss.size() == 0) {
			return lib.getCss();
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(lib.getCss());
			for (String s : extCss) {
				// Paths are appended straight to the context with no separator, unlike getIcon:
				// context "/app" and "/css/a.css" give "/app/css/a.css".
				sb.append(PageUtil.toCssLink(getContext()+s));
			}
			return sb.toString();
		}
	}

	public String getJs() {
		if (extJs.size() == 0) {
			return lib.getJs();
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(lib.getJs());
			for (String s : extJs) {
				// JS paths are joined to the context the same way as CSS paths.
				sb.append(PageUtil.toJsPath(getContext()+s));
			}
			return sb.toString();
		}
	}

	public String getBody() {
		StringBuilder sb = new StringBuilder();
		// A copy, so that each render adds the box functions once.
		List<AbsJsFun> jsFuns = new ArrayList<AbsJsFun>(this.jsFuns);

		// Box markup comes first in the fixed order modal, pop, confirm, and each box's functions
		// join the script list after the page's own.
		if (hasHHModal) {
			sb.append(modalBox.getHtml());
			for (JsFun jsFun : modalBox.getJsFuns()) {
				jsFuns.add(jsFun);
			}
		}
		if (hasPopBox) {
			sb.append(popBox.getHtml());
			for (JsFun jsFun : popBox.getJsFuns()) {
				jsFuns.add(jsFun);
			}
		}
		if (hasConfirmBox) {
			sb.append(confirmBox.getHtml());
			for (JsFun jsFun : confirmBox.getJsFuns()) {
				jsFuns.add(jsFun);
			}
		}

		// All functions share one script element: the opening tag goes before index 0 and the
		// closing tag after the last. Three functions give one script block, and an empty list
		// writes no tags at all.
		for (int i = 0; i < jsFuns.size(); i++) {
			if (i == 0) {
				sb.append("<script>\n");
			}
			sb.append(jsFuns.get(i).getHtml());
			if (i == (jsFuns.size() - 1)) {
				sb.append("</script>\n");
			}
		}

		// Caller fragments come last, after the script, in the order they were added.
		for (String html : htmls) {
			sb.append(html);
		}
		return sb.toString();
	}

	public ModalBox getModalBox() {
		return modalBox;
	}

	public PopBox getPopBox() {
		return popBox;
	}

	public ConfirmBox getConfirmBox() {
		return confirmBox;
	}

	@Override
	public String toString() {
		// Any exception in rendering is printed and becomes an empty string, so concatenating a
		// page into a string does not throw.
		try {
			return getHtml();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

}
