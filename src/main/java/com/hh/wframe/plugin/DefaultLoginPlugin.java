/*
 * Checks a form login in this order: required parameters, an optional verification code, licence
 * presence and expiry, user existence, roles, enabled flag, then password. The first failing check
 * sets errorInfo and returns false. On success the user is put in the session and a login log
 * entry is written. Any exception, including a blank parameter from getParam, also becomes
 * errorInfo.
 */
package com.hh.wframe.plugin;

import com.hh.frame.common.util.EncryptUtil;
import com.hh.frame.common.util.LM;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.core.SysParamEnum;
import com.hh.wframe.service.log.LogEnum;
import com.hh.wframe.service.log.LogService;
import com.hh.wframe.service.login.LoginService;
import com.hh.wframe.service.login.Usr;
import com.hh.wframe.util.ConfigUtil;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.LicUtil;
import com.hh.wframe.util.SessionUtil;
import com.hh.wframe.view.form.Button;

import java.io.File;
import java.sql.Timestamp;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class DefaultLoginPlugin implements LoginPlugin {
	private String errorInfo = "";
	private static String loginInfo="用户%s[%s]已经上线";
	@Override
	public boolean auth(HttpServletRequest request) {
		
		try {
			String name=getParam("user",request);
			String pass=getParam("pass",request);
			
			// Boolean.valueOf gives false for anything except "true" in any letter case, including
			// null, so the code check is off unless the setting says exactly that.
			Boolean isNeedCode=Boolean.valueOf(ConfigUtil.getValue(SysParamEnum.NEED_CODE_DEFAULT.name()));
			if(isNeedCode) {
				String code=getParam("code",request);
				if(!code.equals(SessionUtil.getCode(request))) {
					this.errorInfo="校验码不正确！";
					return false;
				}
			}
			
			// The upload button's html is appended to the licence error messages, and its click
			// handler opens the upload page in the same window and returns false.
			Button licBtn=new Button();
			licBtn.removeClass("form-control");
			licBtn.addClass("ml-3");
			licBtn.setValue("上传许可证");
			licBtn.setOnclick("window.open('"+ HHWebUtil.getContext() + "/lic?__hh=showLic','_self');return false;");
			
			File file = LicUtil.getLicFile();
			if (!file.exists()) {
				this.errorInfo = "许可证不存在,请重新上传!"+licBtn.getHtml();
				return false;
			}
			int oldDays = LicUtil.days2Expired(file);
			// Zero or negative days left counts as expired.
			if (oldDays <= 0) {
				this.errorInfo = "许可证已过期,请重新上传!"+licBtn.getHtml();
				return false;
			}

			LoginService loginService=new LoginService(null);
			Usr usr=loginService.get(name);
			
			if(usr==null) {
				this.errorInfo = name+"用户不存在";
				return false;
			} 
			if(StringUtils.isBlank(usr.getRoles())){
				this.errorInfo = name+"用户没有登录角色，请联系管理员";
				return false;
			}
			if(!usr.getEnabled()){
				this.errorInfo = name +"用户已被禁用，请联系管理员";
				return false;
			}
			// Stored passwords are compared as EncryptUtil.md5 output, so the submitted value is
			// hashed first.
			pass=EncryptUtil.md5(pass);
			if (usr.getPass().equals(pass)) {
				SessionUtil.put2Session(request, usr);
				
				SessionUser sUser=SessionUtil.getUser(request);
				LogService logService=new LogService(sUser);
				logService.addLog(LogEnum.LOGIN.name(), String.format(loginInfo, sUser.getName(),sUser.getId()), new Timestamp(new Date().getTime()));
				return true;
			} else {
				this.errorInfo = "密码不正确";
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.errorInfo = e.getMessage();
			LM.error(LM.Model.WEB.name(), e);
			return false;
		}
	}

	@Override
	public String getErrInfo() {
		return errorInfo;
	}
	
	/**
	 * The thrown message names the parameter, and auth shows it as errorInfo; the returned value
	 * is trimmed.
	 */
	protected String getParam(String name, HttpServletRequest request) throws Exception{
		if(StringUtils.isBlank(name)) {
			throw new Exception("参数名为空");
		}
		
		String v=request.getParameter(name);
		if(StringUtils.isBlank(v)) {
			throw new Exception("参数"+name+"值为空");
		}
		return v.trim();
	}
}
