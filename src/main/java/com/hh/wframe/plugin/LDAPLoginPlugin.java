/*
 * Authenticates by trying an LDAP simple bind with the submitted user and password against each
 * server in LOGIN_IP_PORT, stopping at the first that accepts. connect records each failure's
 * message in errorInfo, so after a full failure errorInfo holds the last server's error.
 */
package com.hh.wframe.plugin;

import com.hh.wframe.util.ConfigUtil;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class LDAPLoginPlugin implements LoginPlugin {
	private String errorInfo="";
	public LDAPLoginPlugin() {}
	
	@Override
	public boolean auth(HttpServletRequest request) {
		if(StringUtils.isBlank(ConfigUtil.getParamMap().get("LOGIN_IP_PORT"))) {
			errorInfo="config.xml中LOGIN_IP_PORT参数配置不能为空";
			return false;
		}
		
		String name=request.getParameter("user");
		String pass=request.getParameter("pass");
		// 空密码的simple绑定会被LDAP当作匿名绑定而成功
		if(StringUtils.isBlank(name) || StringUtils.isBlank(pass)) {
			errorInfo="用户名或密码为空";
			return false;
		}
		
		// LOGIN_IP_PORT is a comma-separated host:port list. With two entries, the second is tried
		// only if the bind to the first fails.
		String[] ipPorts=ConfigUtil.getParamMap().get("LOGIN_IP_PORT").split(",");
		for(String ip:ipPorts) {
			boolean auth=connect(ip,name,pass);
			if(auth) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Manual check that tries connect on each address and prints the error after each failure.
	 */
	public static void main(String[] args) {
		LDAPLoginPlugin plugin=new LDAPLoginPlugin();
		String name="testuser@example";
		String pass="<PASSWORD>";
		
		String[] ipPorts= {"192.168.2.189:389","192.168.2.189:389"};
		for(String ip:ipPorts) {
			boolean auth=plugin.connect(ip,name,pass);
			if(auth) {
				break;
			} else {
				System.out.println(plugin.getErrInfo());
			}
		}	
	}

	private boolean connect(String ipPort, String user, String pass) {
		DirContext ds = null;
		try {
			String url = "ldap://" + ipPort;
			Hashtable<String, Object> env = new Hashtable<String, Object>(11);
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			env.put(Context.PROVIDER_URL, url);
			env.put(Context.SECURITY_AUTHENTICATION, "simple"); // LDAP访问安全级别（none,simple,strong)
			env.put(Context.SECURITY_PRINCIPAL, user); // 用户名
			env.put(Context.SECURITY_CREDENTIALS, pass); // 密码
			// Creating the context performs the bind, so reaching the next line means the
			// credentials were accepted. The context is not used further and is closed in finally.
			ds = new InitialDirContext(env);// 初始化上下文
			return true;
		} catch (Exception e) {
			errorInfo=e.getMessage();
			e.printStackTrace();
			return false;
		} finally {
			try {
				if(ds!=null){
					ds.close();
					
				}
			} catch (NamingException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public String getErrInfo() {
		return this.errorInfo;
	}


}
