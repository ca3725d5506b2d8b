package com.hh.wframe.example.builder;

import com.hh.wframe.view.js.AbsJsFun;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Collects the JS functions of a page, each once, to be handed on to Html.addJsFun.
 */
public abstract class AbstractBuilder {
	protected HttpServletRequest request;
	private List<AbsJsFun> jsFuns = new ArrayList<AbsJsFun>();

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public void addJsFun(AbsJsFun... funs) {
		for (AbsJsFun fun : funs) {
			if (!jsFuns.contains(fun)) {
				jsFuns.add(fun);
			}
		}
	}

	public AbsJsFun[] getJsFuns() {
		return jsFuns.toArray(new AbsJsFun[0]);
	}
}
